package kr.mirino.phoneusage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Contact lookups for the discount-exception lists.
 */
public class ContactUtil {

	/** The display name of the contact with this number, or null when there is none. */
	public static String getName(Context context, String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				return cur.getString(0);
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return null;
	}
}
