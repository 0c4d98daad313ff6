// Stand-in for the gmad ad SDK's service: it does nothing.
package com.gmad.lite.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GMInitService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
