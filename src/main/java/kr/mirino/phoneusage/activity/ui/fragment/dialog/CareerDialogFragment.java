/*
 * First step of a plan setup wizard: the user picks a carrier, and the choice routes to the next
 * dialog, with every step sharing one Hashtable of answers. Choosing MVNO opens a sub-brand
 * picker. Choosing custom opens custom data entry with a fresh CustomPlanAdapter. Any named
 * carrier is stored under "carrier" before the plan picker opens.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;

public class CareerDialogFragment extends GeneticDialogFragment {
	private SelectListView list;
	private String key;
	private String value;
	private FragmentActivity activity;

	private GeneticPlanAdapter plan;

	public CareerDialogFragment() {

	}

	public CareerDialogFragment(Hashtable<String, String> data, GeneticPlanAdapter adapter) {
		this.activity = getActivity();
		this.data = data;
		this.plan = adapter;
	}

	public void onStart() {
		super.onStart();
		// Without an answer table the wizard cannot continue, so the dialog closes at once.
		if (data == null) {
			dismiss();
			return;
		}
		activity = getActivity();

		setTitle(R.string.init_career_plan_title);
		setPositiveButton(activity.getString(R.string.common_next), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String newValue = ((CareerDialogFragment) CareerDialogFragment.this).list
						.getValue();
				if (newValue.equals("mvno")) {
					SubBrandSelectDialogFragment dialog = new SubBrandSelectDialogFragment(data);
					FragmentSupportActivity.showDialog(CareerDialogFragment.this, dialog);
				} else if (newValue.equals("custom")) {
					plan = new CustomPlanAdapter();
					CustomDataCallMsgDialogFragment dialog = new CustomDataCallMsgDialogFragment(data, plan, CustomDataCallMsgDialogFragment.TYPE_DATA);
					FragmentSupportActivity.showDialog(CareerDialogFragment.this, dialog);
				} else {
					// Writes only when the choice differs from the last stored one; picking KT
					// twice puts "kt" once, and value tracks the last write.
					if (value == null || !value.equals(newValue)) {
						key = "carrier";
						value = newValue;
						data.put(key, value);
					}
					PlanDialogFragment dialog = new PlanDialogFragment(data);
					FragmentSupportActivity.showDialog(CareerDialogFragment.this, dialog);
				}
			}

		});
		setNegativeButton(activity.getString(R.string.common_prev), null);
		// OK waits for a row click.
		setEnablePositiveButton(false);

		TextView description = new TextView(activity);
		description.setText("Carrier");
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ArrayList<KeyValue> strings = new ArrayList<KeyValue>();
		// Each entry pairs a shown label with the code the OK handler compares; mvno and custom
		// branch off, and the rest are stored as carrier codes.
		strings.add(new KeyValue("SKT", "skt"));
		strings.add(new KeyValue("KT", "kt"));
		strings.add(new KeyValue("LG U+", "lgu"));
		strings.add(new KeyValue("MVNO (알뜰폰)", "mvno"));
		strings.add(new KeyValue("기타 (수동 설정)", "custom"));
		list = new SelectListView(activity);
		list.setItems(strings);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Once a row is chosen, focus moves to OK, OK is enabled, and the list redraws to
				// show the selection.
				list.setItemsCanFocus(false);
				getMainView().findViewById(R.id.ok).requestFocus();
				setEnablePositiveButton(true);
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		});

		ll.addView(list);
		setView(ll);
	}
}
