package kr.mirino.phoneusage.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.agreement.AgreementPref;
import kr.mirino.phoneusage.wifi.fragment.WifiZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wifi finder lists a scan, maps the spots of the downloaded database and joins a locked
 * spot with its password.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiNotiActivityTest {

	@Test
	public void listsScan_mapsSpots_connectsLockedSpotWithItsPassword() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AgreementPref.setAgreementGPS(context, true);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setScanResults(Arrays.asList(
				scan("Cafe_Jongno", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -55),
				scan("CityHall_Free", "00:11:22:33:44:02", "[ESS]", -65),
				scan("Too_Weak", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][ESS]", -85),
				scan("", "00:11:22:33:44:04", "[ESS]", -50)));

		final WifiNotiActivity activity = Robolectric.buildActivity(WifiNotiActivity.class, new Intent(context, WifiNotiActivity.class))
				.setup().get();
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final ListView list = (ListView) activity.findViewById(R.id.layout_wifi_load);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 2;
			}
		});
		View locked = rows(list).getView(0, null, list);
		assertEquals("Cafe_Jongno", ((TextView) locked.findViewById(R.id.txt_wifi_list_name)).getText().toString());
		assertEquals(View.VISIBLE, locked.findViewById(R.id.img_wifi_list_password).getVisibility());
		View open = rows(list).getView(1, null, list);
		assertEquals("CityHall_Free", ((TextView) open.findViewById(R.id.txt_wifi_list_name)).getText().toString());
		assertEquals(View.GONE, open.findViewById(R.id.img_wifi_list_password).getVisibility());
		// an open network is joined at a tap, as an open network (position 0 is the blank header)
		list.performItemClick(null, 2, 0);
		assertTrue(joined(wifi, "CityHall_Free").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		// a locked network whose password the points-shop server shares: its popup joins with it, and a
		// failed join offers the wrong-password report
		list.performItemClick(null, 1, 0);
		Wait.until(() -> activity.findViewById(R.id.wifi_check_connect) != null);
		activity.findViewById(R.id.wifi_check_connect).performClick();
		assertEquals("\"cafe2026!\"", joined(wifi, "Cafe_Jongno").preSharedKey);
		Wait.until(() -> activity.findViewById(R.id.btn_sendmail) != null);

		activity.findViewById(R.id.layout_wifi_zone).performClick();
		final GoogleMap[] map = new GoogleMap[1];
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment zone = activity.getSupportFragmentManager().findFragmentByTag(WifiZoneFragment.class.getName());
				if (map[0] == null && zone != null && zone.getView() != null) {
					((SupportMapFragment) zone.getChildFragmentManager().findFragmentById(R.id.wifi_zone_map))
							.getMapAsync(new OnMapReadyCallback() {
								@Override
								public void onMapReady(GoogleMap googleMap) {
									map[0] = googleMap;
								}
							});
				}
				return map[0] != null && !map[0].getMarkers().isEmpty();
			}
		});
		List<String> titles = new ArrayList<String>();
		Marker cafe = null;
		for (Marker marker : map[0].getMarkers()) {
			titles.add(marker.getTitle());
			if (marker.getTitle().equals("Cafe_Jongno")) {
				cafe = marker;
			}
		}
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("CityHall_Free", "Cafe_Jongno", "Library_Guest")));
		assertEquals("cafe2026!", cafe.getSnippet());

		map[0].performMarkerClick(cafe);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cafe_Jongno", ((TextView) activity.findViewById(R.id.pp_openwifi_apname_txt)).getText().toString());
		activity.findViewById(R.id.wifi_connect_now).performClick();
		WifiConfiguration joined = joined(wifi, "Cafe_Jongno");
		assertEquals("\"cafe2026!\"", joined.preSharedKey);
		assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
	}

	private static WifiConfiguration joined(WifiManager wifi, String ssid) {
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			if (config.SSID.equals("\"" + ssid + "\"")) {
				return config;
			}
		}
		return null;
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		return result;
	}

}
