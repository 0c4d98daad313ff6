// Stand-in for the tnnativead ad SDK: starts the service it is given.
package com.tnnativead.sdk.kits;

import android.content.Context;
import android.content.Intent;

public class TNNativeAdKit {
    public static void startService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }
}
