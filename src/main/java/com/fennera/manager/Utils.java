/*
 * Small device helpers: converting dp to pixels, checking for a connected network, and matching
 * the device model string.
 */
package com.fennera.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class Utils {

	public static int convertDpToPx(Context context, int dp) {
		// Example: 3 dp at density 1.5 is 4.5, which Math.round makes 5 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isConnectNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network reads as not connected.
		NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/** LG Optimus Vu (F100S/F100L/F100K, 4:3 screen). */
	public static boolean isOptimusVUModel() {
		String model = Build.MODEL;
		// Matches "F100" anywhere in the upper-cased model string.
		return model != null && model.toUpperCase().contains("F100");
	}
}
