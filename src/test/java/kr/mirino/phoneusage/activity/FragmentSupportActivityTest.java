package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.Callable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.wifi.WifiNotiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;

/**
 * The main screen follows the config text of the config server (main banner and its link,
 * cached exit ad, update dialog). Back runs the exit-ad chain and ends in finish().
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSupportActivityTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// a user who finished the first-run scan and has already been offered the plan setup
		Cons.getSharedPreferences(context).edit().putLong("end", System.currentTimeMillis())
				.putBoolean("tried_to_setup_plan", true).commit();
	}

	private FragmentSupportActivity start() throws Exception {
		final FragmentSupportActivity activity = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
		// the exit ad's image is the last thing the config fetch caches
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Pref.load(context, "pref_str_exit_ad_url") != null;
			}
		});
		return activity;
	}

	@Test
	public void configShowsMainBanner_itsTapOpensTheWifiFinder_exitAdIsCached() throws Exception {
		FragmentSupportActivity activity = start();
		final ViewGroup content = (ViewGroup) activity.findViewById(R.id.main_content);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner(content) != null;
			}
		});
		assertEquals("http://app.example:910/mirino/exit.png", Pref.load(context, "pref_str_exit_ad_image"));
		assertTrue(new File(context.getCacheDir(), "exit.jpeg").isFile());
		assertTrue(new File(context.getCacheDir(), "popup.jpeg").isFile());
		// the intro web banner of field 2 is up too; its page closes it through the JS bridge
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bannercontainer).getVisibility());
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.web_content)).getJavascriptInterface("jsi_pts");
		bridge.getClass().getMethod("finishIntroBanner").invoke(bridge);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.bannercontainer).getVisibility());

		banner(content).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WifiNotiActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void introBannerNotToday_staysAwayForTheDay() throws Exception {
		FragmentSupportActivity first = start();
		first.findViewById(R.id.btnDontShowWhileADay).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.bannercontainer).getVisibility());

		final FragmentSupportActivity again = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
		// the config (kept for 5 minutes) asks for the banner again
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.findViewById(R.id.bannerlayout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, again.findViewById(R.id.bannercontainer).getVisibility());
	}

	@Test
	public void newerServerVersionShowsUpdateDialog() throws Exception {
		// the config server answers from the second data folder, whose config names a newer version
		String data = System.getProperty("stubserver.data", "stubs/data");
		System.setProperty("stubserver.data", new File(new File(data).getAbsoluteFile().getParentFile(), "data-update").getPath());
		try {
			FragmentSupportActivity activity = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
			Wait.until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals("market://details?id=" + context.getPackageName(),
					shadowOf(activity).getNextStartedActivity().getData().toString());
			assertTrue(activity.isFinishing());
		} finally {
			System.setProperty("stubserver.data", data);
		}
	}

	@Test
	public void back_showsCloseAd_whoseExitChoiceFinishes() throws Exception {
		FragmentSupportActivity activity = start();
		activity.onBackPressed();
		Wait.until(latestAlertShowing());
		// the exit choice brings the interstitial; closing it ends the app
		Callable<Boolean> interstitial = latestAlertShowing();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
		Wait.until(interstitial);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void back_withAdsFailing_fallsToOwnExitBanner_thenFinishes() throws Exception {
		FragmentSupportActivity activity = start();
		for (String sdk : new String[] {"cauly", "tnk", "igaworks", "adfit", "mapps"}) {
			StandIns.setAdsFail(context, sdk, true);
		}
		activity.onBackPressed();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.okay) != null;
			}
		});
		Dialog exitBanner = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, exitBanner.findViewById(R.id.image).getVisibility());
		// its exit choice ends the app at once when the network is gone (online it would run the
		// interstitials again)
		offline();
		exitBanner.findViewById(R.id.okay).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void back_offline_finishesAtOnce() throws Exception {
		FragmentSupportActivity activity = start();
		offline();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** A dialog button's listener runs from the main looper's queue. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main banner is the one image among the main screen's rows. */
	private static ImageView banner(ViewGroup content) {
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ImageView) {
				return (ImageView) content.getChildAt(i);
			}
		}
		return null;
	}

	private static Callable<Boolean> latestAlertShowing() {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != before && d.isShowing();
			}
		};
	}
}
