/*
 * Holds a date value with sent and received SMS and MMS counts, and moves them between a database
 * cursor, ContentValues and in-memory tallies. add(CallMsgLog) classifies a log entry by its type
 * code and bumps one counter, while add(Cursor) folds a stored row into the running totals.
 * Reading and writing use the same five column names, so those names must stay in step. getString
 * formats a count and its suffix for display.
 */
package kr.mirino.phoneusage.msgusage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.phoneadapter.CallMsgLog;

public class MessageHistory {
	public long	date;
	
	public long sendCount;
	public long sendMMSCount;
	
	public long receiveCount;
	public long receiveMMSCount;
	
	public MessageHistory() {
		
	}
	
	public MessageHistory(long date) {
		this.date = date;
	}
	
	/**
	 * Reads a row with the same columns that getContentValues writes; the cursor must already be
	 * positioned on a row.
	 */
	public MessageHistory(Cursor cur) {
		date = cur.getLong(cur.getColumnIndex("date"));
		sendCount = cur.getLong(cur.getColumnIndex("send_count"));
		sendMMSCount = cur.getLong(cur.getColumnIndex("send_mms_count"));
		receiveCount = cur.getLong(cur.getColumnIndex("receive_count"));
		receiveMMSCount = cur.getLong(cur.getColumnIndex("receive_mms_count"));
	}
	
	/**
	 * Produces the raw date and the four totals, e.g. "0\n S: 1 SM: 0 R: 2 RM: 1".
	 */
	public String toString(Context context) {
		String st = "" + date;
		st += "\n S: " + sendCount + " SM: " + sendMMSCount;
		st += " R: " + receiveCount + " RM: " + receiveMMSCount;
		return st;
	}
	
	/**
	 * Returns the number and its suffix as separate elements; the sentinel count yields the
	 * infinity sign with an empty suffix, otherwise 5 gives {"5", " " plus the suffix}.
	 */
	public static String[] getString(Context context, long count) {   //String[0] 말고 suffix 를 붙이는 곳에서 사용하는 string
    	  if (count == -1329812301L) {  // unlimited marker
    		  return new String[] { "∞", "" };
    	  } else {
    		  return new String[] {String.valueOf(count), " " + context.getString(R.string.message_count_suffix)};
    	  }
	}
	
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("date", date);

        cv.put("send_count", sendCount);
        cv.put("send_mms_count", sendMMSCount);

        cv.put("receive_count", receiveCount);
        cv.put("receive_mms_count", receiveMMSCount);
        
        return cv;
	}
	
	public void add(CallMsgLog data) {
		boolean error = false;
		boolean incoming = false;
		boolean mms = false;

		// The last decimal digit picks direction: 1 is incoming and 2 outgoing, and any other
		// digit marks the entry as an error so nothing is counted; type 31 gives 1, incoming.
		switch (data.type % 10 ) {  //send/receive type
		case 2:
			incoming = false;
			break;
		case 1:
			incoming = true;
			break;
		default :
			incoming = false;
			error = true;
		}

		// Dropping the last digit picks the kind: 20 is SMS and 30 is MMS, while any other value
		// leaves mms false, so the entry counts as SMS; type 31 gives 30, an incoming MMS.
		switch (data.type / 10 * 10 ) {   //mms/sms type
		case 20:
			mms = false;
			break;
		case 30:
			mms = true;
			break;
		default :
		}
		
		if (!error) {
			if (incoming) {
				if (!mms) {
					receiveCount++;
				} else { //MMS  
					receiveMMSCount++;
				}
	        } else {
	        	if(!mms) {
					sendCount++;
				} else { //MMS
					sendMMSCount++;
				}
	        }
		}
	}
	
	/**
	 * Unlike the Cursor constructor, this adds the row's counts to the current totals, while date
	 * is overwritten, so after several rows it holds the last row's date.
	 */
	public void add(Cursor cur) {
		date = cur.getLong(cur.getColumnIndex("date"));
		sendCount += cur.getLong(cur.getColumnIndex("send_count"));
		sendMMSCount += cur.getLong(cur.getColumnIndex("send_mms_count"));
		receiveCount += cur.getLong(cur.getColumnIndex("receive_count"));
		receiveMMSCount += cur.getLong(cur.getColumnIndex("receive_mms_count"));
	}
}
