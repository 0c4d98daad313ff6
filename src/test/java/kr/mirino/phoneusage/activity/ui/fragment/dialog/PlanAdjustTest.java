/*
 * Drives the settings dialogs that change plan limits, usage, points, WiBro and reset day, then
 * checks the main screen, the saved preferences or UsageManager. openSettings keeps the
 * ActivityController in a field so that a test can recreate the activity in the middle of a
 * dialog. UsageManager is cleared before each read so its figures come from the changed settings.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.TrafficStats;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.MainScreen;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * The settings' plan and usage adjustments change what the main screen shows; the point
 * field of a pooled plan is shown and saved against the same base.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanAdjustTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * recreate is called on it to rebuild the activity as the system would.
	 */
	private ActivityController<FragmentSupportActivity> controller;

	private FragmentSupportActivity openSettings() {
		controller = MainScreen.open(new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_340));
		FragmentSupportActivity main = controller.get();
		main.findViewById(R.id.setting_button_layout).performClick();
		MainScreen.idle();
		return main;
	}

	@Test
	public void adjustedLimitsAndUsageShowOnMainScreen() {
		FragmentSupportActivity main = openSettings();
		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_custom_plan);
		GeneticDialogFragment adjust = MainScreen.dialog(main);
		assertSame(AdjustPhonePlanDialogFragment.class, adjust.getClass());
		// Field 1 takes the data limit in MB and field 2 the call limit; 3000 MB shows as 3000 /
		// 1024 = 2.93 GB.
		MainScreen.type(adjust, 1, "3000");
		MainScreen.type(adjust, 2, "250");
		MainScreen.ok(adjust);

		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_adjust_data);
		adjust = MainScreen.dialog(main);
		MainScreen.type(adjust, 1, "700");
		// Clicked directly rather than through MainScreen.ok, so the preference can be checked
		// before the looper runs; it already reads "700 MB" at that point.
		adjust.getMainView().findViewById(R.id.ok_button).performClick();
		assertEquals("700 MB", Pref.load(app, "pref_key_str_charge_lock_usage_data"));
		MainScreen.idle();

		main.findViewById(R.id.text_plan_setting).performClick();
		MainScreen.idle();
		String screen = MainScreen.texts(main.findViewById(R.id.container));
		assertTrue(screen, screen.contains("2.93 GB") && screen.contains("250"));
		assertTrue(screen, screen.contains("700 MB"));

		// reset: the plan as a new start loads it, without the typed call limit
		main.findViewById(R.id.setting_button_layout).performClick();
		MainScreen.idle();
		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_custom_plan);
		MainScreen.dialog(main).getMainView().findViewById(R.id.neutral_button).performClick();
		assertEquals(-1329812301, PlanAdapter.getAdapter(app).call);
	}

	@Test
	public void pointsSavedAgainstTheBaseShownAndWibroAdjusts() {
		Cons.getSharedPreferences(app).edit().putBoolean("wibro", true).commit();
		FragmentSupportActivity main = openSettings();
		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_custom_plan);
		GeneticDialogFragment adjust = MainScreen.dialog(main);
		// An empty point field disables OK.
		MainScreen.type(adjust, 0, "");
		assertFalse(adjust.getMainView().findViewById(R.id.ok_button).isEnabled());
		MainScreen.type(adjust, 0, "35000");
		MainScreen.ok(adjust);
		// The typed 35000 is stored as 1000; the calculator test below starts from a stored 1000
		// and gets a 35000 maximum, so both directions use one base.
		assertEquals(1000, ((Integer) Pref.load(app, "pref_point_total_value")).intValue());
		main.findViewById(R.id.text_plan_setting).performClick();
		MainScreen.idle();
		String screen = MainScreen.texts(main.findViewById(R.id.container));
		// The WiBro line of 10 GB is expected because the wibro preference was set first.
		assertTrue(screen, screen.contains("기본제공: 35000 알") && screen.contains("와이브로: 10 GB"));
		main.findViewById(R.id.setting_button_layout).performClick();
		MainScreen.idle();

		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_adjust_wibro);
		// rebuilt by the system (a rotation), the dialog still adjusts WiBro
		main = controller.recreate().get();
		// The dialog fetched from the rebuilt activity must still be the usage adjuster.
		adjust = MainScreen.dialog(main);
		assertSame(AdjustUsageDialogFragment.class, adjust.getClass());
		MainScreen.type(adjust, 1, "300");
		MainScreen.ok(adjust);
		UsageManager.clear();
		// The 300 MB typed becomes 300 × 1024 × 1024 bytes of used extra data for the month.
		assertEquals(300L * 1024 * 1024, UsageManager.getInstance(app).getExtraMonthData(PlanAdapter.getAdapter(app).extra).used);
	}

	@Test
	public void calculatorCountsTheOffsetOnceAndFreesTheHeldBar() {
		Pref.save(app, "pref_point_total_value", 1000);
		FragmentSupportActivity main = MainScreen.open(new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_340)).get();
		// The calculator button is found among all the buttons by the end of its label.
		for (Button button : MainScreen.all(main.findViewById(R.id.container), Button.class, new ArrayList<Button>())) {
			if (button.getText().toString().endsWith("요금제 계산기")) {
				button.performClick();
			}
		}
		GeneticDialogFragment calculator = MainScreen.dialog(main);
		SeekBar data = (SeekBar) calculator.getMainView().findViewById(R.id.data_seekbar);
		SeekBar message = (SeekBar) calculator.getMainView().findViewById(R.id.message_seekbar);
		assertEquals(35000, data.getMax());

		data.setProgress(10000);
		CheckBox held = (CheckBox) calculator.getMainView().findViewById(R.id.data_checkbox);
		held.setChecked(true);
		message.setProgress(30000);
		((SeekBar.OnSeekBarChangeListener) calculator).onProgressChanged(message, 30000, true);
		// With 10000 held on data, a message bar at 30000 makes 40000 against a 35000 maximum; the
		// held box is expected to clear.
		assertFalse(held.isChecked());
	}

	@Test
	public void movedResetDayRebuildsTheMonthFromItsDays() {
		FragmentSupportActivity main = MainScreen.open(MainScreen.custom(1000, 100)).get();
		// A first update sets the baseline; the 100 MB added after it is what the second update
		// counts as used.
		app.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
		MainScreen.idle();
		ShadowTrafficStats.setMobileRxBytes((int) TrafficStats.getMobileRxBytes() + 100 * 1024 * 1024);
		ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + 100 * 1024 * 1024);
		app.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
		MainScreen.idle();
		UsageManager.clear();
		long used = UsageManager.getInstance(app).getDataMonthUsage(null).used;

		main.findViewById(R.id.setting_button_layout).performClick();
		MainScreen.idle();
		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_custom_plan);
		GeneticDialogFragment adjust = MainScreen.dialog(main);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The new reset day is today, or day 2 when today is the 1st.
		int day = today == 1 ? 2 : today;
		MainScreen.type(adjust, 3, String.valueOf(day));
		MainScreen.ok(adjust);

		UsageManager.clear();
		UsageManager.Usage month = UsageManager.getInstance(app).getDataMonthUsage(null);
		// The day sits two digits above the last four digits of date: 150000 / 10000 % 100 = 15.
		assertEquals(day, month.date / 10000 % 100);
		// Rebuilt from its days, the month keeps the use counted before the move.
		assertEquals(used, month.used);
	}
}
