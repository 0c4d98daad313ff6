/*
 * Drives IntroActivity under Robolectric through the launcher flow: the permission dialog, the
 * terms dialog with its per-item ticks and its "all" row, the usage-access check, and the hand-off
 * to FragmentSupportActivity. Each test first seeds AgreementPref, shared preferences, the
 * AppOpsManager mode or the usage providers, then builds the activity. It reads what was launched
 * from the application shadow's queue of started intents, where each getNextStartedActivity call
 * takes one intent in start order. The main-screen test then clicks action-bar buttons and drawer
 * items and checks the fragment in R.id.container through shown, which idles the main looper
 * first; hasText searches a view tree for an exact text.
 */
package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import demo.galmoori.datausage.R;
import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.activity.ui.fragment.MainFragment;
import kr.mirino.phoneusage.activity.ui.fragment.MonthyReportFragment;
import kr.mirino.phoneusage.activity.ui.fragment.SettingsFragment;
import kr.mirino.phoneusage.activity.ui.fragment.SubFragment;
import kr.mirino.phoneusage.agreement.AgreementBrowserActivity;
import kr.mirino.phoneusage.agreement.AgreementPref;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datastore.DataStoreActivity;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.wifi.WifiNotiActivity;

/**
 * From the launcher activity: the consent, the usage-access prompt and the main screen (action bar
 * and drawer).
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Robolectric gives each test a fresh application and fresh preferences, so agreement flags
     * set in one test do not reach another.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A first start shows the permission dialog, then the terms dialog; a second start in the same
     * application shows neither dialog.
     */
    @Test
    public void consentThenMainScreenAndNextStartSkipsTheDialogs() throws Exception {
        // setup() runs create, start and resume, so the first dialog is already showing when it
        // returns.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // At this point the most recently shown dialog is the permission dialog.
        Dialog permission = ShadowDialog.getLatestDialog();
        permission.findViewById(R.id.okBtn).performClick();
        // isNeedToPermission reads true only after the permission dialog's OK button is clicked.
        assertTrue(AgreementPref.isNeedToPermission(app));
        // The permission dialog's OK replaces it with the terms dialog, which becomes the latest
        // one.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertFalse(permission.isShowing());

        // Clicking the service-terms text opens the agreement page in AgreementBrowserActivity and
        // does not tick the item.
        terms.findViewById(R.id.tvTermsService).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreementBrowserActivity.class.getName(), page.getComponent().getClassName());
        // Building the browser activity with that intent loads the page into its WebView, and the
        // WebView's shadow records the URL.
        WebView web = Robolectric.buildActivity(AgreementBrowserActivity.class, page).setup().get()
                .findViewById(R.id.webView);
        // The page URL ends with the app's package name as its last query parameter.
        assertEquals("http://agreement.example/etc/provision?p_type=2&p_pack=" + app.getPackageName(),
                shadowOf(web).getLastLoadedUrl());
        // A real HTTP request goes to the loaded URL and must get 200, so this test needs that
        // host to be reachable.
        assertEquals(200, ((HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection()).getResponseCode());

        // the three items ticked one by one, then "age" unticked: "all" is off again
        terms.findViewById(R.id.rlTextPrivacy).performClick();
        terms.findViewById(R.id.rlTextService).performClick();
        terms.findViewById(R.id.rlTextAge).performClick();
        terms.findViewById(R.id.rlTextAge).performClick();
        // With "age" unticked, OK is refused: a toast, the dialog stays open, the intro keeps
        // running and nothing is started.
        terms.findViewById(R.id.okBtn).performClick();
        assertEquals(app.getString(R.string.agreement_all_selected_message), ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isShowing());
        assertFalse(intro.isFinishing());
        // getNextStartedActivity returns null once the queue is empty, so no launch happened.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The "all" row ticks every item at once, so the next OK is accepted.
        terms.findViewById(R.id.llTextAll).performClick();
        terms.findViewById(R.id.okBtn).performClick();
        // Accepting stores the privacy agreement, starts the main screen and finishes the intro.
        assertTrue(AgreementPref.isNeedToAgreementPrivacy(app));
        assertEquals(FragmentSupportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Counts the dialogs shown so far. The second start must add none, because both agreements
        // are now stored.
        int dialogs = ShadowDialog.getShownDialogs().size();
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(FragmentSupportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * Both agreements are stored, but usage access is denied. The intro opens the system's
     * usage-access settings, then the main screen, and after a delay it opens the guide and
     * finishes.
     */
    @Test
    public void usageAccessNotAllowedOpensSettingsWithTheGuideOnTop() {
        AgreementPref.setPermissionAgree(app, true);
        AgreementPref.setAgreementPrivacy(app, true);
        // MODE_IGNORED for the usage-stats op makes the intro treat usage access as not granted.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The settings intent comes first in the queue and the main screen second, so the guide is
        // launched last and lands on top.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(FragmentSupportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(intro.isFinishing());

        // Advances the paused main looper by 1500 ms, which runs the delayed step that starts the
        // guide and finishes the intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(PackageUsagePermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /**
     * Seeds a plan and this month's usage, then checks the main screen's rows, the reset
     * countdown, the plan label, each action-bar button and the drawer items.
     */
    @Test
    public void mainScreenShowsThisMonthAgainstTheSavedPlanAndOpensEachScreen() {
        AgreementPref.setPermissionAgree(app, true);
        AgreementPref.setAgreementPrivacy(app, true);
        Cons.getSharedPreferences(app).edit().putLong("end", System.currentTimeMillis()).commit();
        // A custom plan that resets on day 15, with allowances of 1000 data, 100 calls and 50
        // messages, saved to preferences.
        CustomPlanAdapter plan = new CustomPlanAdapter();
        PlanAdapter.setNewAdapter(app, plan);
        Hashtable<String, String> series = new Hashtable<>();
        series.put("resetDate", "15");
        series.put("data", "1000");
        series.put("call", "100");
        series.put("message", "50");
        plan.init(series);
        plan.saveSetting(app);
        // Nulls the static adapter, so the screens can see the plan only through what saveSetting
        // stored.
        PlanAdapter.mPlanAdapter = null;
        // Usage rows are keyed by the month value DateUtil.getTime returns for the current
        // calendar at MONTH granularity.
        long month = DateUtil.getTime(app, Calendar.getInstance(), Calendar.MONTH);
        UsageUtil.updateDataUsage(app, DataUsageProvider.URI_DATA_MONTH, month, 300);
        UsageUtil.updateCallUsage(app, CallUsageProvider.URI_CALL_MONTH, month, 20, 10);
        UsageUtil.updateMessageUsage(app, MessageUsageProvider.URI_MSG_MONTH, month, 7, 3);

        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentSupportActivity.class.getName(), next.getComponent().getClassName());
        FragmentSupportActivity main = Robolectric.buildActivity(FragmentSupportActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
        // Each row is found by a tag equal to its string resource id, and its text must start with
        // the first figure passed to the update call.
        String[] used = {"300", "20", "7"};
        int[] types = {R.string.data, R.string.call, R.string.message};
        for (int i = 0; i < types.length; i++) {
            View row = content.findViewWithTag(types[i]);
            assertNotNull(main.getString(types[i]), row);
            String text = ((TextView) row.findViewById(R.id.text)).getText().toString();
            assertTrue(text, text.startsWith(used[i]));
        }
        LocalDate today = LocalDate.now();
        // If today is the 10th, the reset is the 15th of this month, 5 days away. From the 15th
        // on, for example the 20th, it is the 15th of next month.
        LocalDate reset = today.getDayOfMonth() < 15 ? today.withDayOfMonth(15) : today.plusMonths(1).withDayOfMonth(15);
        assertTrue(hasText(content, main.getString(R.string.reset_remain_days, ChronoUnit.DAYS.between(today, reset))));
        // The plan label shows the plan's toString.
        assertEquals(plan.toString(), ((TextView) main.findViewById(R.id.current_plan)).getText().toString());

        main.findViewById(R.id.wifi_button_layout).performClick();
        assertEquals(WifiNotiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.plan_button_layout).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(DataStoreActivity.class.getName(), shop.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so the assertion also fails if the intent lacks
        // the move_mypage extra.
        assertFalse(shop.getBooleanExtra("move_mypage", true));
        main.findViewById(R.id.theme_button_layout).performClick();
        assertEquals(ThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.setting_button_layout).performClick();
        assertTrue(shown(main) instanceof SettingsFragment);
        // The shop was visited a few lines earlier, so the theme button's "new" icon is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.theme_newicon).getVisibility());
        // The plan-setting text brings the main fragment back into the container.
        main.findViewById(R.id.text_plan_setting).performClick();
        assertTrue(shown(main) instanceof MainFragment);

        main.findViewById(R.id.home_button).performClick();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Runs a second of main-looper time so the drawer's open animation callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawerLayout.computeScroll(); // the drawer slides in as it is drawn
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = (ListView) main.findViewById(R.id.layout_left_drawer);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        // Drawer positions 2, 3 and 4 each show a SubFragment, position 6 shows the monthly report
        // and position 8 shows the settings.
        for (int position : new int[] {2, 3, 4}) {
            drawer.performItemClick(null, position, 0);
            assertTrue(shown(main) instanceof SubFragment);
        }
        drawer.performItemClick(null, 6, 0);
        assertTrue(shown(main) instanceof MonthyReportFragment);
        assertTrue(hasText(shown(main).getView(), main.getString(R.string.menu_item_report)));
        drawer.performItemClick(null, 8, 0);
        assertTrue(shown(main) instanceof SettingsFragment);
        main.findViewById(R.id.text_plan_setting).performClick();
        // From the main fragment, tapping the row tagged with the call string opens that usage
        // page.
        shown(main).getView().findViewWithTag(R.string.call).performClick();
        assertTrue(shown(main) instanceof SubFragment);
    }

    /**
     * Idles the main looper first, so pending fragment transactions are committed before the
     * container is read.
     */
    private static Fragment shown(FragmentSupportActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Searches the tree depth-first and stops at the first TextView whose text equals the given
     * one. Views that are neither TextViews nor groups count as no match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
