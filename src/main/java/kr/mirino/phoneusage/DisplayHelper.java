/*
 * Measures the screen and device. Width and height are reported in portrait terms whatever the
 * current rotation, by swapping the display metrics in landscape. Bar heights come from platform
 * dimension resources looked up by name and are 0 when absent. Real height adds the navigation bar
 * only when hasSoftNavigationBar decides one exists. Also converts dp to px, resizes by aspect
 * ratio, and reads a company name from the legacy contacts provider.
 */
package kr.mirino.phoneusage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.provider.Contacts;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class DisplayHelper {

	public static int PxFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The cast truncates: 10dp at density 1.5 gives 15, and 1dp at 1.5 gives 1.
		return (int) (dp * scale);
	}

	public static int getDeviceWidth(Context context) {

		int w = 0;

		// In landscape the short side is heightPixels, so a 1920×1080 landscape screen still
		// reports width 1080.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			w = context.getResources().getDisplayMetrics().widthPixels;
		} else {
			w = context.getResources().getDisplayMetrics().heightPixels;
		}

		return w;
	}

	public static int getDeviceHeight(Context context) {
		int h = 0;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			h = context.getResources().getDisplayMetrics().heightPixels;
		} else {
			h = context.getResources().getDisplayMetrics().widthPixels;
		}

		return h;
	}

	/**
	 * Any orientation other than portrait, including undefined, counts as landscape.
	 */
	public static boolean isDeviceOrientLandScape(Context context) {
		// true : Landscape
		// false : Portrait
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getDeviceRealHeightSize(Context context) {
		int h;
		if (hasSoftNavigationBar(context)) {
			// Adds the bar height to the portrait height from getDeviceHeight.
			h = DisplayHelper.getDeviceHeight(context) + DisplayHelper.getNavigationBarHeight(context);
		} else {
			h = DisplayHelper.getDeviceHeight(context);
		}
		return h;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// A missing resource gives id 0, leaving the result at 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		if (hasSoftNavigationBar(context)) {
			int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * The platform's config_showNavigationBar flag wins when present. Without it, below API 14 a
	 * device with both hardware back and home keys counts as having none. From API 14 on, the
	 * result is the inverse of hasPermanentMenuKey.
	 */
	public static boolean hasSoftNavigationBar(Context context) {
		boolean hasSoftwareKeys;
		int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasSoftwareKeys = context.getResources().getBoolean(id);
		} else {
			if (Build.VERSION.SDK_INT < 14) {
				boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
				boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
				if (hasBackKey && hasHomeKey) {
					hasSoftwareKeys = false;
				} else {
					hasSoftwareKeys = true;
				}
			} else {
				hasSoftwareKeys = !ViewConfiguration.get(context).hasPermanentMenuKey();
			}
		}

		return hasSoftwareKeys;
	}

	public static int getActivityHeight(Context context) {
		// Uses the portrait height, so in landscape this is the long side minus the status bar.
		return getDeviceHeight(context) - getStatusBarHeight(context);
	}

	public static String getCompanyName(Context context) {
		String name = null;
		ContentResolver cr = context.getContentResolver();
		Cursor companyName = cr.query(Contacts.Organizations.CONTENT_URI, null, null, null, null);
		// Only the first row's company is read; no rows gives null, and the cursor is closed in
		// either case.
		if (companyName != null && companyName.moveToFirst()) {
			name = companyName.getString(companyName.getColumnIndex(Contacts.Organizations.COMPANY));
		}
		if (companyName != null) {
			companyName.close();
		}
		return name;
	}

	public static int getResizeHeight(int width, int imageW, int imageH) {
		// Multiplies before dividing to keep precision: width 300 for a 600×400 image gives
		// 400*300/600 = 200; imageW 0 throws ArithmeticException.
		return imageH * width / imageW;
	}

	public static int getResizeWidth(int height, int imageW, int imageH) {
		return imageW * height / imageH;
	}

	public static int getDeviceDpi(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The cast truncates density: 1.5 gives 1 and 2.75 gives 2, so this is a whole-number
		// scale factor, not dots per inch.
		return (int) metrics.density;
	}

	public static float getDeviceDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}

}
