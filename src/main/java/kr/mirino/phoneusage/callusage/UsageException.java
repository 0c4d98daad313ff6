package kr.mirino.phoneusage.callusage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Pattern;

import kr.mirino.phoneusage.Cons;

/**
 * A discount rule for one number, a row of call_exception or msg_exception (same columns):
 * discountRate percent off, up to discountMax minutes or messages a month (0 or less: no cap);
 * type 1 caps sent and received together, any other type discounts sent usage only.
 */
public abstract class UsageException {

	public long date;
	public String number;
	public int discountRate;
	public int discountMax;
	public int type;

	/** Matches the whole stripped number. */
	public Pattern pattern;

	/** What is left of the month's cap while the exception utils tally a period. */
	public long tempMonthDiscountLeft;

	public UsageException() {
	}

	public UsageException(Cursor cur) {
		date = cur.getLong(cur.getColumnIndex("date"));
		number = cur.getString(cur.getColumnIndex("number"));
		discountRate = cur.getInt(cur.getColumnIndex("discount_rate"));
		discountMax = cur.getInt(cur.getColumnIndex("discount_max"));
		type = cur.getInt(cur.getColumnIndex("type"));
		compilePattern();
	}

	private void compilePattern() {
		String stripped = Cons.stripPhoneNumber(number);
		pattern = Pattern.compile(Pattern.quote(stripped == null ? "" : stripped));
	}

	/** Inserts the rule into its table and drops the cached rules. */
	public abstract void insert(Context context);

	protected void insert(Context context, Uri uri) {
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("number", number);
		cv.put("discount_rate", discountRate);
		cv.put("discount_max", discountMax);
		cv.put("type", type);
		context.getContentResolver().insert(uri, cv);
		compilePattern();
	}
}
