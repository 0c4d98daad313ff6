/*
 * Static helpers for the ad SDK: debug logging, manifest meta-data lookup and screen metrics.
 */
package kr.solbedor.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

public class SolbedorUtil {

	private static final String TAG = "SolbedorAds";

	/** Logs only while SolbedorAds.isDebug is on. */
	public static void Log(String msg) {
		// String.valueOf turns a null message into the text "null" before it is logged.
		if (SolbedorAds.isDebug) Log.d(TAG, String.valueOf(msg));
	}

	/** The application's meta-data value under name, "" when there is none. */
	public static String getMetadata(Context context, String name) {
		try {
			// Only NameNotFoundException is caught; a key that is absent from the meta-data also
			// falls through to "".
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Non-string values such as integers come back as their text form.
			if (info.metaData != null && info.metaData.get(name) != null) return String.valueOf(info.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			Log(e.toString());
		}
		return "";
	}

	public static Point getScreenSize(Context context) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}

	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** "landscape" or "portrait". */
	public static String getOrientation(Context context) {
		// Any orientation other than landscape, including an undefined one, is reported as
		// "portrait".
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
	}
}
