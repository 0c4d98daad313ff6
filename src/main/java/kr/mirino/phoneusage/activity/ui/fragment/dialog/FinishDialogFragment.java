/*
 * Shows the last step of plan setup. onStart fills the shared dialog frame with a message and the
 * chosen plan's info view, built from the collected data table. The OK button commits that plan:
 * it clears the point, refill and seek-bar preferences and the previous adapter's plan
 * preferences, saves and installs the new adapter, and broadcasts a data update. It may then add a
 * call-usage exception record, and finally rebuilds and shows the notification.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.R;

import java.util.Hashtable;
import java.util.Locale;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.callusage.CallUsageException;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;

public class FinishDialogFragment extends GeneticDialogFragment {

	private GeneticPlanAdapter plan;

	public FinishDialogFragment() {
		super();
	}

	public FinishDialogFragment(Hashtable<String, String> data, GeneticPlanAdapter plan) {
		super();
		activity = getActivity();
		this.data = data;
		this.plan = plan;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a plan and its data table there is nothing to show or commit, so the dialog
		// closes at once; this is the state left by the empty constructor.
		if (plan == null || data == null) {
			dismiss();
			return;
		}
		activity = getActivity();

		setTitle(R.string.finish_title);
		setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Pref.save(activity, "pref_point_total_value", 0);

				Pref.resetRefillData(getContext());
				Pref.resetCalSeekBarData(getContext());

				// These preferences come from the adapter installed before this commit, so the
				// clearing must run before saveSetting and setNewAdapter below.
				SharedPreferences.Editor edit = PlanAdapter.getAdapter(activity).getPlanSharedPreferences(activity).edit();
				edit.clear();
				edit.commit();

				plan.saveSetting(activity);
				PlanAdapter.setNewAdapter(activity, plan);

				activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));

				// The data table must hold a locale entry. Only when it equals the country code of
				// Locale.KOREA is a record added: number 114, discount rate 100, discount max -1
				// and type 1, stamped with the current time.
				if (data.get("locale").equals(Locale.KOREA.getCountry())) {
					CallUsageException cu = new CallUsageException();
					cu.date = System.currentTimeMillis();
					cu.number = "114";
					cu.discountRate = 100;
					cu.discountMax = -1;
					cu.type = 1;
					cu.insert(activity);
				}
				Cons.log("clearca1 " + getContext());
				Cons.log("clearca2 " + PlanAdapter.getAdapter(getContext()));
				// getAdapter now returns the newly installed adapter, so its cache is cleared
				// before the notification is built from it.
				PlanAdapter.getAdapter(getContext()).clearNotificationCache();

				Notification noti = PlanAdapter.getAdapter(getContext()).getNotification(getContext());
				NotificationService.showNotification(getContext(), noti);

				if(getActivity() instanceof FragmentSupportActivity){
				}
			}
		});

		setNegativeButton(activity.getString(R.string.common_prev), null);
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(activity);
		text.setText(R.string.finish_message);
		ll.addView(text);
		// init must run before getPlanInfo so the info view reflects the collected data.
		plan.init(data);
		Cons.log("seele finish1 " + plan.data + " " + plan.call);
		View planView = plan.getPlanInfo(activity);
		Cons.log("seele finish2 " + plan.data + " " + plan.call);
		((TextView) planView.findViewById(R.id.title)).setTextColor(Color.LTGRAY);
		planView.setBackgroundDrawable(null);
		if (planView != null)
			ll.addView(planView);
		setView(ll);

		getMainView().findViewById(R.id.ok_button).requestFocus();
	}
}
