/*
 * Holds one date's call tallies: outgoing and incoming counts with their total seconds, plus a
 * missed-call count. Values move between cursor rows and ContentValues under the same six column
 * names. The add methods accumulate either call log entries or a stored row, so a row can be
 * loaded, merged and written back.
 */
package kr.mirino.phoneusage.callusage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.phoneadapter.CallMsgLog;

public class CallHistory {
	public long date;
	public long sendCount;
	public long sendDuration;
	public long receiveCount;
	public long receiveDuration;
	public long missedCount;
	
	public CallHistory() {
		
	}
	
	public CallHistory(Cursor cur) {
		date = cur.getLong(cur.getColumnIndex("date"));
		sendCount = cur.getLong(cur.getColumnIndex("send_count"));
		sendDuration = cur.getLong(cur.getColumnIndex("send_duration"));
		receiveCount = cur.getLong(cur.getColumnIndex("receive_count"));
		receiveDuration = cur.getLong(cur.getColumnIndex("receive_duration"));
		missedCount = cur.getLong(cur.getColumnIndex("missed_count"));
	}
	

	public CallHistory(long time) {
		this.date = time;
	}

	public String toString(Context context){
		String st =date+"   M: "+ missedCount;
		st += "\n S: " + sendCount + " D: " + getString(context,sendDuration)[0] +" "+getString(context,sendDuration)[1] ;
		st += " R: " + receiveCount + " D: " + getString(context, receiveDuration)[0] +" "+getString(context,receiveDuration)[1];
		return st;
	}
	
	// 초 단위 시간을 30초 초과 시 올림한 분 단위로, 1분 미만이면 초 단위로 값과 단위를 반환한다.
	public static String[] getString(Context context,long second){
		String[] st;
		// One fixed sentinel value is shown as the infinity sign with an empty unit instead of
		// being converted.
		if(second == -1329812301)
			st = new String[]{"\u221e", ""};
		else {
			String sign = "";
			if (second < 0) {
				second = Math.abs(second);
				sign = "-";
			}

			Cons.log("getMin " + second);

			// Negative input is formatted from its absolute value with a minus prefix. For
			// example, 95 gives sec 35 and minute 1 and is shown as 2 minutes; 90 stays at 1
			// minute because 30 is not over 30; 25 stays as 25 seconds.
			long sec = second % 60;
			long minute = second / 60;
			if (sec > 30) {
				minute++;
			}
			if (minute > 0)
				st = new String[]{sign + String.valueOf(minute), " " + context.getString(R.string.unit_minute)};
			else
				st = new String[]{sign + String.valueOf(sec), " "+context.getString(R.string.unit_second)};
		}
		return st;
	}
	
	public void add(CallMsgLog data) {
		// Only the last decimal digit of the type is used: 1 adds an incoming call, 2 an outgoing
		// one, and 3 a missed call without duration; any other digit changes nothing.
		switch(data.type % 10) {
		case 1: 
			receiveCount++;
			receiveDuration += data.duration;
			break;
		case 2:
			sendCount++;
			sendDuration += data.duration;
			break;
		case 3:
			missedCount++;
			break;
		}
	}
	
	/**
	 * Unlike the cursor constructor, this adds the row's counters onto the current ones, while
	 * date is replaced by the row's value.
	 */
	public void add(Cursor cur) {
		date = cur.getLong(cur.getColumnIndex("date"));
		sendCount += cur.getLong(cur.getColumnIndex("send_count"));
		sendDuration += cur.getLong(cur.getColumnIndex("send_duration"));
		receiveCount += cur.getLong(cur.getColumnIndex("receive_count"));
		receiveDuration += cur.getLong(cur.getColumnIndex("receive_duration"));
		missedCount += cur.getLong(cur.getColumnIndex("missed_count"));
	}
	
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("send_count", sendCount);
		cv.put("send_duration", sendDuration);
		cv.put("receive_count", receiveCount);
		cv.put("receive_duration", receiveDuration);
		cv.put("missed_count", missedCount);
		return cv;
	}
}
