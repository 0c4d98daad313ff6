package kr.mirino.phoneusage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;

/**
 * Sets a period's usage row by hand (the usage correction dialog, the figures carried over from
 * an older install): the row with this date is updated, or inserted when there is none. Data is
 * given in MB, call time in minutes, messages as counts.
 */
public class UsageUtil {

	private static final long MB = 1024L * 1024L;

	public static long getContentProviderCount(Context context, Uri uri) {
		Cursor cur = context.getContentResolver().query(uri, new String[] { "_id" }, null, null, null);
		if (cur == null) {
			return 0;
		}
		long count = cur.getCount();
		cur.close();
		return count;
	}

	/** The mobile data of the period becomes mb, all counted as received. */
	public static void updateDataUsage(Context context, Uri uri, long date, int mb) {
		ContentValues cv = new ContentValues();
		cv.put("mobile_rx", mb * MB);
		cv.put("mobile_tx", 0);
		updateOrInsert(context, uri, date, cv, dataDefaults());
	}

	/** The WiBro (extra) data of the month becomes mb. */
	public static void updateWibroMonthUsage(Context context, long date, int mb) {
		ContentValues cv = new ContentValues();
		cv.put("extra_rx", mb * MB);
		cv.put("extra_tx", 0);
		updateOrInsert(context, DataUsageProvider.URI_DATA_MONTH, date, cv, dataDefaults());
	}

	public static void updateCallUsage(Context context, Uri uri, long date, int sendMinute, int receiveMinute) {
		ContentValues cv = new ContentValues();
		cv.put(CallUsageProvider.COL_SEND_DURATION, sendMinute * 60L);
		cv.put(CallUsageProvider.COL_RECEIVE_DURATION, receiveMinute * 60L);
		updateOrInsert(context, uri, date, cv, callDefaults());
	}

	/** The month's call time becomes minute, all counted as sent so every plan counts it. */
	public static void updateCallMonthUsage(Context context, long date, int minute) {
		updateCallUsage(context, CallUsageProvider.URI_CALL_MONTH, date, minute, 0);
	}

	public static void updateMessageUsage(Context context, Uri uri, long date, int send, int receive) {
		ContentValues cv = new ContentValues();
		cv.put(MessageUsageProvider.COL_SEND_COUNT, send);
		cv.put(MessageUsageProvider.COL_SEND_MMS_COUNT, 0);
		cv.put(MessageUsageProvider.COL_RECEIVE_COUNT, receive);
		cv.put(MessageUsageProvider.COL_RECEIVE_MMS_COUNT, 0);
		updateOrInsert(context, uri, date, cv, new ContentValues());
	}

	/** The month's messages become count sent SMS. */
	public static void updateMessageMonthUsage(Context context, long date, int count) {
		updateMessageUsage(context, MessageUsageProvider.URI_MSG_MONTH, date, count, 0);
	}

	private static ContentValues dataDefaults() {
		ContentValues cv = new ContentValues();
		for (String column : new String[] { "total_rx", "total_tx", "mobile_rx", "mobile_tx", "extra_rx", "extra_tx", "update_counter" }) {
			cv.put(column, 0);
		}
		return cv;
	}

	private static ContentValues callDefaults() {
		ContentValues cv = new ContentValues();
		cv.put(CallUsageProvider.COL_SEND_COUNT, 0);
		cv.put(CallUsageProvider.COL_RECEIVE_COUNT, 0);
		cv.put(CallUsageProvider.COL_MISSED_COUNT, 0);
		return cv;
	}

	/** New rows get the defaults for the columns cv does not set. */
	private static void updateOrInsert(Context context, Uri uri, long date, ContentValues cv, ContentValues defaults) {
		ContentResolver cr = context.getContentResolver();
		String[] args = { String.valueOf(date) };
		if (cr.update(uri, cv, "date = ?", args) == 0) {
			defaults.putAll(cv);
			defaults.put("date", date);
			cr.insert(uri, defaults);
		}
	}
}
