/*
 * Shows a calendar grid for choosing a day of the month, and on Next stores that day as
 * "resetDate" in the shared data table. It then opens FinishDialogFragment with the same table and
 * plan, so entries from earlier steps carry forward. Without a data table the dialog closes itself
 * in onStart. Next stays disabled until a day is tapped.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.CalendarGridView;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;

public class ResetDateDialogFragment extends GeneticDialogFragment {

	/**
	 * Last entry written to data; value is compared with each new pick to skip rewriting an
	 * unchanged day.
	 */
	protected String key;
	protected String value;
	private CalendarGridView cgv;
	private GeneticPlanAdapter plan;

	public ResetDateDialogFragment() {
	}

	public ResetDateDialogFragment(Hashtable<String, String> data, GeneticPlanAdapter plan) {
		this.data = data;
		this.plan = plan;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A fragment recreated through the no-argument constructor has no table, so it closes
		// instead of running a flow with no state.
		if (data == null) {
			dismiss();
			return;
		}
		Cons.log(this, "loc " + plan);
		activity = getActivity();
		setTitle(R.string.dialog_reset_date_title);

		setPositiveButton(this.getString(R.string.dialog_next), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// grid positions are zero-based, days of month start at 1
				String newValue = String.valueOf(cgv.getSelectedItemPosition() + 1);

				// Writes on the first press and whenever the day differs from the last stored one.
				if (value == null || !value.equals(newValue)) {
					key = "resetDate";
					value = newValue;
					data.put(key, value);
				}

				// The same table instance is handed on, so FinishDialogFragment sees everything
				// collected so far.
				GeneticDialogFragment nextDialog = new FinishDialogFragment(data, plan);
				FragmentSupportActivity.showDialog(ResetDateDialogFragment.this, nextDialog);
			}
		});

		setNegativeButton(activity.getString(R.string.dialog_cancel), null);

		setEnablePositiveButton(false);

		cgv = new CalendarGridView(activity);
		cgv.requestFocus();
		cgv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setEnablePositiveButton(true);
				boolean focus = getMainView().findViewById(R.id.button).requestFocus();
				Cons.log("erwqfocus " + focus);

				// Focus is requested again 100 ms later by a one-shot message. The Handler is made
				// on the click's thread, so the retry also runs on the UI thread.
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						getMainView().findViewById(R.id.button).requestFocus();
						return false;
					}
				}).sendEmptyMessageDelayed(0, 100);
			}
		});
		setView(cgv);
	}
}
