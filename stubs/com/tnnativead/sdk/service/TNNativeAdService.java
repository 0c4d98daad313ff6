// Stand-in for the tnnativead ad SDK's service: it does nothing.
package com.tnnativead.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TNNativeAdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
