package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import demo.galmoori.datausage.R;
import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.agreement.AgreementPref;

/**
 * Smoke test of the start: with the agreements saved and the first setup done, the intro opens
 * the main screen, whose overview holds the data, call and message rows.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void introOpensMainScreenWithUsageRows() {
        Context context = RuntimeEnvironment.getApplication();
        AgreementPref.setPermissionAgree(context, true);
        AgreementPref.setAgreementPrivacy(context, true);
        Cons.getSharedPreferences(context).edit().putLong("end", System.currentTimeMillis()).commit();

        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(FragmentSupportActivity.class.getName(), next.getComponent().getClassName());

        FragmentSupportActivity main = Robolectric.buildActivity(FragmentSupportActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
        assertNotNull(content);
        for (int type : new int[] {R.string.data, R.string.call, R.string.message}) {
            View row = content.findViewWithTag(type);
            assertNotNull(main.getString(type), row);
            assertFalse(((TextView) row.findViewById(R.id.text)).getText().toString().isEmpty());
        }
    }
}
