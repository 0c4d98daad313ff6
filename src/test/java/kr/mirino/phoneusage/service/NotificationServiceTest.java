/*
 * Posts a call through HostData, runs Measured.update, then reads what the shadow
 * NotificationManager holds. The first test finds the notification flagged FLAG_ONGOING_EVENT and
 * renders its content view to text with Measured.texts to check the call line in minutes. The
 * second saves the per-kind warning preferences as colon-separated flags and looks the warnings up
 * by id, a kind number plus 512: 2 + 512 for calls, 1 + 512 for data. The data step reuses the
 * same app state and adds its growth on top of the counters already measured.
 */
package kr.mirino.phoneusage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.TrafficStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import kr.mirino.phoneusage.HostData;
import kr.mirino.phoneusage.Measured;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.planadapter.KT_LTE;

/** Notification: what DataUpdateReceiver posts after each measurement. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private Application app;

	@Before
	public void setUp() {
		// 250 minutes a month
		app = Measured.setUp(new KT_LTE(KT_LTE.LTE520));
	}

	/**
	 * The call is dated five seconds in the past, then one measurement pass runs.
	 */
	private void callAndUpdate(long seconds) {
		HostData.call("01033334444", 2, System.currentTimeMillis() - 5000, seconds);
		Measured.update(null);
	}

	@Test
	public void ongoingNotificationShowsTheTickerContent() {
		// 125 × 60 seconds is 125 minutes, half of the 250-minute plan.
		callAndUpdate(125 * 60);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification ongoing = null;
		// If several ongoing notifications are posted, the last one in the list is the one
		// checked.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
				ongoing = n;
			}
		}
		assertNotNull(ongoing);
		String shown = Measured.texts(ongoing.contentView.apply(app, null));
		assertTrue(shown, shown.contains("통화|125 분|"));
	}

	@Test
	public void warningAtSixtyPercentWhenThirtyAndSixtyAreChosen() {
		// as the warning dialog saves a plan without its own unit, beside a unit warning left on from
		// an earlier plan; a data warning on too
		Pref.save(app, "pref_warning_unit", "true:false:false");
		Pref.save(app, "pref_warning_data", "true:false:false");
		Pref.save(app, "pref_warning_call", "true:true:false");
		Pref.save(app, "pref_warning_message", "false:false:false");
		// 152 of 250 minutes is 60.8%, so the title is expected to name the 60% step rather than
		// 30%.
		callAndUpdate(152 * 60);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification warning = shadowOf(nm).getNotification(2 + 512);
		assertNotNull(warning);
		assertEquals("통화 60% 사용했습니다.", shadowOf(warning).getContentTitle().toString());

		// 800 MB of the plan's 2560 MB (31%): used reads in MB, the limit in GB
		ShadowTrafficStats.setMobileRxBytes((int) TrafficStats.getMobileRxBytes() + 800 * 1024 * 1024);
		// Adds 800 MB to the current counters so only that growth counts: 800 / 2560 = 31.25%,
		// which is expected to raise the 30% data warning.
		ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + 800 * 1024 * 1024);
		Measured.update(null);
		// 1 + 512 is the data warning's id, beside 2 + 512 for calls above.
		assertEquals("데이터 30% 사용했습니다.", shadowOf(shadowOf(nm).getNotification(1 + 512)).getContentTitle().toString());
	}
}
