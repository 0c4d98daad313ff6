package kr.mirino.phoneusage.msgusage;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Message counts of one discounted number for one period (a row of msg_exception_month).
 */
public class MessageExceptionHistory extends MessageHistory {

	public String number;

	public MessageExceptionHistory(Cursor cur) {
		super(cur);
		number = cur.getString(cur.getColumnIndex(MessageUsageProvider.COL_NUMBER));
	}

	public MessageExceptionHistory(long date, String number) {
		super(date);
		this.number = number;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = super.getContentValues();
		cv.put(MessageUsageProvider.COL_NUMBER, number);
		return cv;
	}
}
