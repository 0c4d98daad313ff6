package com.fennera.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. The "Key.*" values live in one file of the host app; the two-name forms
 * write into the preference file named by the first name (a package name).
 */
public class SpManager {

	private static final String PREF_NAME = "com.fennera.sdk";
	private static final String KEY_BROWSER_SEND = "Key.BROWSER_SEND_RECIEVER";

	private static SharedPreferences getPref(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Unset values read as "". */
	public static String getString(Context context, String key) {
		return getPref(context, PREF_NAME).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		getPref(context, PREF_NAME).edit().putString(key, value).apply();
	}

	public static void setString(Context context, String name, String key, String value) {
		getPref(context, name).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String name, String key) {
		return getPref(context, name).getString(key, "");
	}

	public static void setInteger(Context context, String name, String key, int value) {
		getPref(context, name).edit().putInt(key, value).apply();
	}

	public static int getInteger(Context context, String name, String key) {
		return getPref(context, name).getInt(key, 0);
	}

	/** Unset values read as -1, which the popups take as "use the default". */
	public static float getFloat(Context context, String key) {
		return getPref(context, PREF_NAME).getFloat(key, -1f);
	}

	public static void setFloat(Context context, String key, float value) {
		getPref(context, PREF_NAME).edit().putFloat(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return getPref(context, PREF_NAME).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPref(context, PREF_NAME).edit().putBoolean(key, value).apply();
	}

	/** Set when the SDK's page in the outside browser has sent the user back (ContentsActivity). */
	public static boolean getBrowserSendReciever(Context context) {
		return getBoolean(context, KEY_BROWSER_SEND);
	}

	public static void setBrowserSendReciever(Context context, boolean value) {
		setBoolean(context, KEY_BROWSER_SEND, value);
	}
}
