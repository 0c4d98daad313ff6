/*
 * Looks up the device's last known network-provider location and turns it into a place name with
 * the platform Geocoder. getLocality and getAddress both call getLocation and reverse-geocode the
 * fix to one Address. They differ only in how they join its admin area, locality and sub-locality.
 * getLocation requests coarse-location permission when it is missing, registers a no-op update
 * listener once per process through sListener, then reads the cached fix. Every method catches all
 * exceptions and returns null on failure.
 */
package kr.mirino.phoneusage.lock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Locale;

public class LocationHelper {

	/**
	 * Holds the first listener passed to requestLocationUpdates; once it is non-null, later
	 * getLocation calls skip registering again.
	 */
	private static LocationListener sListener;

	public static String getLocality(Activity activity, Context context) {
		String city = null;
		try {
			Location loc = getLocation(activity, context);

			if (loc != null) {
				Geocoder gCoder = new Geocoder(context, Locale.getDefault());
				// Asks for at most one result; an empty list makes get(0) throw, and the catch
				// below turns that into a null return.
				Address address = gCoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1).get(0);

				// The locality wins when present, otherwise the admin area is kept, so the result
				// can still be null when both are missing.
				city = address.getAdminArea();
				if (address.getLocality() != null) {
					city = address.getLocality();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

	public static String getAddress(Activity activity, Context context) {
		String city = null;
		try {
			Location loc = getLocation(activity, context);

			if (loc != null) {
				Geocoder gCoder = new Geocoder(context, Locale.getDefault());
				Address address = gCoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1).get(0);

				// Builds "admin locality sub-locality" joined by single spaces; the sub-locality
				// is appended only when a locality exists.
				city = address.getAdminArea();
				if (address.getLocality() != null) {
					city += " " + address.getLocality();
					if (address.getSubLocality() != null) {
						city += " " + address.getSubLocality();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

	/**
	 * 현재 위치정보를 가지고 옵니다.
	 */
	public static Location getLocation(Activity activity, Context context) {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			// Only the network provider is consulted; when it is disabled, nothing is requested or
			// registered and null is returned.
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isNetworkEnabled) {
				if (isNetworkEnabled) {
					if (Build.VERSION.SDK_INT >= 23) {
						if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							//권한 확인 코드 추가
							Log.d("LYK", "PERMISSION CHECK \uAD8C\uD55C \uD5C8\uAC00 \uC548 \uBC1B\uC558\uC744 \uACBD\uC6B0");
							// The permission request is asynchronous, so this method carries on at
							// once. Without a grant, the platform's location calls below throw a
							// SecurityException, which the catch turns into null.
							ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
						}
					}
					// Minimum interval 100000 ms (100 s) and minimum distance 100 m. The listener is
					// registered once and ignores every callback; only the last known fix read below is used.
					LocationListener listener = new LocationListener() {

						@Override
						public void onLocationChanged(Location location) {
						}

						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}
					};
					if (sListener == null) {
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100000, 100, listener);
						sListener = listener;
					}
				}
				if (locationManager != null) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
}
