package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import demo.galmoori.datausage.R;

/** The FAQ lists the entries of assets/faq_kr.json; a view=N link opens entry N. */
@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void listsEntriesAndLinkOpensOne() {
        FaqActivity list = Robolectric.setupActivity(FaqActivity.class);
        // The 4 ties this test to the current entry count.
        assertEquals(4, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mirino://faq?view=3"));
        FaqActivity linked = Robolectric.buildActivity(FaqActivity.class, link).setup().get();
        // With view=3 the list is gone and the title field holds that entry, checked by the start
        // of its Korean question text.
        assertEquals(View.GONE, linked.findViewById(R.id.list).getVisibility());
        String title = ((TextView) linked.findViewById(R.id.contentTitle)).getText().toString();
        assertTrue(title, title.startsWith("Q. 특정 번호"));

        // Back on an entry reached by a link finishes the activity instead of returning to the
        // list.
        linked.onBackPressed();
        assertTrue(linked.isFinishing());
    }

    @Test
    public void linkWithoutViewShowsTheList() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mirino://faq"));
        FaqActivity linked = Robolectric.buildActivity(FaqActivity.class, link).setup().get();
        assertEquals(View.VISIBLE, linked.findViewById(R.id.list).getVisibility());
        assertEquals(4, ((ListView) linked.findViewById(R.id.list)).getAdapter().getCount());
    }
}
