/*
 * Copies the phone's SMS, MMS and call-log rows for a time window into the app's own content
 * providers, then folds the copied records into per-day and per-month usage totals. copyMsgLog and
 * copyCallLog read the system providers through the Context given to the constructor, turn rows
 * into CallMsgLog objects, bulk-insert them and return the list. The matching updateMsgHistory or
 * updateCallHistory call then groups that list by period and merges it into stored history rows.
 * The regenerate methods rebuild month rows from stored day rows, and the last methods read
 * TrafficStats byte counters.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.CallLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.callusage.CallHistory;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataHistory;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageHistory;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;

public class GeneticPhoneAdapter extends PhoneAdapter {

	public static final Uri CUSTOM_URI = null;
	public static final String CUSTOM_DATE = null;
	public static final String[] CUSTOM_PROJECTION = null;

	public final static Uri URI_DEFAULT_CALL = CallLog.Calls.CONTENT_URI;
	public final static Uri URI_DEFAULT_SMS = Uri.parse("content://sms");
	public final static Uri URI_MMS = Uri.parse("content://mms");
	public final static Uri URI_MMS_PART = Uri.parse("content://mms/part");
	
	/**
	 * mContext, inherited from PhoneAdapter, is what every query, insert and update below resolves
	 * through.
	 */
	public GeneticPhoneAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns the SMS and MMS logs whose date lies in (start, end] after inserting them into the
	 * app's message log. It returns null when nothing was found or when bulkInsert reported no
	 * rows.
	 */
	public ArrayList<CallMsgLog> copyMsgLog(long start, long end) throws Exception {
		ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
		ArrayList<CallMsgLog> phoneDataList = new ArrayList<CallMsgLog>();
		
		copyDefaultSMSLog(phoneDataList, start, end); // sms copy 
		// Only SMS entries are in the list at this point, so only they can be promoted. A message
		// over 80 EUC-KR bytes gets 10 added to its type, e.g. 41 Hangul characters at 2 bytes
		// each make 82 bytes and turn type 22 into 32.
		for (CallMsgLog log : phoneDataList) { // 80바이트 이상일 경우, 긴글 표시를 위해, type 을 변경함. 
			if (log.message != null && log.message.getBytes("EUC-KR").length > 80) {
				log.type = log.type + 10;
			}
		}
		
		// MMS records are appended after the length pass, so the pass never raises their type.
		copyDefaultMMSLog(phoneDataList, start, end); // mms copy

		// SMS and MMS records alike are converted with the SMS column set: date, number, type and
		// text.
		for(CallMsgLog log : phoneDataList) { cvs.add(log.getContentValuesForSMS());
			Cons.log("msg_text " + log.toString());
		}
		
		// An empty batch skips bulkInsert entirely and reports no work by returning null.
		if (cvs.size() == 0) { phoneDataList = null; } else { ContentValues[] cvsArray = new ContentValues[cvs.size()];

			int i = mContext.getContentResolver().bulkInsert(MessageUsageProvider.URI_MSG_LOG, cvs.toArray(cvsArray));
			Cons.log("processSmsLog bulk unsert " + i);
			if (i <= 0) phoneDataList = null;
		}
		return phoneDataList;
	}

	public ArrayList<CallMsgLog> copyCallLog(long start, long end) {
		return copyDefaultCallLog(start, end);
	}

	protected ArrayList<CallMsgLog> copyDefaultSMSLog(ArrayList<CallMsgLog> phoneDataList, long start, long end) throws Exception {
		// The window is open at start and closed at end, so back-to-back windows (a, b] then (b,
		// c] never copy a row twice.
		String selection = "date > ? AND date <= ? ";
		String[] selectionArgs = new String[] { String.valueOf(start), String.valueOf(end) };

		String sortOrder = "date ASC";

		Cursor cur = mContext.getContentResolver().query(URI_DEFAULT_SMS, null, selection, selectionArgs, sortOrder);
		if (cur == null)
			phoneDataList = null;
		else {
			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				CallMsgLog data = getDefaultSmsDataFromCursor(cur); // copy sms

				// A number holding several recipients separated by ';' becomes one record per
				// recipient. For example, "A;B" yields two clones that differ only in number, so
				// each recipient is counted on its own.
				if (data.number != null && data.number.contains(";")) { // multi phone
					String[] size = data.number.split(";");
					for (int d = 0; d < size.length; d++) {
						Cons.log("message copyDefaultSMSLog M " + size.length + " num " + size[d] + " " + data);

						CallMsgLog multiData = data.clone();
						multiData.number = size[d];
						
						phoneDataList.add(multiData);
					}
				} else {
					phoneDataList.add(data);
					Cons.log("message copyDefaultSMSLog S " + i + " time " + data.toString());
				}
			}
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return phoneDataList;
	}

	protected ArrayList<CallMsgLog> copyDefaultMMSLog(ArrayList<CallMsgLog> phoneDataList, long start, long end) {
		String selection = "date > ? AND date <= ? ";
		// MMS dates are stored in seconds, so the millisecond bounds are divided by 1000 with
		// truncation, e.g. 1,500,999 ms becomes 1500 s.
		String[] selectionArgs = new String[] { String.valueOf(start / 1000), String.valueOf(end / 1000) }; // mms 는 초단위임..

		String sortOrder = "date ASC";

		Cursor cur = mContext.getContentResolver().query(URI_MMS, null, selection, selectionArgs, sortOrder);
		if (cur == null)
			phoneDataList = null;
		else {
			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				CallMsgLog data = getMMSFromCursor(cur); // copy mms

				if (data.number != null && data.number.contains(";")) { // multi phone
					String[] size = data.number.split(";");
					for (int d = 0; d < size.length; d++) {
						Cons.log("message copyDefaultMMSLog M " + size.length + " num " + size[d] + " " + data);

						CallMsgLog multiData = data.clone();
						multiData.number = size[d];
						phoneDataList.add(multiData);
					}
				} else {
					phoneDataList.add(data);
					Cons.log("message copyDefaultMMSLog S " + i + " time " + data.toString());
				}
			}
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return phoneDataList;
	}

	private CallMsgLog getMMSFromCursor(Cursor cur) {
		int id = cur.getInt(cur.getColumnIndex("_id"));
		// msg_box is offset by TYPE_MMS the same way SMS types are offset by TYPE_SMS, e.g. box 2
		// gives 32.
		int type = cur.getInt(cur.getColumnIndex("msg_box")) + CallMsgLog.TYPE_MMS;
		String number = getMMSAddress(mContext, id);
		String text = getMMSText(mContext, id); // store mms text
		// Converted back to milliseconds so MMS records sort and bucket on the same scale as SMS
		// and calls.
		long date = cur.getLong(cur.getColumnIndex("date")) * 1000;  // mms 는 초단위임..

		return new CallMsgLog(type, number, date, text);
	}

	/**
	 * Concatenates, in cursor order, the text of every part of message id whose content type is
	 * text/plain. A message with no such part yields an empty string.
	 */
	public String getMMSText(Context applicationContext, int id) {
		String text = "";
		String selectionPart = "mid = " + id;
		Cursor cur = mContext.getContentResolver().query(URI_MMS_PART, null, selectionPart, null, null);
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			if (cur.getString(cur.getColumnIndex("ct")).equals("text/plain")) {
				text += cur.getString(cur.getColumnIndex("text"));
			}
		}

		if (cur != null && !cur.isClosed()) {
			cur.close();
		}

		return text;
	}

	/**
	 * Reads the addr rows of one MMS and takes the first address with type 137. If that is the
	 * placeholder insert-address-token, it is replaced by the first address of type 151, or kept
	 * when no such row exists. The method returns an empty string when no type-137 row is found.
	 */
	public String getMMSAddress(Context context, int msgnumber) {
		String add = "";
		String[] projection = new String[] { "address", "contact_id", "charset", "type" };
		Uri.Builder builder = Uri.parse("content://mms").buildUpon();
		builder.appendPath(String.valueOf(msgnumber)).appendPath("addr");

		Cursor cur = context.getContentResolver().query(builder.build(), projection, "type=" + 137, null, null);
		if (cur.moveToFirst()) {
			add = cur.getString(0);
			if (add.contentEquals("insert-address-token")) {
				Cursor curAddr2 = context.getContentResolver().query(builder.build(), null, "type=" + 151, null, null);
				if (curAddr2.moveToNext()) {
					add = curAddr2.getString(curAddr2.getColumnIndex("address"));
				}
				if (curAddr2 != null && !curAddr2.isClosed()) {
					curAddr2.close();
				}
			}
		}

		if (cur != null && !cur.isClosed()) {
			cur.close();
		}

		return add;
	}

	/**
	 * The system SMS table names its columns address and body, and they land in number and
	 * message. The raw type is shifted by TYPE_SMS, e.g. 1 becomes 21.
	 */
	protected CallMsgLog getDefaultSmsDataFromCursor(Cursor cur) {
		long date = cur.getLong(cur.getColumnIndex("date"));
		String number = cur.getString(cur.getColumnIndex("address"));
		int type = cur.getInt(cur.getColumnIndex("type"));
		type += CallMsgLog.TYPE_SMS;
		String message = cur.getString(cur.getColumnIndex("body"));

		return new CallMsgLog(type, number, date, message);
	}

	/**
	 * Call Log
	 */
	protected CallMsgLog getDefaultCallDataFromCursor(Cursor cur) {

		long date = cur.getLong(cur.getColumnIndex("date"));
		long duration = cur.getLong(cur.getColumnIndex("duration"));
		String number = cur.getString(cur.getColumnIndex("number"));
		
		int type = cur.getInt(cur.getColumnIndex("type"));
		Cons.log(this, "getDefaultCallDataFromCursor " + type);
		// Raw call types are offset by TYPE_CALL, e.g. an outgoing call with type 2 is stored as
		// 12.
		type += CallMsgLog.TYPE_CALL;

		return new CallMsgLog(type, number, date, duration);
	}

	/**
	 * Returns the date of the newest row at uri by sorting on date DESC and reading the first row,
	 * or 0 when the table is empty. The cursor is closed on both branches.
	 */
	public long getLastUpdateTimeInMillis(Uri uri) {
		String sortOrder = "date DESC";
		Cursor cur = mContext.getContentResolver().query(uri, null, null, null, sortOrder);

		long l = 0;
		if (cur.moveToFirst()) {
			l = cur.getLong(cur.getColumnIndex("date"));
			Cons.log(this, uri + " count " + cur.getCount());
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		} else {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			l = 0;
		}
		return l;
	}

	/**
	 * Copies call-log rows with date in (start, end], bulk-inserts them into the app's call log
	 * and returns them. It returns null when no row matched or when the insert reported no rows.
	 */
	protected ArrayList<CallMsgLog> copyDefaultCallLog(long start, long end) {
		ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
		ArrayList<CallMsgLog> phoneDataList = new ArrayList<CallMsgLog>();

		String[] projection = new String[] { "date", "duration", "number", "type" };
		// The type filter keeps rows whose raw type is below 10, the same value
		// getDefaultCallDataFromCursor later adds.
		String selection = "date > ? AND date <= ? AND type < " + CallMsgLog.TYPE_CALL + " ";
		String[] selectionArgs = new String[] { String.valueOf(start), String.valueOf(end) };

		String sortOrder = "date ASC";

		Cursor cur = mContext.getContentResolver().query(URI_DEFAULT_CALL, projection, selection, selectionArgs, sortOrder);
		if (cur == null)
			phoneDataList = null;
		else {
			Cons.log("cur " + cur.getCount() + " " + start + " e " + end);
			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				CallMsgLog data = getDefaultCallDataFromCursor(cur);

				phoneDataList.add(data);

				ContentValues cv = data.getContentValuesForCall();
				cvs.add(cv);
				Cons.log("call iasd " + i + " data " + data.number + " type " + data.type);
			}
			if (cvs.size() == 0) {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
				phoneDataList = null;

			} else {
				ContentValues[] cvsArray = new ContentValues[cvs.size()];
				// All rows go in one bulkInsert after the loop. The cursor is closed on both the
				// empty and non-empty branches before the list is returned.
				int update = mContext.getContentResolver().bulkInsert(CallUsageProvider.URI_CALL_LOG, cvs.toArray(cvsArray));
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}

				if (update <= 0)
					phoneDataList = null;
			}
		}
		return phoneDataList;
	}

	/**
	 * Builds month totals first and day totals second from the same records, then hands the
	 * records to MessageUsageExceptionUtil. Either array element is null when no record falls in
	 * the current month or day.
	 */
	public MessageHistory[] updateMsgHistory(ArrayList<CallMsgLog> msgUpdateResult) {

		// 2 and 5 are the values of Calendar.MONTH and Calendar.DATE, which the overload compares
		// against to choose the target table.
		MessageHistory month = updateMsgHistory(msgUpdateResult, 2);
		MessageHistory day = updateMsgHistory(msgUpdateResult, 5);
		
		MessageUsageExceptionUtil.updateMessageExceptionMonthHistory(mContext, msgUpdateResult);
		
		return new MessageHistory[] { month, day };
	}

	/**
	 * Groups the records by the period key that DateUtil.getTime produces for dateType. Each group
	 * then updates the stored row with that key, or is inserted when no such row exists. The
	 * method returns the group for the current period.
	 */
	public MessageHistory updateMsgHistory(ArrayList<CallMsgLog> msgUpdateResult, int dateType) {
		HashMap<Long, MessageHistory> dayMap = new HashMap<Long, MessageHistory>();

		for (CallMsgLog data : msgUpdateResult) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(data.date);
			long time = DateUtil.getTime(mContext, cal, dateType); // period key for the given calendar field
			MessageHistory stats = dayMap.get(time);

			if (stats == null) {
				stats = new MessageHistory(time);
				dayMap.put(time, stats);
			}
			stats.add(data);
		}

		ContentResolver cr = mContext.getContentResolver();
		Uri uri = null;
		if (dateType == Calendar.DATE) uri = MessageUsageProvider.URI_MSG_DAY; 
		if (dateType == Calendar.MONTH) uri = MessageUsageProvider.URI_MSG_MONTH; 
		
		Set<Map.Entry<Long,MessageHistory>> set = dayMap.entrySet();
		MessageHistory returnItem = null;
		long returnTime = DateUtil.getTime(mContext, Calendar.getInstance(), dateType);
		Cons.log("mmm " + dateType);
		for (Map.Entry<Long, MessageHistory> entry : set) {
			MessageHistory newHistory = entry.getValue();
			String selection = "date = " + newHistory.date;
			Cursor cur = cr.query(uri, null, selection, null, null);
			// When a row for this period already exists, it is passed to newHistory.add before
			// getContentValues is written back over it with the same selection.
			if (cur.moveToFirst()) {
				Cons.log("mmm 1");
				newHistory.add(cur);

				cr.update(uri, newHistory.getContentValues(), selection, null);
			} else {
				Cons.log("mmm 2");
				cr.insert(uri, newHistory.getContentValues()); // insert Message History
			}
			if (cur != null && !cur.isClosed()) cur.close();
			Cons.log("mmm returnTime " + returnTime + " " + newHistory.date);
			// returnTime is the key of the period containing now, so this picks the group for the
			// current day or month. When the batch has no record in that period, null is returned.
			if (returnTime == newHistory.date) {
				returnItem = newHistory;
			}
		}

		Cons.log("mmm returnItem " + returnItem);
		
		return returnItem;
	}

	/**
	 * Same month-then-day order as updateMsgHistory, with CallUsageExceptionUtil given the raw
	 * records afterwards.
	 */
	public CallHistory[] updateCallHistory(ArrayList<CallMsgLog> callUpdateResult) {
		CallHistory month = updateCallHistory(callUpdateResult, 2);
		CallHistory day = updateCallHistory(callUpdateResult, 5);
		
		CallUsageExceptionUtil.updateCallExceptionMonthHistory(mContext, callUpdateResult);
		
		return new CallHistory[] { month, day };
	}
	
	/**
	 * Mirrors the message version: bucket the records by period key, merge each bucket into an
	 * existing row or insert it, and return the bucket whose key matches the current period.
	 */
	private CallHistory updateCallHistory(ArrayList<CallMsgLog> callUpdateResult, int dateType) {
		HashMap<Long, CallHistory> dayMap = new HashMap<Long, CallHistory>();

		for (CallMsgLog data : callUpdateResult) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(data.date);
			
			long time = DateUtil.getTime(mContext, cal, dateType); // period key for the given calendar field

			CallHistory stats = dayMap.get(time);
			
			if (stats == null) {
				stats = new CallHistory(time);
				dayMap.put(time, stats);
			}
			stats.add(data);
		}

		ContentResolver cr = mContext.getContentResolver();
		
		Uri uri = null;
		if (dateType == Calendar.DATE) uri = CallUsageProvider.URI_CALL_DAY;
		if (dateType == Calendar.MONTH) uri = CallUsageProvider.URI_CALL_MONTH;
		
		CallHistory returnItem = null;
		long returnTime = DateUtil.getTime(mContext, Calendar.getInstance(), dateType);

		Set<Map.Entry<Long,CallHistory>> set = dayMap.entrySet();
		for (Map.Entry<Long, CallHistory> entry : set) {
			CallHistory newHistory = entry.getValue();
			String selection = "date = " + newHistory.date;
			Cursor cur = cr.query(uri, null, selection, null, null);
			if (cur.moveToFirst()) {
				newHistory.add(cur);

				cr.update(uri, newHistory.getContentValues(), selection, null);
			} else cr.insert(uri, newHistory.getContentValues()); // insert Call History
			
			if (cur != null && !cur.isClosed()) cur.close();
			
			if (returnTime == newHistory.date) {
				returnItem = newHistory;
			}
		}
		return returnItem;
	}

	/**
	 * Rebuilds month rows from every stored day row. Days are grouped by month key, the first day
	 * seen for a month becomes that month's accumulator, and later days are added into it through
	 * add(cur).
	 */
	public void regenerateCallMonthUsage(Context context) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = cr.query(CallUsageProvider.URI_CALL_DAY, null, null, null, null);

		HashMap<Long, CallHistory> monthMap = new HashMap<Long, CallHistory>();
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			CallHistory dayHistory = new CallHistory(cur);

			// The day row's date is a formatted number, so it is turned back into a Calendar
			// before the month key is computed.
			Calendar cal = DateUtil.getCalendarFromFormatedTime(dayHistory.date);
			long returnTime = DateUtil.getTime(mContext, cal, Calendar.MONTH);
			Cons.log("returnTime " + dayHistory.date + " rtt " + returnTime);

			CallHistory monthHistory = monthMap.get(returnTime);
			if (monthHistory == null) {
				monthMap.put(returnTime, dayHistory);
			} else {
				monthHistory.add(cur);
			}
		}

		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		
		// HashMap iteration order is unspecified, so the month rows are written in no fixed order.
		Set<Map.Entry<Long,CallHistory>> set = monthMap.entrySet();
		int count = 0;
		ContentValues[] values = new ContentValues[monthMap.size()];

		for (Map.Entry<Long, CallHistory> entry : set) {
			CallHistory callHistory = entry.getValue();
			// The accumulator still carries its first day's date, so that date is overwritten with
			// the month key before the row is written.
			callHistory.date = entry.getKey();
			values[count] = callHistory.getContentValues();
			count++;
		}
		
		// Writes one row per month found among the day rows. The count the provider reports is
		// only logged.
		int result = cr.bulkInsert(CallUsageProvider.URI_CALL_MONTH, values);
		Cons.log("bulk call CallUsageProvider : " + result);
		
	}

	/**
	 * Same month rebuild as regenerateCallMonthUsage, applied to data usage, except that the day
	 * date is parsed here directly.
	 */
	public void regenerateDataMonthUsage(Context context) {
		Cons.log("bulk call insert asfds 1");
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = cr.query(DataUsageProvider.URI_DATA_DAY, null, null, null, null);

		HashMap<Long, DataHistory> monthMap = new HashMap<Long, DataHistory>();
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			DataHistory dayHistory = new DataHistory(cur);
			
			long returnTime = -1;
			try {
				// The day date is read as digits in the pattern yyyyMMddkkmm, where kk is the hour
				// from 1 to 24. A new formatter is built for each row.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddkkmm");
				Date date = format.parse(String.valueOf(dayHistory.date));
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				
				returnTime = DateUtil.getTime(mContext, cal, Calendar.MONTH);
				Cons.log("returnTime " + dayHistory.date + " rtt " + returnTime);

			} catch (ParseException e) {
				// On a parse failure returnTime stays -1, so every day row that fails to parse is
				// grouped under key -1 and written with that date.
				e.printStackTrace();
			}

			DataHistory monthHistory = monthMap.get(returnTime);
			if (monthHistory == null) {
				monthMap.put(returnTime, dayHistory);
			} else {
				monthHistory.add(cur);
			}
		}

		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		
		Set<Map.Entry<Long,DataHistory>> set = monthMap.entrySet();
		int count = 0;
		ContentValues[] values = new ContentValues[monthMap.size()];

		for (Map.Entry<Long, DataHistory> entry : set) {
			DataHistory dataHistory = entry.getValue();
			dataHistory.date = entry.getKey();
			values[count] = dataHistory.getContentValues();
			count++;
		}
		
		int result = cr.bulkInsert(DataUsageProvider.URI_DATA_MONTH, values);
		Cons.log("bulk call DataUsageProvider : " + result);
	}

	/**
	 * Message counterpart of regenerateDataMonthUsage. Parse failures likewise fall under key -1.
	 */
	public void regenerateMessageMonthUsage(Context context) {
		Cons.log("bulk call insert asfds 1");
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = cr.query(MessageUsageProvider.URI_MSG_DAY, null, null, null, null);

		HashMap<Long, MessageHistory> monthMap = new HashMap<Long, MessageHistory>();
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			MessageHistory dayHistory = new MessageHistory(cur);
			
			long returnTime = -1;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddkkmm");
				Date date = format.parse(String.valueOf(dayHistory.date));
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				
				returnTime = DateUtil.getTime(mContext, cal, Calendar.MONTH);
				Cons.log("returnTime " + dayHistory.date + " rtt " + returnTime);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			MessageHistory monthHistory = monthMap.get(returnTime);
			if (monthHistory == null) {
				monthMap.put(returnTime, dayHistory);
			} else {
				monthHistory.add(cur);
			}
		}

		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		
		Set<Map.Entry<Long,MessageHistory>> set = monthMap.entrySet();
		int count = 0;
		ContentValues[] values = new ContentValues[monthMap.size()];

		for (Map.Entry<Long, MessageHistory> entry : set) {
			MessageHistory messageHistory = entry.getValue();
			messageHistory.date = entry.getKey();
			values[count] = messageHistory.getContentValues();
			Cons.log("mesg " +values[count]);
			count++;
		}
		
		int result = cr.bulkInsert(MessageUsageProvider.URI_MSG_MONTH, values);
		Cons.log("bulk call MessageUsageProvider : " + result);
	}
	
	/**
	 * Data Usage
	 */
	public long getMobileRx() {
		// TrafficStats counts bytes since device boot, so usage for a period is the difference
		// between two readings. On devices without support the call returns
		// TrafficStats.UNSUPPORTED.
		long rx = TrafficStats.getMobileRxBytes();
		return rx;
	}

	public long getMobileTx() {
		return TrafficStats.getMobileTxBytes();
	}

	public long getWifiTx() {
		// Wi-Fi is derived as total minus mobile, so traffic on any non-mobile interface is
		// counted here too, e.g. 900 total and 300 mobile bytes give 600.
		return TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
	}
	public long getWifiRx() {
		long rx = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
		return rx;
	}

	public long getTotalRx() {
		return TrafficStats.getTotalRxBytes();
	}

	public long
	
	 getTotalTx() {
		return TrafficStats.getTotalTxBytes();
	}

	/**
	 * This adapter tracks no extra counter, so both methods return 0.
	 */
	public long getExtraRx() { return 0; }
	public long getExtraTx() { return 0; }
	
}
