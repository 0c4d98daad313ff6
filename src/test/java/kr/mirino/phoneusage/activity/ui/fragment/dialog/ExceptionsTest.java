/*
 * Checks that settings dialogs change the monthly figures UsageManager reports on a custom plan.
 * Each test opens the main screen, reaches a settings row through settingsRow, steps through the
 * dialogs MainScreen.dialog returns, then reads UsageManager. update sends the update broadcast
 * and then clears UsageManager, so the next read is recomputed rather than held over from before.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.TrafficStats;
import android.provider.CallLog;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Calendar;
import java.util.concurrent.Callable;

import kr.mirino.phoneusage.HostData;
import kr.mirino.phoneusage.MainScreen;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

/**
 * Exception numbers picked from the contacts discount their usage; a free-time zone keeps the
 * data used in it out of the month.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private FragmentSupportActivity main;

	@Before
	public void setUp() {
		HostData.install();
	}

	/**
	 * Opens settings from the main screen and taps the row labelled with the given string
	 * resource; main must already be open.
	 */
	private void settingsRow(int row) {
		main.findViewById(R.id.setting_button_layout).performClick();
		MainScreen.idle();
		MainScreen.tap(main.findViewById(R.id.container), row);
	}

	private void update() {
		app.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
		MainScreen.idle();
		UsageManager.clear();
	}

	@Test
	public void contactPickedByInitialsDiscountsItsCalls() throws Exception {
		// A nameless contact sits beside the named ones, and the initials search is still expected
		// to find its match.
		HostData.contact(null, "01055556666");
		HostData.contact("홍길동", "01012345678");
		HostData.contact("김철수", "01099998888");
		long now = System.currentTimeMillis();
		// Outgoing calls of 600 and 120 give the month 720 before any exception.
		HostData.call("01012345678", CallLog.Calls.OUTGOING_TYPE, now - 2000, 600);
		HostData.call("01099998888", CallLog.Calls.OUTGOING_TYPE, now - 1000, 120);
		main = MainScreen.open(MainScreen.custom(1024, 100)).get();
		update();
		assertEquals(720, UsageManager.getInstance(app).getCallMonthUsage(null).used);

		settingsRow(R.string.settings_call_exception);
		MainScreen.ok(MainScreen.dialog(main));
		final GeneticDialogFragment people = MainScreen.dialog(main);
		assertEquals(ExceptionPeopleDialogFragment.class, people.getClass());
		MainScreen.type(people, 0, "ㅎㄱ");
		// Polled, since the filtered rows may not be there right after typing.
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainScreen.rows(people).contains("홍길동");
			}
		});
		MainScreen.pick(people, "홍길동");
		MainScreen.ok(people);
		String list = MainScreen.rows(MainScreen.dialog(main));
		assertTrue(list, list.contains("홍길동"));

		// Excepting the first number takes its 600 off: 720 - 600 = 120.
		UsageManager.clear();
		assertEquals(120, UsageManager.getInstance(app).getCallMonthUsage(null).used);
	}

	@Test
	public void freeTimeZoneKeepsItsDataOutOfTheMonth() {
		main = MainScreen.open(MainScreen.custom(1024, 100)).get();
		MainScreen.dialog(main);
		update();
		long before = UsageManager.getInstance(app).getDataMonthUsage(null).used;

		settingsRow(R.string.settings_data_exception);
		GeneticDialogFragment step = MainScreen.dialog(main);
		MainScreen.pick(step, app.getString(R.string.data_exception_free_time));
		MainScreen.ok(step);
		step = MainScreen.dialog(main);
		// The zone runs from the current hour to two hours on, wrapping at midnight (hour 23 gives
		// 23 to 1), so the update below falls inside it.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		MainScreen.type(step, 0, String.valueOf(hour));
		MainScreen.type(step, 1, String.valueOf((hour + 2) % 24));
		((CheckBox) step.getMainView().findViewById(R.id.cb_data_free)).setChecked(true);
		MainScreen.ok(step);

		// The 50 MB added to the received counters reads as new data use at the next update.
		ShadowTrafficStats.setMobileRxBytes((int) TrafficStats.getMobileRxBytes() + 50 * 1024 * 1024);
		ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + 50 * 1024 * 1024);
		update();
		// Used inside the free zone, those 50 MB leave the month unchanged.
		assertEquals(before, UsageManager.getInstance(app).getDataMonthUsage(null).used);
	}

	@Test
	public void refillAddsToTheMonthsData() {
		main = MainScreen.open(MainScreen.custom(1024, 100)).get();
		MainScreen.dialog(main);
		settingsRow(R.string.settings_data_exception);
		GeneticDialogFragment step = MainScreen.dialog(main);
		MainScreen.pick(step, app.getString(R.string.data_exception_refill_gift));
		MainScreen.ok(step);
		step = MainScreen.dialog(main);
		MainScreen.pick(step, app.getString(R.string.data_exception_refill));
		MainScreen.ok(step);
		step = MainScreen.dialog(main);
		// A refill of 500 raises the custom 1024 MB limit to 1524 MB, compared in bytes.
		MainScreen.type(step, 1, "500");
		MainScreen.ok(step);
		UsageManager.clear();
		assertEquals(1524L * 1024 * 1024, UsageManager.getInstance(app).getDataMonthUsage(null).limit);
	}
}
