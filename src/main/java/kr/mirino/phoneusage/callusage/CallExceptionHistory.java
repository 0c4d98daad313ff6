package kr.mirino.phoneusage.callusage;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Call totals of one discounted number for one period (a row of call_exception_month).
 */
public class CallExceptionHistory extends CallHistory {

	public String number;

	public CallExceptionHistory(Cursor cur) {
		super(cur);
		number = cur.getString(cur.getColumnIndex(CallUsageProvider.COL_NUMBER));
	}

	public CallExceptionHistory(long date, String number) {
		super(date);
		this.number = number;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = super.getContentValues();
		cv.put(CallUsageProvider.COL_NUMBER, number);
		return cv;
	}
}
