/*
 * Holds one call or message record as a plain mutable value and converts it between Android Cursor
 * rows and ContentValues. getSMSData and getContentValuesForSMS use the columns date, number, type
 * and text, while getCallData and getContentValuesForCall use duration in place of text. A record
 * written with one pair is therefore read back with the matching reader. clone copies every field
 * into a fresh instance so one record can be split into several.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.ContentValues;
import android.database.Cursor;

import kr.mirino.phoneusage.DateUtil;

public class CallMsgLog {

	public static final int TYPE_INCOMING = 1;
	public static final int TYPE_OUTGOING = 2;
	public static final int TYPE_MISSED = 3;
	public static final int TYPE_BLOCKED = 4; // 휴대폰에서 블럭한 목록에서,      

	/**
	 * These are bases added to a raw provider kind rather than kinds of their own, e.g. a raw SMS
	 * type 1 is stored as 1 + TYPE_SMS = 21.
	 */
	public static final int TYPE_SMS = 20;
	public static final int TYPE_MMS = 30;
	public static final int TYPE_CALL = 10;

	public int type;
	public long date;
	public String number;
	public String message;

	/**
	 * Copied by clone but written by neither getContentValues method.
	 */
	public int arg1;
	
	public long duration;
	public String name;

	public CallMsgLog(int type, String number, long date, String message) {
		this.type = type;
		this.number = number;
		this.date = date;
		this.message = message;
	}

	public CallMsgLog(int type, String number, long date, long duration) {
		this.type = type;
		this.number = number;
		this.date = date;
		this.duration = duration;
	}

	public CallMsgLog() {
	}
	
	/**
	 * Builds a new instance field by field rather than through Object.clone, and the class does
	 * not implement Cloneable. The string fields are shared, which cannot leak changes because
	 * String is immutable.
	 */
	public CallMsgLog clone() {
		CallMsgLog newLog = new CallMsgLog();
		newLog.number = this.number;
		newLog.type = this.type;
		newLog.date = this.date;
		newLog.duration = this.duration;
		newLog.message = this.message;
		newLog.name = this.name;
		newLog.arg1 = this.arg1;
		
		return newLog;
	}

	public static CallMsgLog getSMSData(Cursor cur) {
		long date = cur.getLong(cur.getColumnIndex("date"));
		String number = cur.getString(cur.getColumnIndex("number"));
		int type = cur.getInt(cur.getColumnIndex("type"));
		String message = cur.getString(cur.getColumnIndex("text"));

		return new CallMsgLog(type, number, date, message);
	}

	public static CallMsgLog getCallData(Cursor cur) {
		long date = cur.getLong(cur.getColumnIndex("date"));
		String number = cur.getString(cur.getColumnIndex("number"));
		int type = cur.getInt(cur.getColumnIndex("type"));
		long duration = cur.getLong(cur.getColumnIndex("duration"));

		return new CallMsgLog(type, number, date, duration);
	}

	/**
	 * message stays null for call records, so that slot prints as "null". duration stays 0 for
	 * message records.
	 */
	public String toString() {
		String st = DateUtil.getReadableTime(date) + " T: " + type;
		return st + " " + number + " " + message + " " + duration;
	}

	public ContentValues getContentValuesForSMS() {
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("number", number);
		cv.put("type", type);
		cv.put("text", message);

		return cv;
	}

	public ContentValues getContentValuesForCall() {
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("number", number);
		cv.put("type", type);
		cv.put("duration", duration);

		return cv;
	}

}
