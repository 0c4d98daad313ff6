// Stand-in for the gmad ad SDK: starts the service it is given and records the network setting.
package com.gmad.lite.sdk.kits;

import android.content.Context;
import android.content.Intent;

import standin.StandIns;

public class GMKit {
    public static void setNetworkType(Context context, boolean unlimited) {
        StandIns.record("GMKit", "setNetworkType " + unlimited);
    }

    public static void startService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }
}
