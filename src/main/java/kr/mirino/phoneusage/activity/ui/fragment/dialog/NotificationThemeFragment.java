/*
 * Offers a fixed list of notification themes in a dialog and, on confirm, saves the chosen one and
 * redraws the notification. Each list item pairs a label string with a NotificationService theme
 * constant turned into a string. The stored int is read back as a string so it can be matched
 * against those values and preselected. Confirming writes the int to the plan's preferences,
 * clears the plan's notification cache, then builds a fresh notification and shows it.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Notification;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;

/**
 * The look of the ongoing notification: one of NotificationService's themes, kept as the plan
 * preference "notification_theme"; the notification is redrawn with it.
 */
public class NotificationThemeFragment extends GeneticDialogFragment {

	private SelectListView list;

	public NotificationThemeFragment() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// The activity is fetched here rather than in the constructor because the fragment has no
		// activity until it is attached, and both click listeners use this field.
		activity = getActivity();
		setTitle(R.string.notification_theme_title);

		final GeneticPlanAdapter plan = PlanAdapter.getAdapter(activity);
		ArrayList<KeyValue> items = new ArrayList<KeyValue>();
		// Values are stored as strings so they can be compared with the stored theme and parsed
		// back with Integer.valueOf on confirm.
		items.add(new KeyValue(activity.getString(R.string.notification_theme_black), String.valueOf(NotificationService.NOTIFICATION_THEME_BLACK)));
		items.add(new KeyValue(activity.getString(R.string.notification_theme_black_80), String.valueOf(NotificationService.NOTIFICATION_THEME_BLACK_80)));
		items.add(new KeyValue(activity.getString(R.string.notification_theme_black_60), String.valueOf(NotificationService.NOTIFICATION_THEME_BLACK_60)));
		items.add(new KeyValue(activity.getString(R.string.notification_theme_white), String.valueOf(NotificationService.NOTIFICATION_THEME_WHITE)));
		items.add(new KeyValue(activity.getString(R.string.notification_theme_white_80), String.valueOf(NotificationService.NOTIFICATION_THEME_WHITE_80)));
		items.add(new KeyValue(activity.getString(R.string.notification_theme_white_60), String.valueOf(NotificationService.NOTIFICATION_THEME_WHITE_60)));
		items.add(new KeyValue(activity.getString(R.string.notification_theme_old), String.valueOf(NotificationService.NOTIFICATION_THEME_OLD)));

		list = new SelectListView(activity);
		list.setItems(items);
		// A plan with no saved theme reads as 0, so "0" is matched against the item values.
		String current = String.valueOf(plan.getPlanSharedPreferences(activity).getInt("notification_theme", 0));
		// There is no break, so if two constants were equal the later item would stay selected; if
		// none matches, no row is preselected.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).value.equals(current)) {
				list.setSelection(i);
			}
		}
		setView(list);

		setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = plan.getPlanSharedPreferences(activity).edit();
				edit.putInt("notification_theme", Integer.valueOf(list.getValue()));
				// commit writes at once, so the new theme is already saved before the cache is
				// cleared and the notification is rebuilt below.
				edit.commit();
				// Clearing first keeps getNotification from handing back a notification built with
				// the old theme.
				plan.clearNotificationCache();
				Notification noti = plan.getNotification(activity);
				NotificationService.showNotification(activity, noti);
				dismiss();
			}
		});
		// A null listener means cancelling saves nothing.
		setNegativeButton(activity.getString(R.string.cancel), null);
	}
}
