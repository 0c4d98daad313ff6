package com.fennera.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's background service (started by FenneraSDK, restarted by ReBootReceiver): on each
 * start it rechecks which installed apps carry ads (the app-install targeting).
 */
public class FenneraService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new PackageReceiver().checkApps(getApplicationContext());
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
