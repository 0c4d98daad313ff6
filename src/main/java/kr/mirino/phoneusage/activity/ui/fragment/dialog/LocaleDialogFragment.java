/*
 * First step of a setup wizard, shown as a dialog: the user picks either Korea or "other", the
 * choice is stored under "locale" in the shared data table, and the next dialog is chosen from
 * that choice and opened with this one as its back-stack entry. The whole view is built in
 * onStart, and only once the fragment is attached.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;

public class LocaleDialogFragment extends GeneticDialogFragment {

	private SelectListView list;
	private GeneticPlanAdapter plan;
	private FragmentActivity activity;
	
	public LocaleDialogFragment() {
	}
	
	/**
	 * Keeps the wizard's shared data table and plan so they can be passed on; activity is looked
	 * up again in onStart.
	 */
	public LocaleDialogFragment(Hashtable<String, String> data, GeneticPlanAdapter plan) {
		
		activity = getActivity();
		this.data = data;
		this.plan = plan;
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Without an attached activity nothing is built, so the dialog stays empty.
		if (getActivity() != null) {

			activity = getActivity();
			setTitle(R.string.conf_locale_title);
			Cons.log(this, "activity " + activity);

			setPositiveButton(activity.getString(R.string.next), new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String key = "locale";
					String value = list.getValue();

					data.put(key, value);
					
					GeneticDialogFragment f;
					
					// Locale.KOREA.getCountry() is "KR", which matches the value given to the
					// Korea row; "other" never matches, so that row always takes the custom-plan
					// branch.
					if (value.equals(Locale.KOREA.getCountry())) {
						f = new CareerDialogFragment(data, null);
					} else {
						// Replaces any plan passed to the constructor with a new custom plan for
						// the non-Korean path.
						plan = new CustomPlanAdapter();
						f = new CustomDataCallMsgDialogFragment(data, plan, 0);
					}
					
					// Registers this dialog as the back target so the next step can return to it.
					f.setBackStack(LocaleDialogFragment.this);
					FragmentSupportActivity.showDialog(LocaleDialogFragment.this, f);
				}
			});

			setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			// Next stays disabled until an item is clicked.
			setEnablePositiveButton(false);

			LinearLayout ll = new LinearLayout(activity);
			ll.setOrientation(LinearLayout.VERTICAL);

			ArrayList<KeyValue> strings = new ArrayList<KeyValue>();

			// Each row pairs a display label with the stored value; the value is what
			// list.getValue() returns in the Next handler.
			strings.add(new KeyValue(Locale.KOREA.getDisplayCountry(), Locale.KOREA.getCountry()));
			strings.add(new KeyValue(getString(R.string.locale_other), "other"));
			
			list = new SelectListView(activity);

			list.requestFocus();
			list.setItems(strings);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Enables Next and moves focus to it so the choice can be confirmed at once.
					setEnablePositiveButton(true);
					getMainView().findViewById(R.id.btnPositive).requestFocus();
				}
				
			});

			ll.addView(list);

			setView(ll);
		}
	}
}
