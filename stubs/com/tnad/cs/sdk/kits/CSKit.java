// Stand-in for the tnad ad SDK: starts the service it is given.
package com.tnad.cs.sdk.kits;

import android.content.Context;
import android.content.Intent;

public class CSKit {
    public static void startService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }
}
