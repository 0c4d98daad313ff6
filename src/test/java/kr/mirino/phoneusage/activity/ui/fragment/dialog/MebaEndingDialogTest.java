/*
 * Shows the ending dialog on a plain activity and records each listener callback in order as text.
 * A single string assertion then checks both which callbacks ran and their sequence.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.mirino.phoneusage.R;
import standin.StandIns;

/** The ending-ad stage of the exit chain reports a received ad, the exit button, or a failure. */
@RunWith(RobolectricTestRunner.class)
public class MebaEndingDialogTest {
    /**
     * Each callback appends its word and a space, giving strings such as "received exit ".
     */
    private final StringBuilder events = new StringBuilder();
    private final MebaEndingDialog.onEndingPopupListener listener = new MebaEndingDialog.onEndingPopupListener() {
        @Override
        public void onReceiveEndingPopup() {
            events.append("received ");
        }

        @Override
        public void onFailedEndingPopup() {
            events.append("failed ");
        }

        @Override
        public void onExit() {
            events.append("exit ");
        }
    };

    /**
     * Runs the main looper after show so that the ad result has reached the listener before the
     * test asserts.
     */
    private MebaEndingDialog show(Activity activity) {
        MebaEndingDialog dialog = new MebaEndingDialog(activity, listener);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void receivedAdShowsProgressAndExitButtonReportsExit() {
        MebaEndingDialog dialog = show(Robolectric.setupActivity(Activity.class));
        assertEquals("received ", events.toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressbar).getVisibility());

        // The right button reports exit after received and dismisses the dialog.
        dialog.findViewById(R.id.rightBtn).performClick();
        assertEquals("received exit ", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedAdReportsFailureAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Makes the ad source "mapps" fail for this activity, so only failed is reported and the
        // dialog closes itself.
        StandIns.setAdsFail(activity, "mapps", true);
        MebaEndingDialog dialog = show(activity);
        assertEquals("failed ", events.toString());
        assertFalse(dialog.isShowing());
    }
}
