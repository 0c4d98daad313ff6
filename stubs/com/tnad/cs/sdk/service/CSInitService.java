// Stand-in for the tnad ad SDK's service: it does nothing.
package com.tnad.cs.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CSInitService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
