/*
 * Checks that PackageUsagePermissionActivity shows the app name in its title and inside its
 * message, and that the done button finishes it.
 */
package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import demo.galmoori.datausage.R;

/** The usage-access guide names this app and closes itself with the done button. */
@RunWith(RobolectricTestRunner.class)
public class PackageUsagePermissionActivityTest {

    @Test
    public void showsAppNameAndClosesOnDone() {
        PackageUsagePermissionActivity activity =
                Robolectric.setupActivity(PackageUsagePermissionActivity.class);

        String appName = activity.getString(R.string.app_name);
        assertEquals(appName, ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        // The message embeds the name in longer text, so this checks containment, not equality.
        assertTrue(((TextView) activity.findViewById(R.id.message)).getText().toString().contains(appName));

        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }
}
