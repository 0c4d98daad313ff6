/*
 * Applies per-number call discount rules: rules are loaded once from the exception table into a
 * static cache and matched against stripped phone numbers by regex. Month rows in the exception
 * month table total each rule's incoming and outgoing seconds per month key.
 * regenerateCallExceptionMonthUsage rebuilds those rows from the call log for this month and last
 * month, and updateCallExceptionMonthHistory merges newly read call entries into them.
 * getMonthDiscountSec turns the totals into discounted seconds, while getDayDiscountSec combines
 * them with the call log to find one day's share of a capped discount. The cache stays until
 * clearCache runs, which the rebuild does itself.
 */
package kr.mirino.phoneusage.callusage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.phoneadapter.CallMsgLog;

public class CallUsageExceptionUtil {

	/**
	 * Rules loaded on first use and reused by every lookup until clearCache sets this back to
	 * null; the objects in it also carry the temp fields written by getDayDiscountSec.
	 */
	private static ArrayList<CallUsageException> mCache;

	public static ArrayList<CallUsageException> getCallExceptionArray(Context context) {
		Cons.log("has cache " + mCache);
		if (mCache == null) {
			mCache = new ArrayList<CallUsageException>();
			Cursor cur = context.getContentResolver().query(CallUsageProvider.URI_EXCEPTION, null, null,
					null, "date DESC");
			// Rows arrive newest date first, and rows with an empty number are left out of the
			// cache, so they never match in getCallException.
			for(int i = 0 ; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				CallUsageException item = new CallUsageException(cur);
				if(!TextUtils.isEmpty(item.number)){
					mCache.add(item);
					Cons.log("mCache " + Cons.stripPhoneNumber(item.number));
				}
			}
			if(cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}
		return mCache;
	}

    public static void clearCache() {
        mCache = null;
    }

	/**
	 * Strips the given number and returns the first cached rule whose whole pattern matches it, in
	 * the cache's newest-first order, or null when none matches.
	 */
	public static CallUsageException getCallException(Context context, String number) {
		ArrayList<CallUsageException> till = getCallExceptionArray(context);
		for(CallUsageException e : till) {
			Matcher match = e.pattern.matcher(Cons.stripPhoneNumber(number));
			if(match.matches())
				return e;
		}
		return null;
	}

	/**
	 * Sums discount seconds over every stored month row whose date equals time and returns them as
	 * {outgoing, incoming}; rows whose number matches no rule add nothing.
	 */
	public static int[] getMonthDiscountSec(Context context, String time) {
		int[] discount = {0,0};
		Uri uri = CallUsageProvider.URI_EXCEPTION_MONTH;
		String selection = "date = ? ";
		String []selectionArgs = new String [] {String.valueOf(time)};

		Cons.log("getMonthDiscountSec "+ uri + " " + mCache +" "+selection+" "+selectionArgs[0]+" "+"context + "+context+ " time " + time);

		Cursor cur = context.getContentResolver().query(uri,null,selection,selectionArgs,null);

		Cons.log("dis "+cur.getCount());
		if(cur.getCount() ==0)
			cur.close();
		else {
			for(int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				CallExceptionHistory history = new CallExceptionHistory(cur);
				CallUsageException exception = getCallException(context, history.number);
				Cons.log("sexception " + exception);
				if(exception != null) {
					// Type 1 rules cap incoming and outgoing seconds together at discountMax
					// minutes. Once usage reaches the cap, the capped minutes are split by the
					// outgoing share, truncated to whole minutes, and incoming gets the rest: a
					// cap of 100 with 3000 s out and 9000 s in gives ratio 0.25, so 1500 s out and
					// 4500 s in, which at rate 50 add 750 and 2250.
					if(exception.type == 1) {
	                    Cons.log("diss 1");
						if(exception.discountMax > 0 && exception.discountMax * 60 <= history.sendDuration + history.receiveDuration) {
							float ratio = 0;
							if(history.sendDuration > 0)
								ratio = (float)history.sendDuration / (history.sendDuration + history.receiveDuration);
							int sendDiscoutnSec = ((int)(exception.discountMax * ratio)) * 60;
							int receiveDiscountSec = exception.discountMax * 60 - sendDiscoutnSec;
							discount[0] += exception.discountRate * sendDiscoutnSec / 100;
							discount[1] += exception.discountRate * receiveDiscountSec /100;
						} else {
							// Below the cap, or with no cap (discountMax 0 or less), the rate is
							// applied to the actual seconds.
							discount[0] += history.sendDuration * exception.discountRate / 100;
							discount[1] += history.receiveDuration * exception.discountRate / 100;
						}
					} else {
	                    // Other rule types count only outgoing seconds against the cap, and
	                    // incoming seconds are never discounted.
	                    Cons.log("diss 2 maxx " + exception.discountMax*60+" send "+history.sendDuration);
						if(exception.discountMax > 0 && exception.discountMax * 60 <= history.sendDuration) {
	                        Cons.log("diss 22 "+ exception.discountRate);
	                        int sendDiscoutnSec =exception.discountMax * 60;
							discount[0] += exception.discountRate * sendDiscoutnSec /100;
						} else {
							discount[0] += history.sendDuration * exception.discountRate / 100;
	                        Cons.log("diss 21 "+ exception.discountRate+" sendd"+history.sendDuration);
	                    }
	                    Cons.log("diss 221 "+ discount[0]);
					}
				}
			}
			cur.close();
		}
		return discount;
	}

    /**
     * 차감량 정보를 반환한다.
     * @param context
     * @param time 그달의 날짜 타임이어야 한다. */
    public static int[] getDayDiscountSec(Context context, String time) {
        // 날짜들의 통화량을 포함한 자료구조와 차감 전의 월통화량을 한다.
        Calendar cal = DateUtil.getCalendarFromFormatedTime(Long.valueOf(time));
        long monthString = DateUtil.getTime(context, cal, 2);

        // 그달의 일 정보를 세팅
        ArrayList<CallUsageException> exception = getCallExceptionArray(context);
        // First pass: for each cached rule, load its stored month row (or an empty one), set the
        // remaining cap to cap seconds minus the month's outgoing seconds (and minus incoming as
        // well for type 1), and reset the day and rest-of-month accumulators. These values live on
        // the cached objects, so every call overwrites what the previous call left.
        for(CallUsageException e : exception) {
            String selection = "date = ? " +" AND "+"number"+" =  ?";
            String[] selectionArgs = new String[] {String.valueOf(monthString), e.number};

            Cursor cur = context.getContentResolver().query(CallUsageProvider.URI_EXCEPTION_MONTH, null, selection, selectionArgs, null);
            if(cur.getCount() == 0) {
                e.tempMonthHistory = new CallExceptionHistory(Long.valueOf(monthString), e.number);
            } else {
                cur.moveToFirst();
                e.tempMonthHistory = new CallExceptionHistory(cur);
            }
            // For a type 2 rule with a 10 minute cap and 450 s of stored outgoing time, this gives
            // 600 - 450 = 150.
            e.tempMonthDiscountLeft = e.discountMax * 60 - e.tempMonthHistory.sendDuration;
            if(e.type == 1)
                e.tempMonthDiscountLeft -= e.tempMonthHistory.receiveDuration;

            if(e.number.equals("114"))
                Cons.log("CallUsageExceptionUtil","left1 M:"+monthString+" D:"+time+" "+e.number+" "+e.tempMonthDiscountLeft+" "+e.tempMonthHistory.sendDuration);

            e.tempDaySumHistory = new CallExceptionHistory(Long.valueOf(monthString), e.number);
            e.tempDayHistory = new CallExceptionHistory(Long.valueOf(monthString), e.number);

            cur.close();
        }

        // 다음 달 1일 0시를 구한다.
        cal = DateUtil.getCalendarFromFormatedTime(Long.valueOf(time));
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // First instant of the next month, used as the exclusive upper bound of the call log
        // query.
        long beforeNextMonth = cal.getTimeInMillis();

        // 현재 날의 정보를 구한다.
        long currentDay = DateUtil.getCalendarFromFormatedTime(Long.valueOf(time)).getTimeInMillis();

        // 그 날의 다음날 분만큼을 둔다.
        long endOfDay = currentDay + 1000 * 60 * 60 * 24;
        // Calls strictly after currentDay and before the next month are read in date order. Those
        // before endOfDay count as the day's usage, and all of them count as usage from the day to
        // month end.
        String selection = "date" + " > ?" + " AND " + "date" + " < ?";
        String[] selectionArgs = new String[]{String.valueOf(currentDay), String.valueOf(beforeNextMonth)};
        Cons.log("add_exception_lastmonth ss " + time + " mon " + DateUtil.getReadableTime(beforeNextMonth));
        String sort = "date" + " ASC";
        Cursor cur = context.getContentResolver().query(CallUsageProvider.URI_CALL_LOG, null, selection, selectionArgs, sort);
        for(int i = 0 ; i < cur.getCount();i++) {
            cur.moveToPosition(i);
            CallMsgLog callLog = CallMsgLog.getCallData(cur);
            CallUsageException exception1 = getCallException(context, callLog.number);
            if(exception1 != null) {
                // 해당 일의 사용량
                if(callLog.date < endOfDay) {
                    if (callLog.type % 10 == 1)
                        exception1.tempDayHistory.receiveDuration += callLog.duration;
                    else if (callLog.type % 10 == 2)
                        exception1.tempDayHistory.sendDuration += callLog.duration;
                }

                // 해당 일부터 월말까지의 합산량.
                if(callLog.type % 10 == 1)
                    exception1.tempDaySumHistory.receiveDuration += callLog.duration;
                else if(callLog.type % 10 == 2)
                    exception1.tempDaySumHistory.sendDuration += callLog.duration;

                Cons.log("CallUsageExceptionUtil","ssss "+exception1.number+" "+exception1.tempDayHistory.sendDuration);
            }
        }
        cur.close();

        int[] discount = new int[2];
        discount[0] = 0;
        discount[1] = 0;
        for(CallUsageException exceptm : getCallExceptionArray(context)) {
            long[] currentDiscount;

            if(exceptm.type == 1) {
                exceptm.tempMonthDiscountLeft += exceptm.tempDaySumHistory.receiveDuration + exceptm.tempDaySumHistory.sendDuration;

                if (exceptm.tempMonthDiscountLeft > 0 || exceptm.discountMax <= 0) { // 남은 차감량이 있거나 한도가 없을 때만 차감.
                    Cons.log("CallUsageExceptionUtil", "b1 " + exceptm.tempMonthDiscountLeft);

                    // 구간 차감은 해당 월의 일 합산량과, 오늘 일의 합산량을 계산해서 오늘의 순차감량을 구한다.
                    long dayDiscount = exceptm.tempDayHistory.sendDuration + exceptm.tempDayHistory.receiveDuration;
                    currentDiscount = new long[2];
                    // Only part of today's usage fits, so the remainder is split by today's
                    // outgoing and incoming share. This branch needs a positive remainder smaller
                    // than today's total, so the divisor is above zero: a remainder of 600 with
                    // 300 s out and 900 s in gives 150 and 450.
                    if(exceptm.tempMonthDiscountLeft < dayDiscount && exceptm.discountMax > 0) {// 남은량 < 오늘 사용량.
                        dayDiscount = exceptm.tempMonthDiscountLeft; // 남은량만큼만 차감

                        currentDiscount[0] = dayDiscount * (exceptm.tempDayHistory.sendDuration) / (exceptm.tempDayHistory.sendDuration + exceptm.tempDayHistory.receiveDuration);
                        currentDiscount[1] = dayDiscount * (exceptm.tempDayHistory.receiveDuration) / (exceptm.tempDayHistory.sendDuration + exceptm.tempDayHistory.receiveDuration);

                        Cons.log("CallUsageExceptionUtil", "b2 " + currentDiscount[0]);
                    } else{// 남은량이 충분하거나 한도 없음.
                        Cons.log("CallUsageExceptionUtil", "b3 " + exceptm.tempDayHistory.sendDuration);
                        currentDiscount[0] = exceptm.tempDayHistory.sendDuration;
                        currentDiscount[1] = exceptm.tempDayHistory.receiveDuration;
                    }

                    // The rate is a percentage, and integer division truncates each rule's share;
                    // for example, 450 at rate 50 adds 225.
                    discount[0] += currentDiscount[0] * exceptm.discountRate / 100;
                    discount[1] += currentDiscount[1] * exceptm.discountRate / 100;

                    Cons.log("CallUsageExceptionUtil", "a45 " + currentDiscount[0]);
                }
            } else{
                if(exceptm.number.equals("114"))
                    Cons.log("CallUsageExceptionUtil", "ass1  M:" + monthString + " D:" + time + " " + exceptm.number + " Left: " + exceptm.tempMonthDiscountLeft);
                // Worked case: a 60 minute cap is 3600 s. A month row of 4000 s outgoing leaves
                // -400, and 1000 s from this day on brings it back to 600, so with 800 s today
                // only 600 s are discounted.
                exceptm.tempMonthDiscountLeft += exceptm.tempDaySumHistory.sendDuration;
                if(exceptm.number.equals("114"))
                    Cons.log("CallUsageExceptionUtil","ass2  M:"+monthString+" D:"+time+" "+exceptm.number+" Left: "+exceptm.tempMonthDiscountLeft+" DaySUM: "+exceptm.tempDaySumHistory.sendDuration);
                if (exceptm.tempMonthDiscountLeft > 0 || exceptm.discountMax <= 0) {// 남은 차감량이 있거나 한도가 없을 때만 차감.
                    Cons.log("CallUsageExceptionUtil", "b2 " + exceptm.tempMonthDiscountLeft);

                    long dayDiscount = exceptm.tempDayHistory.sendDuration;
                    currentDiscount = new long[2];
                    if(exceptm.tempMonthDiscountLeft < dayDiscount && exceptm.discountMax > 0) { // 남은량 < 오늘 사용량.
                        dayDiscount = exceptm.tempMonthDiscountLeft; // 남은량만큼만 차감
                        currentDiscount[0] = dayDiscount;
                    }else{// 남은량이 충분하거나 한도 없음.
                        currentDiscount[0] = exceptm.tempDayHistory.sendDuration;
                    }

                    discount[0] += currentDiscount[0] * exceptm.discountRate / 100;
                    // currentDiscount[1] stays 0 for these rules, so the incoming total gains
                    // nothing here.
                    discount[1] += currentDiscount[1] * exceptm.discountRate / 100;
                    Cons.log("CallUsageExceptionUtil", "a41 " + currentDiscount[0]);
                }
            }
        }

        Cons.log("CallUsageExceptionUtil","return discount "+time+": "+discount[0] +" "+ discount[1]);
        return discount;
    }

    // 이번 달과 지난 달의 예외 번호 월 사용량을 다시 생성한다.
    public static void regenerateCallExceptionMonthUsage(Context context){
        Calendar cal = Calendar.getInstance();
        long thisMonth = DateUtil.getTime(context, Calendar.getInstance(), 2);
        Cons.log("regenerateM "+thisMonth);
        regenerateCallExceptionMonthUsage(context, thisMonth);

        // 지난 달
        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        Cons.log("regenerateM2 "+DateUtil.getTime(context, cal, 2));
        regenerateCallExceptionMonthUsage(context, DateUtil.getTime(context, cal, 2));
    }

    /**
     * Deletes the stored month rows for this key, then rebuilds them from the call log between the
     * month's start instant and one month later, with both bounds exclusive.
     */
    private static void regenerateCallExceptionMonthUsage(Context context, long month) {
        Cons.log("regenerateCallExceptionMonthUsage "+month);
        HashMap<String, CallExceptionHistory> dayMap = new HashMap<String, CallExceptionHistory>();

        String selectionDelete = "date" +" = "+month;
        context.getContentResolver().delete(CallUsageProvider.URI_EXCEPTION_MONTH,selectionDelete,null);

        long thisMonth = DateUtil.getCalendarFromFormatedTime(month).getTimeInMillis();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(thisMonth);
        next.add(Calendar.MONTH, 1);
        String selection = "date" +" > " + thisMonth + " AND " + "date" + " < " + next.getTimeInMillis();
        Cursor cur = context.getContentResolver().query(CallUsageProvider.URI_CALL_LOG, null, selection, null, null);

        Cons.log("regenerateCallExceptionMonthUsage", "regenerateCallExceptionMonthUsage  from "+thisMonth);
        Cons.log("regenerateCallExceptionMonthUsage", "cursor cuont " + cur.getCount());

        // Clearing the cache here makes the following lookups reload the rules from the provider,
        // so rules added or removed since the last load are used.
        clearCache();

        Cons.log("regenerateCallExceptionMonthUsage", "call exception ma "+getCallExceptionArray(context).size());
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            CallMsgLog history = CallMsgLog.getCallData(cur);
            CallUsageException exception = getCallException(context, history.number);
            if (exception != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(history.date);
                long time = DateUtil.getTime(context, calendar, 2);
                // Rows are keyed by the month key followed by the matching rule's number, so calls
                // from different numbers that match one rule's pattern merge into a single row
                // stored under the rule's number.
                CallExceptionHistory stats = dayMap.get(time + exception.number);
                if (stats == null) {
                    stats = new CallExceptionHistory(time, exception.number);
                    dayMap.put(time + exception.number, stats);

                    Cons.log("regenerateCallExceptionMonthUsage dd " + time + exception.number);
                    Cons.log("CallUsageExceptionUtil", time + exception.number);
                }

                Cons.log("CallUsageExceptionUtil", "sendcount " + stats.sendCount);
                stats.add(history);
            }
        }

        if(cur != null && ! cur.isClosed()) {
            cur.close();
        }
        Cons.log("CallUsageExceptionUtil","dayMap "+dayMap.size());
        for(Map.Entry<String, CallExceptionHistory> entry : dayMap.entrySet()) {
            CallExceptionHistory value = entry.getValue();
            context.getContentResolver().insert(CallUsageProvider.URI_EXCEPTION_MONTH, value.getContentValues());
            Cons.log("CallUsageExceptionUtil","except iro "+value.getContentValues().getAsString("date")+
                    " asdasd a "+value.getContentValues().getAsString("send_duration")+ value.getContentValues());
        }
    }

