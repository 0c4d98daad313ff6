/*
 * Shows a dialog listing per-number usage exceptions, for calls or for messages depending on the
 * constructor flag, which also picks the pair of provider URIs used by every query and delete.
 * onStart builds the buttons and a SelectListView, then loadExceptionList reads the exception rows
 * newest first, turns each into a multi-line label keyed by the stripped number, and fills the
 * list. Selecting a row enables delete, which removes that number from both the exception and
 * monthly-exception URIs, clears and regenerates the matching monthly usage, reloads the list and
 * sends an update broadcast. Add opens an ExceptionPeopleDialogFragment with this dialog set as
 * its back stack.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.ContactUtil;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.callusage.CallUsageException;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageException;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;

public class ExceptionDialogFragment extends GeneticDialogFragment {
	private ArrayList<CallUsageException> callUsageExceptionList;
	private ArrayList<MessageUsageException> msgUsageExceptionList;
	private FragmentActivity activity = getActivity();
	private GeneticPlanAdapter plan;
	private SelectListView list;
	/**
	 * Set only by the flag constructor; when it stays null, as after the no-arg constructor,
	 * onStart dismisses the dialog at once.
	 */
	private Uri exceptionUri;
	private boolean isCallException;
	/**
	 * Monthly counterpart of exceptionUri; delete removes the number from both, so neither table
	 * keeps rows for it.
	 */
	private Uri monthExceptionUri;
	public ExceptionDialogFragment() {
	}

	/**
	 * true selects the call provider URIs, false the message ones; the same flag later picks the
	 * list loader, the title and the cache reset.
	 */
	public ExceptionDialogFragment(boolean callException) {
		isCallException = callException;
		if (isCallException) {
			exceptionUri = CallUsageProvider.URI_EXCEPTION;
			monthExceptionUri = CallUsageProvider.URI_EXCEPTION_MONTH;
		} else {
			exceptionUri = MessageUsageProvider.URI_EXCEPTION;
			monthExceptionUri = MessageUsageProvider.URI_EXCEPTION_MONTH;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without URIs there is nothing to query or delete, so the dialog closes before any button
		// or list is built.
		if (exceptionUri == null) {
			dismiss();
			return;
		}
		// Read again here because the fragment is attached by onStart; the button handlers use
		// this reference for resolver calls and strings.
		activity = getActivity();
		if (isCallException)
			setTitle(R.string.exception_call_title);
		else
			setTitle(R.string.exception_msg_title);
		
		Cons.log(this,"activity " + activity);
		setPositiveButton(activity.getString(R.string.exception_add), new OnClickListener() {

			@Override
			public void onClick(View v) {
				GeneticDialogFragment nextDialog = new ExceptionPeopleDialogFragment(isCallException);
				nextDialog.setBackStack(ExceptionDialogFragment.this);
				FragmentSupportActivity.showDialog(ExceptionDialogFragment.this, nextDialog);
			}

		});
		setNeutralButton(activity.getString(R.string.exception_delete), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getValue is the key of the picked row, the stripped number stored by the
				// loaders, so nothing is deleted until a row has been chosen.
				if(list!=null&&list.getValue()!=null){
					Cons.log("numberd "+list.getValue());
					String where="number = '"+list.getValue()+"'";
					activity.getContentResolver().delete(exceptionUri, where, null);
					activity.getContentResolver().delete(monthExceptionUri, where, null);
					// Runs after both deletes, so the cache reset and the regeneration see the
					// tables without the removed number.
					if (isCallException) {
						CallUsageExceptionUtil.clearCache();
						CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(getActivity());
					} else {
						MessageUsageException.clearCache();
						MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(getActivity());
					}
					// Reloading drops the selection, so delete stays disabled until another row is
					// clicked.
					setEnableNeutralButton(false);
					loadExceptionList();
					activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
				}

			}
		});
		setNegativeButton(activity.getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Starts disabled; only the item click listener below turns it on.
		setEnableNeutralButton(false);

		LinearLayout ll = new LinearLayout(activity);

		ll.setOrientation(LinearLayout.VERTICAL);
		list = new SelectListView(activity);
		// Must follow the creation of list, because both loaders end by calling list.setItems.
		loadExceptionList();
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setEnableNeutralButton(true);
				getMainView().findViewById(R.id.neutral_focus).requestFocus();
			}

		});
		ll.addView(list);
		setView(ll);

	}

	private void loadExceptionList() {
		if (isCallException)
			loadCallExceptionList();
		else
			loadMsgExceptionList();
	}

	/**
	 * Reads every row of exceptionUri, newest date first, then adds one KeyValue per row that has
	 * a number. The label is the contact name, with the formatted number in parentheses only when
	 * a name was found; a second line gives the discount rate and, when discountMax is above 0,
	 * the cap in minutes; a third line depends on type, where 1 selects the received-too text. A
	 * number with no contact, rate 50 and max 0 gives the bare number, then "  50" plus the
	 * percent text, then the type line.
	 */
	private void loadCallExceptionList() {
		callUsageExceptionList = new ArrayList<CallUsageException>();
		Cursor cur = getActivity().getContentResolver().query(exceptionUri, null, null, null, "date DESC");
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			callUsageExceptionList.add(new CallUsageException(cur));
		}
		cur.close();
		ArrayList<KeyValue> strings = new ArrayList<KeyValue>();
		for (CallUsageException item : callUsageExceptionList) {
			// Rows without a number are skipped, so they never appear and cannot be picked for
			// delete.
			if (!TextUtils.isEmpty(item.number)) {
				// The stripped form is written back on the item and used both for the contact
				// lookup and as the row key that delete matches on.
				item.number = Cons.stripPhoneNumber(item.number);
				String name = ContactUtil.getName(getActivity(), item.number);
				if(TextUtils.isEmpty(name)){
					name = item.number;
				}
				StringBuilder sb = new StringBuilder();
				sb.append(name + (item.number.equals(name) ? ""  :" (" + PhoneNumberUtils.formatNumber(item.number)+")"));
				sb.append("\n");
				sb.append("  "+item.discountRate + " " + getString(R.string.exception_discount_percent));
				if (item.discountMax > 0)
				sb.append(",  " + getString(R.string.exception_max) + " " + item.discountMax + getString(R.string.unit_minite));
				if (item.type == 1)
					if (isCallException)
						sb.append("\n  " + getString(R.string.exception_call_received_too));
					else
						sb.append("\n  " + getString(R.string.exception_msg_received_too));
				else if (isCallException)
					sb.append("\n  " + getString(R.string.exception_call_sent_only));
				else
					sb.append("\n  " + getString(R.string.exception_msg_sent_only));
				
				strings.add(new KeyValue(sb.toString(), String.valueOf(item.number)));
			}
		}
		// With no usable rows, one placeholder row keyed "-1" is shown so the list is not blank.
		if (strings.size() == 0)
			strings.add(new KeyValue(getString(R.string.exception_empty), "-1"));
		list.setItems(strings);
	}

	/**
	 * Same flow as loadCallExceptionList over MessageUsageException rows; the label differs only
	 * in the unit after the cap, R.string.unit_num instead of minutes.
	 */
	private void loadMsgExceptionList() {
		msgUsageExceptionList = new ArrayList<MessageUsageException>();
		Cursor cur = getActivity().getContentResolver().query(exceptionUri, null, null, null, "date DESC");
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			msgUsageExceptionList.add(new MessageUsageException(cur));
		}
		cur.close();
		ArrayList<KeyValue> strings = new ArrayList<KeyValue>();
		for (MessageUsageException item : msgUsageExceptionList) {
			if (!TextUtils.isEmpty(item.number)) {
				item.number = Cons.stripPhoneNumber(item.number);
				String name = ContactUtil.getName(getActivity(), item.number);
				if(TextUtils.isEmpty(name)){
					name = item.number;
				}
				StringBuilder sb = new StringBuilder();
				sb.append(name + (item.number.equals(name) ? ""  :" (" + PhoneNumberUtils.formatNumber(item.number)+")"));
				sb.append("\n");
				sb.append("  "+item.discountRate + " " + getString(R.string.exception_discount_percent));
				if (item.discountMax > 0)
				sb.append(",  " + getString(R.string.exception_max) + " " + item.discountMax + getString(R.string.unit_num));
				if (item.type == 1)
					if (isCallException)
						sb.append("\n  " + getString(R.string.exception_call_received_too));
					else
						sb.append("\n  " + getString(R.string.exception_msg_received_too));
				else if (isCallException)
					sb.append("\n  " + getString(R.string.exception_call_sent_only));
				else
					sb.append("\n  " + getString(R.string.exception_msg_sent_only));

				strings.add(new KeyValue(sb.toString(), String.valueOf(item.number)));
			}
		}
		if (strings.size() == 0)
			strings.add(new KeyValue(getString(R.string.exception_empty), "-1"));
		list.setItems(strings);
	}

}
