/*
 * Covers the first run. With both agreements stored, the intro hands off to
 * FragmentSupportActivity, which starts StartActivity and finishes. StartActivity's next button
 * then pages through the intro pages and starts the scan of the call log, the message log and the
 * traffic counters that HostData seeded. The button turns into the launch button when the scan
 * ends. After a pause and resume, the result view must show the call and message counts, the
 * providers must hold matching rows, and the launch button must open the main screen on
 * MainFragment.
 */
package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.HostData;
import demo.galmoori.datausage.R;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.activity.ui.fragment.MainFragment;
import kr.mirino.phoneusage.agreement.AgreementPref;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;

/** The first run goes through the intro pages and the initial scan of the host's logs. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstRunScansTheHostLogsThenLaunchesTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostData.install();
        long now = System.currentTimeMillis();
        // Two calls, two SMS and one MMS, all within the last two hours.
        HostData.call("01011112222", 2, now - 3_600_000L, 90);
        HostData.call("01033334444", 1, now - 7_200_000L, 30);
        HostData.sms("01011112222", 2, now - 600_000L, "hello");
        HostData.sms("01033334444", 1, now - 900_000L, "hi");
        HostData.mms("01011112222", 2, now - 1_200_000L, "photo");
        // 5 << 20 is 5,242,880 bytes of mobile data received, which the scan must copy into the
        // data provider.
        ShadowTrafficStats.setMobileRxBytes(5 << 20);
        AgreementPref.setPermissionAgree(app, true);
        AgreementPref.setAgreementPrivacy(app, true);

        Robolectric.buildActivity(IntroActivity.class).setup();
        FragmentSupportActivity handover = Robolectric.buildActivity(FragmentSupportActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(handover.isFinishing());
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, first).setup();
        StartActivity start = controller.get();

        final Button next = start.findViewById(R.id.next_button);
        // Four clicks move through the intro pages. The scan then runs in the background, so the
        // test polls until the button reads the launch text and is visible.
        for (int page = 0; page < 4; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        final String launch = app.getString(R.string.launch_mirino_usage);
        Wait.until(() -> launch.contentEquals(next.getText()) && next.getVisibility() == View.VISIBLE);
        // back more than 5 minutes after the scan started: the finished scan is not marked failed
        Cons.getSharedPreferences(app).edit().putLong("start", now - 600_000L).commit();
        // The pause and resume run the activity's resume check against the rewritten start time.
        controller.pause().resume();

        View results = null;
        // Picks the fragment whose log container is visible. If several match, the last one wins.
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.log_container).getVisibility() == View.VISIBLE) {
                results = f.getView();
            }
        }
        // Two calls, and three messages from the two SMS plus one MMS.
        assertEquals(app.getString(R.string.pb_msg_call_done, 2), text(results, R.id.status_call));
        assertEquals(app.getString(R.string.pb_msg_msg_done, 3), text(results, R.id.status_message));
        assertEquals(2, UsageUtil.getContentProviderCount(app, CallUsageProvider.URI_CALL_LOG));
        assertEquals(3, UsageUtil.getContentProviderCount(app, MessageUsageProvider.URI_MSG_LOG));
        try (Cursor counters = app.getContentResolver().query(DataUsageProvider.URI_DATA_LAST, null, null, null, null)) {
            // The last row of the data provider holds the traffic counter read during the scan.
            assertTrue(counters.moveToLast());
            assertEquals(5L << 20, counters.getLong(counters.getColumnIndex("last_mobile_rx")));
        }

        // After the scan the same button launches the main screen and finishes StartActivity.
        next.performClick();
        assertTrue(start.isFinishing());
        Intent launched = shadowOf(app).getNextStartedActivity();
        FragmentSupportActivity main = Robolectric.buildActivity(FragmentSupportActivity.class, launched).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
