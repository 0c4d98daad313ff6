/*
 * Usage pages of the main screen under a KT_LTE plan that Measured sets up before each test. The
 * call test seeds two calls through HostData, one seconds ago and one 40 days ago, and refreshes
 * usage through Measured.update. It opens the main screen with an intent_type extra and checks the
 * day and month figures and graphs. It then switches drawer items and checks that the call page's
 * figures come back. The report test checks the drawer's sixth item label and that clicking it
 * puts MonthyReportFragment in the container.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.mirino.phoneusage.HostData;
import kr.mirino.phoneusage.Measured;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.planadapter.KT_LTE;

/**
 * Usage pages: the call page the notification opens shows today's and the month's figures
 * and graphs; the drawer's report item opens the monthly report.
 */
@RunWith(RobolectricTestRunner.class)
public class UsagePagesTest {

	private Application app;

	@Before
	public void setUp() {
		// Each test starts from the application that Measured.setUp returns for the LTE520 plan.
		app = Measured.setUp(new KT_LTE(KT_LTE.LTE520));
	}

	@Test
	public void callPageShowsTodayMonthAndGraphs() {
		long now = System.currentTimeMillis();
		HostData.call("01033334444", 2, now - 5000, 125);
		HostData.call("01033334444", 1, now - 40L * 24 * 3600 * 1000, 600);
		Measured.update(null);

		FragmentSupportActivity main = Robolectric.buildActivity(FragmentSupportActivity.class,
				new Intent(app, FragmentSupportActivity.class).putExtra("intent_type", 2)).setup().get();
		// A second of main-looper time lets the page and its figures load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View page = main.findViewById(R.id.subpager);
		assertEquals("2", ((TextView) page.findViewById(R.id.summary_day_usage).findViewById(R.id.value)).getText().toString());
		assertEquals("2", ((TextView) page.findViewById(R.id.summary_month_usage).findViewById(R.id.value)).getText().toString());

		main.findViewById(R.id.rb_normal).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Measured.texts output has bars around each text, so "|2|" matches a whole text "2" and
		// not "12" or "20".
		assertTrue(Measured.texts(page.findViewById(R.id.graph_vertical_day)).contains("|2|"));
		assertTrue(Measured.texts(page.findViewById(R.id.graph_vertical_month)).contains("|10|"));

		// the drawer's data item, then its call item: each page shows its own pages
		ListView drawer = main.findViewById(R.id.layout_left_drawer);
		// Item 2, then item 3. The subpager is looked up again by id afterwards, because each item
		// puts its own page in place.
		drawer.performItemClick(drawer.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.performItemClick(drawer.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2", ((TextView) main.findViewById(R.id.subpager).findViewById(R.id.summary_day_usage).findViewById(R.id.value)).getText().toString());
	}

	@Test
	public void drawerReportItemOpensTheReport() {
		// Built without extras, so the main screen opens on its default page.
		FragmentSupportActivity main = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView drawer = main.findViewById(R.id.layout_left_drawer);
		// Bars are stripped before comparing, so the row's joined texts must equal the report
		// label exactly.
		assertEquals(app.getString(R.string.menu_item_report), Measured.texts(drawer.getChildAt(6)).replace("|", ""));
		drawer.performItemClick(drawer.getChildAt(6), 6, 6);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MonthyReportFragment);
	}
}
