/*
 * Holds app-wide helpers: named preference files, a Korean-locale check, phone-number cleanup,
 * asset reading, and detection of a wimax0 network interface. The detection uses a static field
 * together with the "wibro" preference, so a positive result survives restarts. Both log overloads
 * have empty bodies.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Cons {

	public final static String PACKAGE_NAME = "demo.galmoori.datausage";

	public final static boolean DEBUG_MODE = false;

	/**
	 * Messages passed here, such as the one in hasWibro, are discarded.
	 */
	public static void log(Object obj, String message) {
	}

	public static void log(String message) {
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		// Mode 0 is MODE_PRIVATE; the widget preferences use a separate file.
		return context.getSharedPreferences("pref", 0);
	}

	public static SharedPreferences getWidgetSharedPreferences(Context context) {
		return context.getSharedPreferences("widget", 0);
	}

	public static boolean isKorean(Context context) {
		boolean isKor = false;

		try {
			Locale locale = context.getResources().getConfiguration().locale;
			String iso = locale.getISO3Language();

			// getISO3Language returns three-letter codes, so Korean matches "kor"; a locale
			// without one throws MissingResourceException, which is a RuntimeException and is
			// treated as not Korean.
			isKor = iso.equalsIgnoreCase("kor");
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
			isKor = false;
		}

		return isKor;
	}

	public final static int LIGHT_BLUE = 80;
	public final static int LIGHT_GREEN = 30;
	public final static int LIGHT_RED = 100;

	/**
	 * null means the check has not run yet; the cached value is reused only once it is true, so a
	 * false result is checked again on every call.
	 */
	private static Boolean hasWibro = null;

	public static boolean hasWibro(Context context) {
		if (Build.DEVICE.equals("rider")) {
			log("wibro rider");
			return true;
		} else if (hasWibro != null && hasWibro == true) {
			return hasWibro;
		} else {
			// remember once a wimax0 interface has been seen
			SharedPreferences pref = Cons.getSharedPreferences(context);
			hasWibro = pref.getBoolean("wibro", false);
			if (hasWibro == false) {
				// A non-negative byte count for wimax0 means the interface exists; committing the
				// flag lets later calls skip the check.
				if (NetworkStatistics.getRxBytes("wimax0") >= 0) {
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("wibro", true);
					edit.commit();
					hasWibro = true;
				}
			}
			return hasWibro;
		}
	}

	public static String stripPhoneNumber(String phoneNumber) {
		if (phoneNumber == null)
			return null;

		// Example: "(010) 123-4567" becomes "0101234567"; other characters such as '+' or '.' are
		// kept.
		return phoneNumber.replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
	}

	public static String readAssetText(Context context, String resourceName) {
		String text = null;
		try {
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open(resourceName);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();

			// Decodes with the platform default charset.
			text = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
}
