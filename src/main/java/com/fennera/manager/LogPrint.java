package com.fennera.manager;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under one tag, only while the host app has logging on
 * (FenneraSDK.setLog).
 */
public class LogPrint {

	private static final String TAG = "FenneraSDK";

	public static boolean isLog = false;

	public static void d(String msg) {
		if (isLog) Log.d(TAG, msg);
	}

	public static void d(String name, Object value) {
		if (isLog) Log.d(TAG, name + " : " + value);
	}

	public static void e(String msg) {
		if (isLog) Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable e) {
		if (isLog) Log.e(TAG, msg, e);
	}

	public static void v(String msg) {
		if (isLog) Log.v(TAG, msg);
	}

	public static void line() {
		if (isLog) Log.d(TAG, "----------------------------------------");
	}
}
