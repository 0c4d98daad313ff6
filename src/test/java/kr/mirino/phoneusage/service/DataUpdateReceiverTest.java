/*
 * Drives one measurement pass at a time through Measured.update, fed with host records from
 * HostData and with mobile receive counters set on ShadowTrafficStats, then reads the month
 * figures from the UsageManager it returns. The first test updates once with no intent while the
 * counters stand at 1000 MB, so only their growth after that pass is expected in the data figure.
 * The second update carries ACTION_REQUEST_UPDATE and must pick up the new call, SMS and MMS. The
 * second test removes the mobile network info and expects call accounting to go on without it.
 */
package kr.mirino.phoneusage.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import kr.mirino.phoneusage.HostData;
import kr.mirino.phoneusage.Measured;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.planadapter.KT_LTE;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * Measurement: the update alarm's broadcast and REQUEST_UPDATE copy the host's new calls and
 * messages and the data counters' growth into the app's providers, and the month usage shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateReceiverTest {
	private Application app;

	@Before
	public void setUp() {
		app = Measured.setUp(new KT_LTE(KT_LTE.LTE520));
	}

	@Test
	public void newCallsMessagesAndDataReachTheMonthUsage() {
		long now = System.currentTimeMillis();
		// Mobile and total receive counters are moved together; 1000 MB is the level the first
		// update starts from.
		ShadowTrafficStats.setMobileRxBytes(1000 * 1024 * 1024);
		ShadowTrafficStats.setTotalRxBytes(1000 * 1024 * 1024);
		Measured.update(null);

		HostData.call("01012345678", 2, now - 5000, 125);
		HostData.sms("01012345678", 2, now - 4000, "hi");
		HostData.mms("01087654321", 2, now - 3000, "photo");
		ShadowTrafficStats.setMobileRxBytes(1030 * 1024 * 1024);
		ShadowTrafficStats.setTotalRxBytes(1030 * 1024 * 1024);
		UsageManager usage = Measured.update(new Intent(DataUpdateReceiver.ACTION_REQUEST_UPDATE));

		// The call's 125 comes through as given, one SMS counts 1 plus the MMS at the adapter's
		// sent-MMS weight, and data is 1030 − 1000 = 30 MB.
		assertEquals(125, usage.getCallMonthUsage(null).used);
		assertEquals(1 + PlanAdapter.getAdapter(app).getSentMMSWeight(), usage.getMessageMonthUsage(null).used);
		assertEquals(30L * 1024 * 1024, usage.getDataMonthUsage(null).used);
	}

	@Test
	public void withoutAMobileRadioCallsStillReachTheMonthUsage() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null TYPE_MOBILE network info leaves ConnectivityManager with no mobile radio to
		// report; the call is still expected in the month usage.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		HostData.call("01012345678", 2, System.currentTimeMillis() - 5000, 125);
		assertEquals(125, Measured.update(null).getCallMonthUsage(null).used);
	}
}
