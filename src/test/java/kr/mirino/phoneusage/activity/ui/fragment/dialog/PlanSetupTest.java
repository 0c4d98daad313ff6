package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import kr.mirino.phoneusage.MainScreen;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_LTE_SELECTION;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_LTE;

/**
 * On the first start the main screen opens the plan wizard; the plan it ends with is saved,
 * comes back after a restart and shows on the main screen and in the drawer header.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanSetupTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Picks one row in each dialog step and goes on. */
	private static void choose(FragmentSupportActivity main, String... rows) {
		for (String row : rows) {
			GeneticDialogFragment step = MainScreen.dialog(main);
			MainScreen.pick(step, row);
			MainScreen.ok(step);
		}
	}

	/** The plan a new process restores, checked against what was chosen. */
	private GeneticPlanAdapter restored(Class<?> type, int data, int call, int message, int resetDate) {
		MainScreen.restart();
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(app);
		assertSame(type, plan.getClass());
		assertEquals(data, plan.data);
		assertEquals(call, plan.call);
		assertEquals(message, plan.message);
		assertEquals(resetDate, plan.getResetDate());
		return plan;
	}

	@Test
	public void carrierStepPlanIsSavedRestoredAndShown() {
		FragmentSupportActivity main = MainScreen.open().get();
		assertSame(LocaleDialogFragment.class, MainScreen.dialog(main).getClass());
		// locale, carrier, plan, the plan's two steps, reset day
		choose(main, Locale.KOREA.getDisplayCountry(), "KT", "LTE 선택형 요금제", "데이터 2 GB", "음성 300분", "10");
		GeneticDialogFragment finish = MainScreen.dialog(main);
		assertSame(FinishDialogFragment.class, finish.getClass());
		MainScreen.ok(finish);

		GeneticPlanAdapter plan = restored(KT_LTE_SELECTION.class, 2048, 300, 300, 10);

		ActivityController<FragmentSupportActivity> controller = MainScreen.open();
		FragmentSupportActivity again = controller.get();
		String screen = MainScreen.texts(again.findViewById(R.id.container));
		assertTrue(screen, screen.contains("2 GB") && screen.contains("300"));
		assertEquals(plan.toString(), ((TextView) again.findViewById(R.id.current_plan)).getText().toString());

		// a plan of the carrier's own table, from the plan card's change button; rebuilt by the
		// system (a rotation) at the carrier step, the wizard closes and starts again from the button
		again.findViewById(R.id.change_locale_button).performClick();
		choose(again, Locale.KOREA.getDisplayCountry());
		again = controller.recreate().get();
		assertNull(MainScreen.dialog(again));
		again.findViewById(R.id.change_locale_button).performClick();
		choose(again, Locale.KOREA.getDisplayCountry(), "SKT", "LTE 52", "3");
		MainScreen.ok(MainScreen.dialog(again));
		assertEquals("LTE 52", restored(SKT_LTE.class, 2662, 250, 250, 3).toString());
	}

	@Test
	public void manualEntrySavesTypedLimits() {
		FragmentSupportActivity main = MainScreen.open().get();
		choose(main, app.getString(R.string.locale_other));
		for (String typed : new String[] { "700", "120", "50" }) {
			GeneticDialogFragment step = MainScreen.dialog(main);
			assertSame(CustomDataCallMsgDialogFragment.class, step.getClass());
			MainScreen.type(step, 0, typed);
			MainScreen.ok(step);
		}
		choose(main, "25");
		MainScreen.ok(MainScreen.dialog(main));

		assertFalse(restored(CustomPlanAdapter.class, 700, 120, 50, 25).callOutgoingOnly);
	}
}
