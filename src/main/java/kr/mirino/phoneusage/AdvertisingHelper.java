/*
 * Reads the advertising id and a device identifier through platform services, with stored
 * fallbacks. initAdId fetches the advertising id and saves it under "pref_key_ad_idx". getAdId
 * reads that saved value back when the live lookup throws, so the fallback only returns something
 * after initAdId has succeeded at least once. getDeviceID tries the telephony device id and then
 * the Wi-Fi MAC address. isAppExist checks installation with a package lookup.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingHelper {

	/**
	 * Returns the advertising id, or the id last saved by initAdId if it cannot be read.
	 * 
	 * @param context
	 * @return
	 */
	public static String getAdId(Context context) {

		String adIdx = null;
		try {
			// The lookup can throw, for example when the service is unavailable or the call is
			// made on the main thread; any exception takes the saved-id branch.
			AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			adIdx = advertisingIdInfo.getId();

		} catch (Exception e) {
			// fall back to the saved id
			adIdx = (String) Pref.load(context, "pref_key_ad_idx");

			if (adIdx == null) {
				adIdx = null;
			}
		}

		return adIdx;
	}

	public static final String PKG_PTS = "com.telredex.app.pts.a";

	public static boolean isAppExist(Context context, String packageName) {
		boolean exist = false;
		// A null package name returns false without a lookup; otherwise NameNotFoundException is
		// the only sign of absence.
		if (packageName != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				packageManager.getApplicationInfo(packageName, 0);
				exist = true;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}

		return exist;
	}

	public static void initAdId(Context context) {
		try {
			AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			String adIdx = advertisingIdInfo.getId();

			if (adIdx != null) {
				// Only a non-null id is stored, so a failed read keeps the previously saved value.
				Pref.save(context, "pref_key_ad_idx", adIdx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDeviceID(Context context) {
		String id = null;

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
			// A null IMEI switches to the MAC fallback, but any exception, such as a permission
			// failure, returns null without trying Wi-Fi.
			if (id == null) {
				// IMEI값을 구하지 못할경우 WIFI MAC 주소를 사용
				id = getDeviceIDFromWifiAndBuild(context);
			}
		} catch (Exception e) {
			return null;
		}

		return id;
	}

	/**
	 * WIFI MAC 주소를 기기값으로 사용
	 */
	private static String getDeviceIDFromWifiAndBuild(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		if (m_szWLANMAC == null) {
			// A missing MAC becomes a fixed placeholder, so this path does not return null for
			// that case.
			m_szWLANMAC = "emptydevice";
		}

		return m_szWLANMAC;
	}

}
