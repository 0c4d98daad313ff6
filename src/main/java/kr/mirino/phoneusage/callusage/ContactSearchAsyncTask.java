/*
 * Searches the device's phone contacts on a background thread for names that match a typed key,
 * then passes the matches to ExceptionPeopleDialogFragment.updateList on the UI thread. Each match
 * becomes a KeyValue. Its label is the name with the formatted number on a second line, and its
 * value is the number as stored.
 */
package kr.mirino.phoneusage.callusage;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.ExceptionPeopleDialogFragment;

public class ContactSearchAsyncTask extends AsyncTask<String, Boolean, ArrayList<KeyValue>> {
	/**
	 * Kept in a field so onCancelled can close it if the task is cancelled during the scan.
	 */
	private Cursor cur;
	private ExceptionPeopleDialogFragment mActivity;

	public ContactSearchAsyncTask(ExceptionPeopleDialogFragment activity) {
		mActivity = activity;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (cur != null && !cur.isClosed())
			cur.close();
	}

	@Override
	protected void onPostExecute(ArrayList<KeyValue> result) {
		mActivity.updateList(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<KeyValue> doInBackground(String... query) {
		return getSuggestions(query[0]);
	}

	private ArrayList<KeyValue> getSuggestions(String searchKey) {
		ArrayList<KeyValue> itemList = new ArrayList<KeyValue>();
		// Both the key and every name are lowercased, so matching ignores case. A null key becomes
		// empty, and every name contains the empty string on the substring branch.
		String key = searchKey == null ? "" : searchKey.toLowerCase();

		String[] projection = new String[] { ContactsContract.Contacts._ID,
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.NUMBER };

		// Only contact rows that have a phone number are read. Column 1 is the display name and
		// column 2 the number.
		String selection = Phone.NUMBER + " IS NOT NULL";

        cur = mActivity.getActivity().getContentResolver().query(Phone.CONTENT_URI, projection, selection, null,
				null);

		if (cur != null) {
			cur.moveToFirst();

			if (!cur.isAfterLast()) {
				while (cur.isAfterLast() == false) {
					String name = cur.getString(1) == null ? "" : cur.getString(1).toLowerCase();

					String result = null;

					// Jaso decides the mode for the whole scan. When isChosungSearch accepts the
					// key, each name is tested with compareChosung; otherwise a plain substring
					// test is used.
					if (Jaso.isChosungSearch(key)) {
						if (Jaso.compareChosung(key, name)) {
							result = cur.getString(1);
							String number = cur.getString(2);

							String label = result
									+ "\n"
									+ PhoneNumberUtils.formatNumber(number);

							itemList.add(new KeyValue(label, number));

						}
					} else {
						if (name.contains(key)) {
							result = cur.getString(1);
							String number = cur.getString(2);

							String label = result
									+ "\n"
									+ PhoneNumberUtils.formatNumber(number);

							itemList.add(new KeyValue(label, number));
						}
					}

					cur.moveToNext();
				}
			}

			if (cur != null && !cur.isClosed())
				cur.close();
		}

		return itemList;
	}
}
