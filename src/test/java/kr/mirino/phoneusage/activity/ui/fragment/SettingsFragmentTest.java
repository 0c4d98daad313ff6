/*
 * Tests the settings list through the MainScreen helpers: settings() taps the main screen's
 * settings button and returns the container, and home() taps the plan text to go back. The first
 * test checks effects seen elsewhere: the GB unit on the main screen's data row, notifications
 * cancelled, an agreement page opened over a main screen that stays, and a chosen language stored
 * and applied on the next start. The second runs under a Korean locale with a ready SIM. It checks
 * that rows stop the lock service and open the FAQ, a send-log mail and the translation volunteer
 * dialogs, including a send whose dialog is closed before the reply arrives.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.MainScreen;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.activity.FaqActivity;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.GeneticDialogFragment;
import kr.mirino.phoneusage.agreement.AgreementBrowserActivity;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;
import kr.mirino.phoneusage.service.ScreenLockService;

/**
 * The settings list, opened from the main screen's settings button, and what its rows do.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Idles after the click, so the settings fragment is in the container before it is returned.
	 */
	private View settings(FragmentSupportActivity main) {
		main.findViewById(R.id.setting_button_layout).performClick();
		MainScreen.idle();
		return main.findViewById(R.id.container);
	}

	private void home(FragmentSupportActivity main) {
		main.findViewById(R.id.text_plan_setting).performClick();
		MainScreen.idle();
	}

	@Test
	public void rowsTakeEffect() {
		ActivityController<FragmentSupportActivity> controller = MainScreen.open(MainScreen.custom(2048, 100));
		FragmentSupportActivity main = controller.get();
		// Rewrites this month's data row to 512 under the date UsageManager reports. UsageManager
		// is then cleared and the data-updated broadcast makes the main screen show 512 MB.
		UsageUtil.updateDataUsage(app, DataUsageProvider.URI_DATA_MONTH, UsageManager.getInstance(app).getDataMonthUsage(null).date, 512);
		UsageManager.clear();
		app.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
		MainScreen.idle();
		String screen = MainScreen.texts(main.findViewById(R.id.container));
		assertTrue(screen, screen.contains("512 MB"));

		// GB unit: the main screen's data row turns to GB
		MainScreen.tap(settings(main), R.string.settings_gb_unit);
		home(main);
		screen = MainScreen.texts(main.findViewById(R.id.container));
		// 512 MB / 1024 = 0.50 GB, shown with two decimals.
		assertTrue(screen, screen.contains("0.50 GB"));

		// notification off cancels the ongoing notification
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts the ongoing notification first, so its removal can be observed.
		NotificationService.showNotification(app, PlanAdapter.getAdapter(app).getNotification(app));
		assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
		MainScreen.tap(settings(main), R.string.settings_notification);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// an agreement page opens over the main screen, which stays
		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_terms_privacy);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(AgreementBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The privacy row passes 1 as the type extra.
		assertEquals(1, page.getIntExtra("type", 0));
		// Pausing with userLeaving mimics leaving for the page. The main screen must not finish.
		controller.pause().userLeaving();
		assertFalse(main.isFinishing());
		controller.resume();

		// language: the choice is stored and the next start applies it
		MainScreen.tap(main.findViewById(R.id.container), SettingsFragment.RESID_PREFERED_LANGUAGE);
		GeneticDialogFragment language = MainScreen.dialog(main);
		MainScreen.pick(language, "Italian");
		MainScreen.ok(language);
		// Confirming a language finishes the main screen and stores "it" under the locale key.
		assertTrue(main.isFinishing());
		assertEquals("it", Cons.getSharedPreferences(app).getString("locale", ""));
		// A newly opened main screen runs with the stored locale.
		FragmentSupportActivity again = MainScreen.open().get();
		assertEquals("it", again.getResources().getConfiguration().locale.toString());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void rowsReachTheirParts() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ready SIM and an operator name are set before the main screen opens. The dialog it
		// shows on opening is dismissed, so the next MainScreen.dialog call returns a dialog a row
		// opened.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setNetworkOperatorName("SKTelecom");
		FragmentSupportActivity main = MainScreen.open().get();
		MainScreen.dialog(main).dismiss();

		// the charge-lock toggle stops the lock service
		MainScreen.tap(settings(main), R.string.settings_charge_lock);
		// The charge-lock row stops ScreenLockService, which appears in the shadow's queue of
		// stopped services.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(ScreenLockService.class.getName(), stopped.getComponent().getClassName());

		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_faq);
		assertEquals(FaqActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_send_log);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The first EXTRA_EMAIL recipient is the support address.
		assertEquals("help@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// The translation row shows a guide dialog, then an email dialog, then a result dialog
		// that shows the success text with the typed address once the reply comes.
		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_translation);
		MainScreen.ok(MainScreen.dialog(main));
		final GeneticDialogFragment email = MainScreen.dialog(main);
		MainScreen.type(email, 0, "volunteer@example.com");
		MainScreen.ok(email);
		final GeneticDialogFragment sent = MainScreen.dialog(main);
		final String success = app.getString(R.string.guide_post_success, "volunteer@example.com");
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainScreen.texts(sent.getMainView()).contains(success);
			}
		});

		// a send step closed before the reply comes takes the reply without a crash
		MainScreen.ok(sent);
		MainScreen.tap(main.findViewById(R.id.container), R.string.settings_translation);
		MainScreen.ok(MainScreen.dialog(main));
		GeneticDialogFragment again = MainScreen.dialog(main);
		MainScreen.type(again, 0, "volunteer@example.com");
		List<Runnable> held = new ArrayList<Runnable>();
		// Holds every AsyncTask body in a list, so the send does not run until the test runs the
		// held tasks after closing the dialog.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MainScreen.ok(again);
		final GeneticDialogFragment closed = MainScreen.dialog(main);
		closed.getMainView().findViewById(R.id.cancel_button).performClick();
		MainScreen.idle();
		for (Runnable task : held) {
			task.run();
		}
		// The reply still reaches the closed dialog's view and shows the success text.
		Wait.until(() -> MainScreen.texts(closed.getMainView()).contains(success));
	}
}
