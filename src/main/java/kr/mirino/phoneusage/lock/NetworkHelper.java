/*
 * Answers two device questions from system services: whether Wi-Fi or mobile data is usable, and
 * whether the network operator name matches a fixed set of carrier names. Both methods swallow
 * exceptions and fall back to false.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkHelper {

	/**
	 * 네트워크가 연결되어 있는지 확인합니다.
	 */
	public static boolean isNetWork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isMobileAvailable = false;
		boolean isMobileConnect = false;

		boolean isWifiAvailable = false;
		boolean isWifiConnect = false;

		// Each flag is read in its own try block, so a null NetworkInfo for one network type
		// leaves only that flag false and the others are still read.
		try {
			isMobileAvailable = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable();
		} catch (Exception e) {
		}

		try {
			isMobileConnect = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		} catch (Exception e) {
		}

		try {
			isWifiAvailable = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
		} catch (Exception e) {

		}
		try {
			isWifiConnect = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		} catch (Exception e) {
		}

		// A network counts only when it is both available and connected or connecting. For
		// example, Wi-Fi available but disconnected with no mobile connection gives false.
		if ((isWifiAvailable && isWifiConnect) || (isMobileAvailable && isMobileConnect)) {
			return true;
		}
		return false;
	}

	/**
	 * 한국통신인지 확인합니다.
	 */
	public static boolean isKoreanTelecom(Context context) {
		boolean result = false;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
				String opName = tm.getNetworkOperatorName();
				if (opName != null) {
					// The exact names are compared ignoring case, but the substring test and the
					// prefix test below are case-sensitive. The prefix test covers only the two
					// spellings written out.
					if ("SK".equalsIgnoreCase(opName) || "SKTelecom".equalsIgnoreCase(opName) || "SKT".equalsIgnoreCase(opName)) {
						result = true;
					} else if ("KT".equalsIgnoreCase(opName) || "olleh".equalsIgnoreCase(opName)) { // olleh
						result = true;
					} else if (opName.matches(".*LG.*")) {
						result = true;
					} else if (opName.startsWith("sk") || opName.startsWith("SK")) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
}
