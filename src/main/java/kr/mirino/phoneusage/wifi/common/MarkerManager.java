/*
 * Builds map marker options at a coordinate, titled with the store name; the snippet shows the
 * Wi-Fi password, or an open Wi-Fi label when the password is null or empty.
 */
package kr.mirino.phoneusage.wifi.common;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MarkerManager {

	public MarkerOptions getOptionMarker(double latitude, double longitude, String storeName, String wifiPwd) {
		MarkerOptions options = new MarkerOptions();
		options.position(new LatLng(latitude, longitude));
		options.title(storeName);

		if (TextUtils.isEmpty(wifiPwd)) {
			options.snippet("개방형 Wi-Fi");
		} else {
			options.snippet(wifiPwd);
		}

		return options;
	}
}
