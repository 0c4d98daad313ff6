/*
 * Checks TimeZoneCheckReceiver's hourly ALARM_SET action against free-time window 1, an overnight
 * window saved as 23, 6, 0. Instead of moving the clock, localHour shifts the default time zone so
 * the local wall hour becomes the one wanted, and restoreZone puts the original zone back after
 * each test. hourlyCheck delivers the broadcast to the receiver and drains the main looper before
 * Pref is read.
 */
package kr.mirino.phoneusage.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.mirino.phoneusage.HostData;
import kr.mirino.phoneusage.Pref;

/** The hourly check marks a free-time window started inside it, also across midnight. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneCheckReceiverTest {
	/**
	 * Taken when the test instance is built, before any test shifts the zone.
	 */
	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	/** Moves the local clock, through the zone, so the wall hour is the one given. */
	private static void localHour(int hour) {
		// Example: at 14:00 UTC, hour 3 gives (3 − 14 + 24) % 24 = 13, so GMT+13 makes the wall
		// clock read 03:00; offsets stay between +0 and +23 and the minutes are unchanged.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + ((hour - utc + 24) % 24)));
	}

	private static void hourlyCheck(Application app) {
		app.sendBroadcast(new Intent(app, TimeZoneCheckReceiver.class).setAction("kr.mirino.phoneusage.ALARM_SET"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void overnightWindowStartsInsideAndStopsOutside() {
		Application app = RuntimeEnvironment.getApplication();
		HostData.install();
		Pref.saveFreemTime(app, 1, 23, 6, 0);

		localHour(3);
		hourlyCheck(app);
		// Hour 3 lies inside the window across midnight, so the window is marked started.
		assertTrue(Pref.isTimeZoneStarted(app, 1));

		localHour(10);
		hourlyCheck(app);
		// Hour 10 lies outside it, so the started mark is expected to be off.
		assertFalse(Pref.isTimeZoneStarted(app, 1));
	}
}
