/*
 * Runs the points shop end to end: sign-in, an exchange of 1,000 points, the point balance and
 * this month's use history. The signed-in user comes from a system property that the test sets at
 * its start and signOut clears after it. Each step that waits on answers polls with Wait.until
 * over text, allMonthsIn and child. One-element arrays let the polling callbacks hand views and
 * intents back to the test body.
 */
package kr.mirino.phoneusage.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.UserManagement;

import java.util.concurrent.Callable;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The points shop against the replacement server, signed in through the Kakao stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreActivityTest {

	@After
	public void signOut() {
		// Cleared so that a later test does not start signed in as this user.
		System.clearProperty(UserManagement.USER_ID_PROPERTY);
	}

	@Test
	public void signInShowsCodeAndPoints_exchangeLowersThem_monthHistoryListsIt() throws Exception {
		// a user the shop has not seen yet starts with 1,000 points
		System.setProperty(UserManagement.USER_ID_PROPERTY, String.valueOf(System.nanoTime() % 1000000000L));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataStoreActivity.class).putExtra("move_mypage", true);
		final DataStoreActivity activity = Robolectric.buildActivity(DataStoreActivity.class, intent).setup().get();

		activity.findViewById(R.id.btn_data_store_mypage_login).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Being signed in shows as a recommend code of MR followed by six digits, along
				// with the starting 1,000 points.
				return text(activity, R.id.tv_data_store_point_user_recommand).matches("MR\\d{6}")
						&& text(activity, R.id.tv_data_store_user_profile_point).equals("1,000도돌");
			}
		});

		// exchange the 1,000-point gift card from the "all goods" page
		activity.findViewById(R.id.rl_data_store_tab_exchange).performClick();
		final ListView[] goods = new ListView[1];
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_recharge);
				// A pager not built yet, or still empty, keeps the poll going.
				goods[0] = pager == null || pager.getChildCount() == 0 ? null
						: (ListView) pager.getChildAt(0).findViewById(R.id.lv_item_list);
				// Five goods on the first page mark the list as loaded.
				return goods[0] != null && goods[0].getAdapter().getCount() == 5;
			}
		});
		// KT data is sent to a phone number, so its popup asks for one
		goods[0].performItemClick(null, 3, 0);
		// Position 3 is opened only for its phone field; the exchange itself uses position 1.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pop_point_item_info_phone_number).getVisibility());
		goods[0].performItemClick(null, 1, 0);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, R.id.header).startsWith("A 1,000 won culture gift card");
			}
		});
		// The title is read beside the header, under the header's parent view.
		assertEquals("Culture gift card 1,000", text(activity.findViewById(R.id.header).getParent(), R.id.title));
		// Two confirms in a row; the coupon screen is awaited only after both.
		activity.findViewById(R.id.btn_confirm).performClick();
		activity.findViewById(R.id.btn_confirm).performClick();
		final Intent[] coupon = new Intent[1];
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity takes intents off the queue one at a time, so other
				// screens started first are skipped and the poll goes on.
				Intent started = shadowOf(activity).getNextStartedActivity();
				if (started != null && started.getComponent().getClassName().equals(CouponInformationActivity.class.getName())) {
					coupon[0] = started;
				}
				return coupon[0] != null;
			}
		});
		assertEquals("Culture gift card 1,000", coupon[0].getStringExtra("goods_nm"));
		assertTrue(coupon[0].getStringExtra("goods_code_num").matches("\\d{4}-\\d{4}-\\d{4}"));
		// the 1,000 points are spent, so the same card is no longer offered
		goods[0].performItemClick(null, 1, 0);
		activity.findViewById(R.id.btn_confirm).performClick();
		// With 1,000 - 1,000 = 0 points left, picking the same card now shows the
		// not-enough-points button.
		assertTrue(activity.findViewById(R.id.btn_enough_point) != null);

		activity.findViewById(R.id.ll_data_store_tab_mypage).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, R.id.tv_data_store_user_profile_point).equals("0도돌");
			}
		});

		// this month's "use" history holds the exchange
		activity.findViewById(R.id.ll_data_store_mypage_menu_bar_point_history).performClick();
		final ExpandableListView[] history = new ExpandableListView[1];
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				history[0] = (ExpandableListView) activity.findViewById(R.id.datastore_history_listview);
				// The use-history header is pressed only once all months have answered and the
				// header is enabled.
				return allMonthsIn(history[0]) && activity.findViewById(R.id.btn_pointuse_header).isEnabled();
			}
		});
		activity.findViewById(R.id.btn_pointuse_header).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Group 0 holds this month, with the exchange as its one row and its title filled
				// in.
				return allMonthsIn(history[0]) && history[0].getExpandableListAdapter().getChildrenCount(0) == 1
						&& text(child(history[0]), R.id.text_data_store_card_title).length() > 0;
			}
		});
		View row = child(history[0]);
		assertEquals("Culture gift card 1,000", text(row, R.id.text_data_store_card_title));
		assertEquals("1,000 도돌", text(row, R.id.text_data_store_card_point));
	}

	/** The 13 months' requests have all answered. */
	private static boolean allMonthsIn(ExpandableListView list) {
		try {
			return list != null && list.getExpandableListAdapter() != null
					&& list.getExpandableListAdapter().getChildrenCount(12) >= 0;
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	private static View child(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Builds the first row of group 0 through the adapter, with no view to reuse.
		return adapter.getChildView(0, 0, true, null, (ViewGroup) list);
	}

	private static String text(Object root, int id) {
		// root may be a View, such as a header's parent, or an Activity.
		View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		// A missing view reads as "", so a poll keeps waiting instead of failing.
		return view == null ? "" : ((TextView) view).getText().toString();
	}

}
