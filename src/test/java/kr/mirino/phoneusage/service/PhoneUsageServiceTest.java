/*
 * Three independent checks on the measuring side's Android entry points. Boot: a BOOT_COMPLETED
 * broadcast is delivered, the main looper drained, and the queue of started services scanned for
 * PhoneUsageService. Offer wall: a joined offer is recorded with Pref.addIadJoin,
 * AdNetworkReceiver is handed the package-added intent directly, and the test waits for the log
 * line that carries the server's answer. Alarm: creating PhoneUsageService must leave a repeating
 * alarm aimed at DataUpdateReceiver with a 120000 ms interval.
 */
package kr.mirino.phoneusage.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import kr.mirino.phoneusage.HostData;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.Wait;

/**
 * Boot restarts the measuring service, and the service keeps its update alarm; an
 * installed offer-wall app has its reward asked of the offer wall's server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneUsageServiceTest {

	@Test
	public void bootRestartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		HostData.install();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Receivers run on the main looper, so idling it delivers the boot broadcast before the
		// started services are read.
		shadowOf(Looper.getMainLooper()).idle();

		boolean started = false;
		// Drains the whole queue, since other services may be started besides PhoneUsageService.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started |= PhoneUsageService.class.getName().equals(i.getComponent().getClassName());
		}
		assertEquals(true, started);
	}

	@Test
	public void installedOfferAppAsksItsReward() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Records the joined offer with its id, package name and network name, so the
		// package-added intent for com.example.offer can be matched to it.
		Pref.addIadJoin(app, "7001", "com.example.offer", "ADPOPCORN");
		// as the system delivers it (Robolectric's manifest receivers drop the filter's "package" scheme)
		new AdNetworkReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")));
		// the offer wall's answer is logged
		Wait.until(() -> ShadowLog.getLogsForTag("LYK").stream().anyMatch(l -> l.msg.equals("request Reward : {\"Result\": true, \"ResultCode\": 1}")));
	}

	@Test
	public void serviceSchedulesRepeatingUpdates() {
		Application app = RuntimeEnvironment.getApplication();
		HostData.install();
		Robolectric.buildService(PhoneUsageService.class).create();

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long interval = 0;
		// Alarms are matched by the receiver class in their PendingIntent's saved intent; the last
		// match sets interval, and if none matches it stays 0 and the assertion fails.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (DataUpdateReceiver.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				interval = alarm.getIntervalMs();
			}
		}
		// 120000 ms is two minutes between updates.
		assertEquals(120000L, interval);
	}
}
