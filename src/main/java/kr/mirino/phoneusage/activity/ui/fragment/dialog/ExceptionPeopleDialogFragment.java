/*
 * Builds the add-exception dialog in code each time it starts. A search box feeds a contacts
 * search task, and a result list copies a picked number into the number field; rate, cap and
 * received-too fields follow. Confirming with a number and a rate saves a call or message
 * exception, as isCallException says. It then regenerates that kind's exception month rows and
 * opens the exception list dialog. isCallException survives recreation through the saved state,
 * because the no-argument constructor leaves it false.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.activity.ui.TitleUnitEditText;
import kr.mirino.phoneusage.callusage.CallUsageException;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.callusage.ContactSearchAsyncTask;
import kr.mirino.phoneusage.callusage.UsageException;
import kr.mirino.phoneusage.msgusage.MessageUsageException;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;

/**
 * Adds a discount exception: a number typed in or picked from the contacts search (names, or
 * Hangul initials), the discount in percent, the monthly cap (minutes for calls, a count for
 * messages; empty for none) and whether received usage counts against the cap too (type 1).
 * Saving rebuilds the exception month rows and returns to the exception list.
 */
public class ExceptionPeopleDialogFragment extends GeneticDialogFragment {

	private boolean isCallException;

	private SelectListView list;

	private TitleUnitEditText number;

	private TitleUnitEditText rate;

	private TitleUnitEditText max;

	private CheckBox receivedToo;

	private ContactSearchAsyncTask searchTask;

	/**
	 * Used when the system recreates the fragment; onCreate then restores isCallException from the
	 * saved state.
	 */
	public ExceptionPeopleDialogFragment() {
	}

	public ExceptionPeopleDialogFragment(boolean isCallException) {
		this.isCallException = isCallException;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current value is the default, so a bundle without the key keeps what the
			// constructor set.
			isCallException = savedInstanceState.getBoolean("isCallException", isCallException);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isCallException", isCallException);
	}

	@Override
	public void onStart() {
		super.onStart();
		// activity is inherited from GeneticDialogFragment; save and the button handlers use it.
		activity = getActivity();
		setTitle(R.string.exception_people_title);

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);

		EditText search = new EditText(activity);
		search.setHint(R.string.exception_people_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit starts a new search, and search cancels the one still running.
				search(s.toString());
			}
		});
		ll.addView(search);

		list = new SelectListView(activity);
		list.setItems(new ArrayList<KeyValue>());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked entry's value is passed through Cons.stripPhoneNumber before it
				// fills the number field.
				number.setText(Cons.stripPhoneNumber(list.getValue()));
			}
		});
		// Height 0 with weight 1 gives the list whatever height the other fields leave.
		ll.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		number = new TitleUnitEditText(activity);
		number.setTitle(R.string.exception_people_number);
		number.setInputType(InputType.TYPE_CLASS_PHONE);
		ll.addView(number);

		rate = new TitleUnitEditText(activity);
		rate.setTitle(R.string.exception_people_rate);
		rate.setUnit("%");
		rate.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Starts at 100 percent.
		rate.setText("100");
		ll.addView(rate);

		max = new TitleUnitEditText(activity);
		max.setTitle(R.string.exception_people_max);
		max.setUnit(isCallException ? R.string.unit_minute : R.string.message_count_suffix);
		max.setInputType(InputType.TYPE_CLASS_NUMBER);
		ll.addView(max);

		receivedToo = new CheckBox(activity);
		receivedToo.setText(R.string.exception_people_received_too);
		ll.addView(receivedToo);

		setView(ll);

		setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a number or a rate the click returns without saving; the cap may stay
				// empty.
				if (TextUtils.isEmpty(number.getText()) || TextUtils.isEmpty(rate.getText())) {
					return;
				}
				save();
				FragmentSupportActivity.showDialog(ExceptionPeopleDialogFragment.this,
						new ExceptionDialogFragment(isCallException));
			}
		});
		setNegativeButton(activity.getString(R.string.cancel), null);
		// An empty key fills the list before the user types anything.
		search("");
	}

	/** Runs the contacts search; its result comes back through updateList. */
	private void search(String key) {
		if (searchTask != null) {
			// A cancelled AsyncTask gets no onPostExecute, so an older, slower search cannot
			// finish normally after a newer one starts; true also interrupts its running thread.
			searchTask.cancel(true);
		}
		searchTask = new ContactSearchAsyncTask(this);
		searchTask.execute(key);
	}

	/**
	 * Receives the search result and replaces the list's items with it.
	 */
	public void updateList(ArrayList<KeyValue> result) {
		list.setItems(result);
	}

	private void save() {
		UsageException exception = isCallException ? new CallUsageException() : new MessageUsageException();
		exception.date = System.currentTimeMillis();
		exception.number = Cons.stripPhoneNumber(number.getText());
		exception.discountRate = Integer.valueOf(rate.getText());
		// An empty cap is stored as -1; a typed 30 stays 30, in minutes or messages by kind.
		exception.discountMax = TextUtils.isEmpty(max.getText()) ? -1 : Integer.valueOf(max.getText());
		// Type 1 counts received usage against the cap as well; leaving the box unchecked gives 0.
		exception.type = receivedToo.isChecked() ? 1 : 0;
		exception.insert(activity);
		if (isCallException) {
			// The month rows are rebuilt after the insert, so they include the new exception.
			CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(activity);
		} else {
			MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(activity);
		}
	}
}
