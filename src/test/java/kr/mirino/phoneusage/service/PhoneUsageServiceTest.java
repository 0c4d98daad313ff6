package kr.mirino.phoneusage.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import kr.mirino.phoneusage.HostData;

/** Boot (J22) restarts the measuring service, and the service keeps its update alarm (J09). */
@RunWith(RobolectricTestRunner.class)
public class PhoneUsageServiceTest {

	@Test
	public void bootRestartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		HostData.install();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		boolean started = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started |= PhoneUsageService.class.getName().equals(i.getComponent().getClassName());
		}
		assertEquals(true, started);
	}

	@Test
	public void serviceSchedulesRepeatingUpdates() {
		Application app = RuntimeEnvironment.getApplication();
		HostData.install();
		Robolectric.buildService(PhoneUsageService.class).create();

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long interval = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (DataUpdateReceiver.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				interval = alarm.getIntervalMs();
			}
		}
		assertEquals(120000L, interval);
	}
}
