/*
 * Returns a [latitude, longitude] pair from cached location fixes and checks whether location
 * providers are enabled. It tries the GPS fix first, falls back to the network fix, and finally
 * uses a fixed default coordinate, so the caller always gets a two-element array.
 */
package kr.mirino.phoneusage.wifi.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSManager {
	private Context mContext;

	public GPSManager(Context context) {
		mContext = context;
	}

	public double[] getLocationValue() {
		return registerLocationUpdates();
	}

	private double[] registerLocationUpdates() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Reads only the cached last-known fix; no location updates are registered despite the
		// method name.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		double[] ladLat = new double[2];

		// A fix whose latitude or longitude is exactly zero is treated as missing.
		if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
			ladLat[0] = location.getLatitude();
			ladLat[1] = location.getLongitude();
		}

		// gps 실패시 네트워크 체크
		if (ladLat[0] == 0 && ladLat[1] == 0) {
			Location locationNetWork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (locationNetWork != null) {

				Double latitude = locationNetWork.getLatitude(); // 위도
				Double longitude = locationNetWork.getLongitude(); // 경도

				ladLat[0] = latitude;
				ladLat[1] = longitude;
			} else {
				// 한국
				ladLat[0] = 37.5666263;
				ladLat[1] = 126.9783868;
			}
		}

		return ladLat;
	}

	// gps 가 켜져 있는지 안켜져 있는지 확인 하다.
	public boolean isGpsLocation() {
		String gps = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		// True only when both providers appear in the allowed list, e.g. "network,gps" gives true
		// and "gps" alone gives false.
		if (gps.matches(".*gps.*") && gps.matches(".*network.*")) {
			return true;
		} else {
			return false;
		}
	}

}
