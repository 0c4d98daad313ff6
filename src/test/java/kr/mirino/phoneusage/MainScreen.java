package kr.mirino.phoneusage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.IntroActivity;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.GeneticDialogFragment;
import kr.mirino.phoneusage.agreement.AgreementPref;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * The main screen as the launcher opens it once the terms are agreed and the first scan is done,
 * and the taps a user makes on it and on the dialog steps it shows.
 */
public final class MainScreen {
	private MainScreen() {
	}

	/** A new process: the in-memory plan and usage caches are gone, the stored ones stay. */
	public static void restart() {
		PlanAdapter.mPlanAdapter = null;
		UsageManager.clear();
		Unit.clearGbSetting();
		CallUsageExceptionUtil.clearCache();
		MessageUsageExceptionUtil.clearCache();
	}

	public static ActivityController<FragmentSupportActivity> open() {
		restart();
		Application app = RuntimeEnvironment.getApplication();
		AgreementPref.setPermissionAgree(app, true);
		AgreementPref.setAgreementPrivacy(app, true);
		if (Cons.getSharedPreferences(app).getLong("end", -1) < 0) {
			Cons.getSharedPreferences(app).edit().putLong("end", System.currentTimeMillis()).commit();
		}
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		Intent main = shadowOf(intro).getNextStartedActivity();
		ActivityController<FragmentSupportActivity> controller = Robolectric.buildActivity(FragmentSupportActivity.class, main).setup();
		idle();
		return controller;
	}

	/** The main screen with a plan as the wizard's last step leaves it: saved, active, reset on the 1st. */
	public static ActivityController<FragmentSupportActivity> open(GeneticPlanAdapter plan) {
		Application app = RuntimeEnvironment.getApplication();
		plan.resetDate = 1;
		plan.saveSetting(app);
		PlanAdapter.setNewAdapter(app, plan);
		return open();
	}

	/** A hand-entered plan: data in MB, call in minutes, no message limit. */
	public static CustomPlanAdapter custom(int data, int call) {
		CustomPlanAdapter plan = new CustomPlanAdapter();
		plan.data = data;
		plan.call = call;
		return plan;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog step on top, or null. */
	public static GeneticDialogFragment dialog(FragmentSupportActivity activity) {
		idle();
		return (GeneticDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/** Taps the settings row (or any view) tagged with the row's string id. */
	public static void tap(View root, Object tag) {
		root.findViewWithTag(tag).performClick();
		idle();
	}

	/** The texts of the rows of the dialog's first list. */
	public static String rows(GeneticDialogFragment dialog) {
		AdapterView<?> list = all(dialog.getMainView(), AdapterView.class, new ArrayList<AdapterView>()).get(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
		}
		return sb.toString();
	}

	/** Taps the row of the dialog's first list whose text starts with label. */
	public static void pick(GeneticDialogFragment dialog, String label) {
		AdapterView<?> list = all(dialog.getMainView(), AdapterView.class, new ArrayList<AdapterView>()).get(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
			if (texts(row).startsWith(label)) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + rows(dialog));
	}

	/** Types into the dialog's n-th text field. */
	public static void type(GeneticDialogFragment dialog, int n, String text) {
		all(dialog.getMainView(), EditText.class, new ArrayList<EditText>()).get(n).setText(text);
	}

	public static void ok(GeneticDialogFragment dialog) {
		View ok = dialog.getMainView().findViewById(R.id.ok_button);
		if (!ok.isEnabled()) {
			throw new AssertionError("OK is disabled: " + texts(dialog.getMainView()));
		}
		ok.performClick();
		idle();
	}

	/** Every text under view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The views of a type under view, in order. */
	public static <T> ArrayList<T> all(View view, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}
}
