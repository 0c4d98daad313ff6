/*
 * Drives the Wi-Fi finder activity and the shared-network service under Robolectric with shadowed
 * WifiManager state. The first test scans four networks and expects two rows, joins an open one by
 * a tap and a locked one through the password popup, then opens the Wi-Fi zone map and joins from
 * a marker; each join is checked through the configurations WifiManager keeps, found by quoted
 * SSID. The second turns Wi-Fi on from the disabled state and counts WifiMonitor receivers after a
 * second search. The third points the HTTP proxy port at a local server that fails every request
 * and checks that the service asks again and leaves nothing scheduled.
 */
package kr.mirino.phoneusage.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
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

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.agreement.AgreementPref;
import kr.mirino.phoneusage.service.WifiSharedService;
import kr.mirino.phoneusage.wifi.common.WifiMonitor;
import kr.mirino.phoneusage.wifi.fragment.WifiZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The wifi finder lists a scan, maps the spots of the downloaded database and joins a locked
 * spot with its password; it turns Wi-Fi on and searches. The shared-network service asks the
 * points-shop server about a network the phone stays on.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiNotiActivityTest {

	@Test
	public void listsScan_mapsSpots_connectsLockedSpotWithItsPassword() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AgreementPref.setAgreementGPS(context, true);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// Of the four, the -85 dBm network and the one with an empty SSID are expected to be left
		// out, leaving Cafe_Jongno first and CityHall_Free second.
		shadowOf(wifi).setScanResults(Arrays.asList(
				scan("Cafe_Jongno", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -55),
				scan("CityHall_Free", "00:11:22:33:44:02", "[ESS]", -65),
				scan("Too_Weak", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][ESS]", -85),
				scan("", "00:11:22:33:44:04", "[ESS]", -50)));

		final WifiNotiActivity activity = Robolectric.buildActivity(WifiNotiActivity.class, new Intent(context, WifiNotiActivity.class))
				.setup().get();
		// The broadcast tells the activity the scan results are ready; the list fills later, hence
		// the wait below.
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final ListView list = (ListView) activity.findViewById(R.id.layout_wifi_load);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is a HeaderViewListAdapter, so rows unwraps it to count only
				// networks and not the header.
				return list.getAdapter() != null && rows(list).getCount() == 2;
			}
		});
		View locked = rows(list).getView(0, null, list);
		assertEquals("Cafe_Jongno", ((TextView) locked.findViewById(R.id.txt_wifi_list_name)).getText().toString());
		// The lock icon follows the WPA2-PSK capability; the open network's icon is GONE.
		assertEquals(View.VISIBLE, locked.findViewById(R.id.img_wifi_list_password).getVisibility());
		View open = rows(list).getView(1, null, list);
		assertEquals("CityHall_Free", ((TextView) open.findViewById(R.id.txt_wifi_list_name)).getText().toString());
		assertEquals(View.GONE, open.findViewById(R.id.img_wifi_list_password).getVisibility());
		// an open network is joined at a tap, as an open network (position 0 is the blank header)
		list.performItemClick(null, 2, 0);
		// List positions count the blank header, so the tap at 2 reached the second network;
		// KeyMgmt.NONE marks its configuration as open.
		assertTrue(joined(wifi, "CityHall_Free").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		// a locked network whose password the points-shop server shares: its popup joins with it, and a
		// failed join offers the wrong-password report
		list.performItemClick(null, 1, 0);
		// The password popup appears only after the server's answer comes back, so the test waits
		// for its connect button.
		Wait.until(() -> activity.findViewById(R.id.wifi_check_connect) != null);
		activity.findViewById(R.id.wifi_check_connect).performClick();
		// WifiConfiguration keeps a PSK wrapped in double quotes.
		assertEquals("\"cafe2026!\"", joined(wifi, "Cafe_Jongno").preSharedKey);
		// Waiting for btn_sendmail confirms the failed-join path offered the wrong-password
		// report.
		Wait.until(() -> activity.findViewById(R.id.btn_sendmail) != null);

		activity.findViewById(R.id.layout_wifi_zone).performClick();
		// A one-element array lets the anonymous map callback hand the map back to the polling
		// loop.
		final GoogleMap[] map = new GoogleMap[1];
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment zone = activity.getSupportFragmentManager().findFragmentByTag(WifiZoneFragment.class.getName());
				// getMapAsync is asked only once, after the zone fragment has a view; the loop
				// then polls until markers appear.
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
		// containsAll allows extra markers; the title list is the failure message.
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("CityHall_Free", "Cafe_Jongno", "Library_Guest")));
		// The marker's snippet carries the spot's password.
		assertEquals("cafe2026!", cafe.getSnippet());

		map[0].performMarkerClick(cafe);
		// Idling lets the popup opened by the marker click be shown before its name is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cafe_Jongno", ((TextView) activity.findViewById(R.id.pp_openwifi_apname_txt)).getText().toString());
		activity.findViewById(R.id.wifi_connect_now).performClick();
		WifiConfiguration joined = joined(wifi, "Cafe_Jongno");
		assertEquals("\"cafe2026!\"", joined.preSharedKey);
		// Joined from the map, the configuration uses WPA-PSK with the quoted password.
		assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
	}

	@Test
	public void turningWifiOnWaitsUntilItIsEnabled_andASecondSearchKeepsOneReceiver() {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		WifiNotiActivity activity = Robolectric.buildActivity(WifiNotiActivity.class, new Intent(context, WifiNotiActivity.class))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.layout_wifi_button).performClick();
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// While the state is only ENABLING, the list stays GONE even after two seconds.
		assertEquals(View.GONE, activity.findViewById(R.id.layout_wifi_load).getVisibility());
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once ENABLED is reported, a further second brings the list into view.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_wifi_load).getVisibility());

		activity.findViewById(R.id.btn_wifi_bar1).performClick();
		// A second search must not leave a second WifiMonitor registered.
		assertEquals(1, wifiMonitors(context));
	}

	@Test
	public void sharedServiceAsksAgainAfterAFailedAsk_andLeavesNothingBehindAtDestroy() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Pref.save(context, "pref_wifi_used", true);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// Builds a connected network with SSID, BSSID, a completed supplicant state and an
		// address, as seen when the phone stays on a network.
		WifiInfo home = ShadowWifiInfo.newInstance();
		shadowOf(home).setSSID("Home_Net");
		shadowOf(home).setBSSID("00:11:22:33:44:99");
		shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(home).setInetAddress(InetAddress.getByName("192.168.0.7"));
		shadowOf(wifi).setConnectionInfo(home);
		// the points-shop server answers every ask with an error
		final AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port; every request is counted and answered
		// with status 500 and no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			asked.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		String proxyPort = System.getProperty("http.proxyPort");
		// Points http.proxyPort at the failing server's port, where the asks are expected to
		// arrive; the old value is put back in finally.
		System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
		try {
			ServiceController<WifiSharedService> service = Robolectric.buildService(WifiSharedService.class).create();
			// five minutes on the network bring an ask; after a failed one, the next stay asks again
			Wait.until(() -> {
				context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
				// Each pass re-announces the Wi-Fi state and advances the looper 306 seconds, just
				// past a five-minute stay; two asks show a second try after the failed first.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(306));
				return asked.get() >= 2;
			});
			// stopped during a stay, it leaves neither its receiver nor its timer
			context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			service.destroy();
			shadowOf(Looper.getMainLooper()).idle();
			// Duration.ZERO means nothing is left scheduled on the main looper, so the stay timer
			// was removed.
			assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
			assertEquals(0, wifiMonitors(context));
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
			failing.stop(0);
		}
	}

	private static int wifiMonitors(Context context) {
		int count = 0;
		// Counts receivers registered on the application whose instance is a WifiMonitor.
		for (ShadowApplication.Wrapper registered : shadowOf((Application) context).getRegisteredReceivers()) {
			if (registered.broadcastReceiver instanceof WifiMonitor) {
				count++;
			}
		}
		return count;
	}

	private static WifiConfiguration joined(WifiManager wifi, String ssid) {
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			// Configured SSIDs are stored in double quotes; null comes back when nothing matches,
			// and the caller's field read then throws.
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
		// Fills only SSID, BSSID, capabilities and level, the signal in dBm.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		return result;
	}

}