	/**
	 * Groups new call log entries by month key and rule in the same way, merges each group into
	 * its stored row or inserts it, and returns the group for the current month key, or null when
	 * no entry falls in it.
	 */
	public static CallExceptionHistory updateCallExceptionMonthHistory(Context mContext, ArrayList<CallMsgLog> callUpdateResult) {
		HashMap<String, CallExceptionHistory> dayMap = new HashMap<String, CallExceptionHistory>();
		for(CallMsgLog data : callUpdateResult) {
			CallUsageException exception = getCallException(mContext, data.number);
			if(exception != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(data.date);
				long time = DateUtil.getTime(mContext, cal, 2);
				Cons.log("exceptioncal " + exception.number + "    log " + data.number);
				CallExceptionHistory stats = dayMap.get(time + exception.number);
				if(stats == null) {
					stats = new CallExceptionHistory(time, exception.number);
					dayMap.put(time + exception.number, stats);
				}
				stats.add(data);
			}
		}

		ContentResolver cr = mContext.getContentResolver();
		Uri uri = CallUsageProvider.URI_EXCEPTION_MONTH;
        CallExceptionHistory returnItem = null;
        long returnTime = DateUtil.getTime(mContext, Calendar.getInstance(), 2);
		for(Map.Entry<String, CallExceptionHistory> entry : dayMap.entrySet()) {
			CallExceptionHistory newHistory = entry.getValue();
			// The date is inlined in the selection while the number is a bound argument; the same
			// selection and arguments are reused for the update.
			String selection = "date" +" = "+newHistory.date +" AND "+"number"+" = ?";
			String[] selectionArgs = new String[] {newHistory.number};
			Cursor cur = cr.query(uri, null, selection, selectionArgs, null);
			if(cur.moveToFirst()) {
				// The group takes in the stored row through its add before update writes the group
				// back over that row.
				newHistory.add(cur);
				cr.update(uri, newHistory.getContentValues(), selection, selectionArgs);
			} else {
				cr.insert(uri, newHistory.getContentValues());
			}
			cur.close();

            // 해당 시점의 히스토리를 반환한다.
            if(returnTime == newHistory.date)
                returnItem = newHistory;
		}

        return returnItem;
	}
}
