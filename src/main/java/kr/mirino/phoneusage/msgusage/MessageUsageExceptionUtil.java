/*
 * Computes message discounts for numbers covered by stored exception rules and keeps per-number
 * usage rows for those rules up to date. Rules are loaded once from the exception provider into a
 * static cache. Every number lookup goes through that cache by matching the stripped number
 * against each rule's pattern. Rows in the exception-month table are either rebuilt from the
 * message log or merged with new log entries, grouped by a date key and the rule's number. Monthly
 * and daily discounts come back as two counts, sent first and received second. The daily
 * calculation also writes scratch totals onto the cached rule objects, so it relies on the cache
 * staying the same for the whole call.
 */
package kr.mirino.phoneusage.msgusage;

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
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class MessageUsageExceptionUtil {
    /**
     * Rules loaded lazily by getMsgExceptionArray, newest date first; null means not yet loaded.
     * The same objects carry the temp fields that getDayDiscountMsg fills in one loop and reads in
     * a later one, so the cache must not be cleared while that method runs.
     */
    private static ArrayList<MessageUsageException> mCache = null;
    
    public static ArrayList<MessageUsageException> getMsgExceptionArray(Context context) {

        Cons.log("has cache "+mCache);
        // The list loads only on first use or after clearCache. Later calls return the same list
        // instance, so every caller shares it and the rule objects in it.
        if (mCache == null) {
            mCache = new ArrayList<MessageUsageException>();
            MessageUsageException item;
            Cursor cur;

            // Sorting by date descending makes getMsgException return the most recently dated rule
            // when several patterns match a number.
            cur = context.getContentResolver().query(MessageUsageProvider.URI_EXCEPTION, null, null, null, "date DESC");

            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                item = new MessageUsageException(cur);
                // Rules without a number are dropped, because the number is later used as a query
                // argument and as part of a map key.
                if(TextUtils.isEmpty(item.number))
                    continue;
                mCache.add(item);
                Cons.log("mCache "+Cons.stripPhoneNumber(item.number));
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
                cur = null;
            }
        }
        return mCache;
    }
    
    public static void clearCache(){
        mCache = null;
    }

    /**
     * Returns the first cached rule whose pattern matches the whole stripped number. It returns
     * null when nothing matches or the number is null. matches() requires the full string to fit
     * the pattern, not just a substring.
     */
    public static MessageUsageException getMsgException(Context context, String number) {
        for (MessageUsageException exception : MessageUsageExceptionUtil.getMsgExceptionArray(context)) {
            if (number == null)
                continue;
            Matcher m = exception.pattern.matcher(Cons.stripPhoneNumber(number));
            if (m.matches()) {
                return exception;
            }
        }
        return null;
    }

    /**
     * Month discount for the month rows stored under the key time. Each per-number row is matched
     * to its rule, and its weighted usage becomes discounted counts [sent, received]. Each MMS
     * counts as mmsWeight messages; for example, 3 SMS and 2 MMS with weight 3 give 9.
     */
    public static int[] getMonthDiscountMsg(Context context, String time) {
        PlanAdapter adapter = PlanAdapter.getAdapter(context);
        int mmsWeight = adapter.getSentMMSWeight();
        Cursor cur;
        int[] dis = new int[] {
                0, 0
        };

        Uri uri = MessageUsageProvider.URI_EXCEPTION_MONTH;
        String selection = "date = ? ";
        String[] selectionArg = new String[] {
            String.valueOf(time)
        };
        
        Cons.log("getMonthDiscountSec "+uri+ " "+mCache+" "+selection+" "+selectionArg[0]+" context + "+context+" time "+time);

        cur = context.getContentResolver().query(uri, null, selection, selectionArg, null);
        Cons.log("dis " + cur.getCount());
        if (cur.getCount() == 0) {
            cur.close();
            cur = null;
        } else {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                MessageExceptionHistory data = new MessageExceptionHistory(cur);

                // Rows whose number no longer matches any rule contribute nothing.
                MessageUsageException sexception = MessageUsageExceptionUtil.getMsgException(context, data.number);
                Cons.log("sexception " + sexception);
                if (sexception != null) {
                    long sendCount = data.sendCount + (data.sendMMSCount * mmsWeight);
                    long receiveCount = data.receiveCount + (data.receiveMMSCount * mmsWeight);

                    // Type 1 pools sent and received against one cap. Once the cap is reached, the
                    // cap is split by the sent share. For example, cap 100, sent 30 and received
                    // 70 give a ratio of 0.3, so 30 go to sent and 70 to received; at rate 50 that
                    // adds 15 and 35.
                    if (sexception.type == 1) { // discount is shared
                        Cons.log("diss 1");
                        if (sexception.discountMax > 0 && sexception.discountMax <= sendCount + receiveCount) {
                            float ratio = 0;
                            // Guarding on sendCount leaves the ratio at 0 when nothing was sent,
                            // so the whole cap goes to received. The total is at least the
                            // positive cap here, so the division is never by zero.
                            if (sendCount > 0) {
                                ratio = ((float) sendCount) / (sendCount + receiveCount);
                            }
                            int sendDiscoutnMsg = (int) (sexception.discountMax * ratio);
                            int receiveDiscountMsg = sexception.discountMax - sendDiscoutnMsg;

                            // The rate is a percentage and integer division truncates; for
                            // example, rate 30 on 7 messages adds 2.
                            dis[0] += (sexception.discountRate * sendDiscoutnMsg / 100);
                            dis[1] += (sexception.discountRate * receiveDiscountMsg / 100);
                        } else {
                            dis[0] += (sexception.discountRate * sendCount / 100);
                            dis[1] += (sexception.discountRate * receiveCount / 100);
                        }
                    } else { // calc receive, sent separatly
                        if (sexception.discountMax > 0 && sexception.discountMax <= sendCount) {
                            int sendDiscoutnMsg = sexception.discountMax;

                            dis[0] += (sexception.discountRate * sendDiscoutnMsg / 100);
                        } else {
                            dis[0] += (sexception.discountRate * sendCount / 100);
                        }
                        Cons.log("diss 221 " + dis[0]);
                    }
                }

            }
            cur.close();
            cur = null;
        }
        return dis;
    }

    /**
     * Day discount for the day that starts at timeString, as [sent, received] counts. It makes
     * three passes over the cached rules. The first seeds each rule's remaining monthly allowance
     * from its stored month row. The second tallies log entries from that day to the month's end.
     * The third adds the tallied span back and applies the remaining allowance to that day's own
     * usage.
     */
    public static int[] getDayDiscountMsg(Context context, String timeString) {
        PlanAdapter adapter = PlanAdapter.getAdapter(context);
        int mmsWeight = adapter.getSentMMSWeight();

        Cursor cur;
        // The parsed time becomes the lower bound of the log query below, so it should be the
        // start of the day. monthString is the date key used to look up rows in the
        // exception-month table.
        Calendar mon = DateUtil.getCalendarFromFormatedTime(Long.valueOf(timeString));
        long monthString = DateUtil.getTime(context, mon, 2);

        for (MessageUsageException exception : MessageUsageExceptionUtil.getMsgExceptionArray(context)) {
            String selection = "date = ?  AND number =  ?";
            String[] selectionArg = new String[] {
                    String.valueOf(monthString),
                    exception.number
            };

            cur = context.getContentResolver().query(MessageUsageProvider.URI_EXCEPTION_MONTH, null, selection, selectionArg, null);
            // With no stored row, the rule starts from zero usage, so its full cap is available.
            if (cur.getCount() == 0) {
                exception.tempMonthHistory = new MessageExceptionHistory(Long.valueOf(monthString), exception.number);
            } else {
                cur.moveToFirst();
                exception.tempMonthHistory = new MessageExceptionHistory(cur);
            }
            long sendCount = exception.tempMonthHistory.sendCount + exception.tempMonthHistory.sendMMSCount * mmsWeight;
            long receiveCount = exception.tempMonthHistory.receiveCount + exception.tempMonthHistory.receiveMMSCount * mmsWeight;

            // Left is the cap minus the stored month usage; type 1 also subtracts received,
            // because its cap is shared. For example, cap 50, stored sent 30 and received 15 give
            // 5 for type 1 and 20 for other types. A cap of zero or less gives a negative value,
            // and later checks treat that rule as uncapped.
            exception.tempMonthDiscountLeft = exception.discountMax - sendCount;
            if (exception.type == 1)
                exception.tempMonthDiscountLeft -= receiveCount;
            
            if(exception.number.equals("114"))
            {
                Cons.log("MessageUsageExceptionUtil","left1 M:"+monthString+" D:"+timeString+" "+exception.number+" "+exception.tempMonthDiscountLeft+" "+sendCount);
            }

            // Both scratch histories start empty on every call, so counts from an earlier call do
            // not carry over.
            exception.tempDaySumHistory = new MessageExceptionHistory(Long.valueOf(monthString), exception.number);
            exception.tempDayHistory = new MessageExceptionHistory(Long.valueOf(monthString), exception.number);
            cur.close();
        }

        // The upper bound is the first instant of the next month: move one month ahead, then reset
        // to day 1 at midnight.
        mon = DateUtil.getCalendarFromFormatedTime(Long.valueOf(timeString));
        mon.add(Calendar.MONTH, 1);
        mon.set(Calendar.DAY_OF_MONTH, 1);
        mon.set(Calendar.HOUR_OF_DAY, 0);
        mon.set(Calendar.MINUTE, 0);
        mon.set(Calendar.SECOND, 0);
        mon.set(Calendar.MILLISECOND, 0);

        long to = mon.getTimeInMillis();
        long from = DateUtil.getCalendarFromFormatedTime(Long.valueOf(timeString)).getTimeInMillis();
        // This is a fixed 24-hour window, so on a daylight-saving change day it differs from the
        // calendar day.
        long toDay = from + 24 * 60 * 60 * 1000;

        // Both bounds are exclusive, so a log stamped exactly at from is not counted.
        String selection = "date > ? AND date < ?";
        String[] selectionArg = new String[] {
                String.valueOf(from),
                String.valueOf(to)
        };

        Cons.log("add_exception_lastmonth ss " + timeString + " mon " + DateUtil.getReadableTime(to));

        String sort = "date ASC";
        cur = context.getContentResolver().query(MessageUsageProvider.URI_MSG_LOG, null, selection, selectionArg, sort);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            CallMsgLog data = CallMsgLog.getSMSData(cur);
            MessageUsageException exception = MessageUsageExceptionUtil.getMsgException(context, data.number);

            if (exception != null) {
                // only the requested day counts towards the day history
                if (data.date < toDay) {
                    // Types 21/22 and 31/32 feed the day tally. Types 23 and 33 only feed the span
                    // sum below, where they count as sent.
                    switch (data.type) {
                        case 21:
                            exception.tempDayHistory.receiveCount++;
                            break;
                        case 22:
                            exception.tempDayHistory.sendCount++;
                            break;
                        case 31:
                            exception.tempDayHistory.receiveMMSCount++;
                            break;
                        case 32:
                            exception.tempDayHistory.sendMMSCount++;
                            break;
                    }
                }

                // The span sum covers every matching log from the requested day to the month's
                // end. It is used only to give back the allowance those messages consumed in the
                // month row.
                switch (data.type) {
                    case 21:
                        exception.tempDaySumHistory.receiveCount++;
                        break;
                    case 22:
                        exception.tempDaySumHistory.sendCount++;
                        break;
                    case 23:
                        exception.tempDaySumHistory.sendCount++;
                        break;
                    case 31:
                        exception.tempDaySumHistory.receiveMMSCount++;
                        break;
                    case 32:
                        exception.tempDaySumHistory.sendMMSCount++;
                        break;
                    case 33:
                        exception.tempDaySumHistory.sendMMSCount++;
                        break;
                }
                Cons.log("add_exception_lastmonth " + DateUtil.getReadableTime(data.date));
                Cons.log("MessageUsageExceptionUtil","ssss "+exception.number+" "+exception.tempDayHistory.sendCount);
            }

        }
        cur.close();

        int dis[] = new int[2];
        dis[0] = 0;
        dis[1] = 0;

        // Third pass over all cached rules, including rules with no log entries, whose zero
        // tallies add nothing.
        for (MessageUsageException exception : MessageUsageExceptionUtil.getMsgExceptionArray(context)) {
            long daySumSendCount = exception.tempDaySumHistory.sendCount + exception.tempDaySumHistory.sendMMSCount * mmsWeight;
            long daySumReceiveCount = exception.tempDaySumHistory.receiveCount + exception.tempDaySumHistory.receiveMMSCount * mmsWeight;
            long dayCountSent = exception.tempDayHistory.sendCount + exception.tempDayHistory.sendMMSCount * mmsWeight;
            long dayCountReceive = exception.tempDayHistory.receiveCount + exception.tempDayHistory.receiveMMSCount * mmsWeight;

            if (exception.type == 1) {// 이 경우엔 전송, 수신이 통합 됨
                // Adding the span back gives the cap minus month-row usage plus usage from the
                // requested day onward. For example, cap 50, month row 45 and span 12 leave 17 at
                // the start of that day.
                exception.tempMonthDiscountLeft += daySumSendCount + daySumReceiveCount;
                // Proceeds when allowance remains or the rule is uncapped (a cap of 0 or less).
                if (exception.tempMonthDiscountLeft > 0 || exception.discountMax <= 0) {
                    Cons.log("MessageUsageExceptionUtil", "b1 " + exception.tempMonthDiscountLeft);
                    long discountCount = dayCountSent + dayCountReceive;
                    long[] result = new long[2]; // 전송, 수신
                    // This branch is reached only with a positive cap and a positive left below
                    // the day's total, so the divisor is positive. Left is split by the day's sent
                    // share; for example, sent 6, received 4 and left 5 give 3 and 2.
                    if (exception.tempMonthDiscountLeft < discountCount && exception.discountMax > 0) { // 할인량이 한정되었을 경우

                         discountCount = exception.tempMonthDiscountLeft;

                        result[0] = dayCountSent * discountCount / (dayCountSent + dayCountReceive);
                        result[1] = dayCountReceive * discountCount / (dayCountSent + dayCountReceive);

                        Cons.log("MessageUsageExceptionUtil", "b2 " + result[0]);
                    } else {
                        Cons.log("MessageUsageExceptionUtil", "b3 " + dayCountSent);
                        result[0] = dayCountSent;
                        result[1] = dayCountReceive;
                    }
                    
                    // The multiply and divide happen in long before the cast and truncate; for
                    // example, 3 at rate 50 adds 1.
                    dis[0] += (int) (result[0]*exception.discountRate/100);
                    dis[1] += (int) (result[1]*exception.discountRate/100);

                    Cons.log("MessageUsageExceptionUtil", "a45 "+result[0]);
                }

            } else { // 이 경우 수신 / 전송 별도
                if(exception.number.equals("114"))
                {
                    Cons.log("MessageUsageExceptionUtil","ass1  M:"+monthString+" D:"+timeString+" "+exception.number+" Left: "+exception.tempMonthDiscountLeft);
                }
                
                // Only sends count against a separate-type cap, so only the sent span usage is
                // added back.
                exception.tempMonthDiscountLeft += daySumSendCount;
                
                if(exception.number.equals("114"))
                {
                    Cons.log("MessageUsageExceptionUtil","ass2  M:"+monthString+" D:"+timeString+" "+exception.number+" Left: "+exception.tempMonthDiscountLeft+" DaySUM: "+daySumSendCount);
                }
                
                if (exception.tempMonthDiscountLeft > 0 || exception.discountMax <= 0) {
                    Cons.log("MessageUsageExceptionUtil", "b2 " + exception.tempMonthDiscountLeft);
                    long discountCount = dayCountSent;

                    long[] result = new long[2]; // 전송, 수신
                    // When the day's sends exceed the remaining allowance, the discount is capped
                    // at that allowance. result[1] stays 0, so the received slot gains nothing for
                    // this type.
                    if (exception.tempMonthDiscountLeft < discountCount && exception.discountMax > 0) { // 할인량이 한정되었을 경우
                        discountCount = exception.tempMonthDiscountLeft;
                        result[0] = discountCount;
                    } else {
                        result[0] = dayCountSent;
                    }
                    dis[0] += (int) (result[0]*exception.discountRate/100);
                    dis[1] += (int) (result[1]*exception.discountRate/100);
                    Cons.log("MessageUsageExceptionUtil", "a41 "+result[0]);
                }
            }
        }

        Cons.log("MessageUsageExceptionUtil","return discount "+timeString+": "+ dis[0]+" "+dis[1]);
        return dis;
    }

    /**
     * Rebuilds the exception-month rows for two keys: the key of the current time and the key of
     * the same instant one month earlier.
     */
    public static void regenerateMsgExceptionMonthUsage(final Context mContext) {
        Calendar cal = Calendar.getInstance();
        long date = DateUtil.getTime(mContext, Calendar.getInstance(), 2);

        Cons.log("regenerateM " + date);
        regenerateMsgExceptionMonthUsage(mContext, date);

        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);

        Cons.log("regenerateM2 " + DateUtil.getTime(mContext, cal, 2));
        regenerateMsgExceptionMonthUsage(mContext, DateUtil.getTime(mContext, cal, 2));

    }

    /**
     * Replaces the rows stored under this date key. It deletes them, regroups every matching log
     * entry in the following month by day key and rule number, and inserts one row per group.
     */
    private static void regenerateMsgExceptionMonthUsage(final Context mContext, long date) {
        Cons.log("regenerateCallExceptionMonthUsage " + date);
        HashMap<String, MessageExceptionHistory> dayMap = new HashMap<String, MessageExceptionHistory>();

        String where = "date = " + date;
        mContext.getContentResolver().delete(MessageUsageProvider.URI_EXCEPTION_MONTH, where, null);

        // The window runs from the instant this key parses to, up to one calendar month later,
        // with both ends exclusive.
        Calendar startDate = DateUtil.getCalendarFromFormatedTime(date);
        long from = startDate.getTimeInMillis();
        long to;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(Calendar.MONTH, 1);
        to = c.getTimeInMillis();

        String selection = "date > " + from + " AND date < " + to;
        Cursor cur = mContext.getContentResolver().query(MessageUsageProvider.URI_MSG_LOG, null, selection, null, null);
        Cons.log("regenerateCallExceptionMonthUsage", "regenerateCallExceptionMonthUsage  from " + from);
        Cons.log("regenerateCallExceptionMonthUsage", "cursor cuont " + cur.getCount());
        // Clearing the cache forces the first lookup below to reload rules from the provider, so
        // the current rule set is used for grouping.
        clearCache();
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            CallMsgLog data = CallMsgLog.getSMSData(cur);
            MessageUsageException exception = getMsgException(mContext, data.number);
            if (exception != null) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(data.date);
                long dayTime = DateUtil.getTime(mContext, day, 2);

                // The key joins the day key with the rule's number, not the logged number. Several
                // numbers matching one pattern therefore merge into one row stored under the
                // rule's number.
                MessageExceptionHistory daySum = dayMap.get(dayTime + exception.number);
                if (daySum == null) {
                    daySum = new MessageExceptionHistory(dayTime, exception.number);
                    dayMap.put(dayTime + exception.number, daySum);
                    Cons.log("MessageUsageExceptionUtil",dayTime + exception.number);
                }
                Cons.log("MessageUsageExceptionUtil","sendcount "+daySum.sendCount);

                daySum.add(data);
            }
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
            cur = null;
        }

        Cons.log("MessageUsageExceptionUtil","dayMap "+dayMap.size());
        Uri iro;
        for (Map.Entry<String, MessageExceptionHistory> item : dayMap.entrySet()) {
            MessageExceptionHistory value = item.getValue();
            iro = mContext.getContentResolver().insert(MessageUsageProvider.URI_EXCEPTION_MONTH, value.getContentValues());
            Cons.log("MessageUsageExceptionUtil","except iro "+iro+" asdasd a "+value.getContentValues().getAsString("send_duration"));
        }

    }

    /**
     * Merges newly read log entries into the exception-month rows and returns the merged row whose
     * date key matches the current time's key, or null if no group has that key. Entries are
     * grouped as in the rebuild method: by day key plus rule number.
     */
    public static MessageExceptionHistory updateMessageExceptionMonthHistory(Context mContext, ArrayList<CallMsgLog> callUpdateResult) {
        HashMap<String, MessageExceptionHistory> dayMap = new HashMap<String, MessageExceptionHistory>();

        for (CallMsgLog data : callUpdateResult) {
            MessageUsageException exception = getMsgException(mContext, data.number);
            if (getMsgException(mContext, data.number) != null) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(data.date);

                long dayTime = DateUtil.getTime(mContext, day, 2);
                MessageExceptionHistory daySum = dayMap.get(dayTime + exception.number);
                if (daySum == null) {
                    daySum = new MessageExceptionHistory(dayTime, exception.number);
                    dayMap.put(dayTime + exception.number, daySum);
                }
                daySum.add(data);
            }
        }

        ContentResolver cr = mContext.getContentResolver();
        Uri uri = MessageUsageProvider.URI_EXCEPTION_MONTH;
        MessageExceptionHistory returnItem = null;
        long returnTime = DateUtil.getTime(mContext, Calendar.getInstance(), 2);

        for (Map.Entry<String, MessageExceptionHistory> item : dayMap.entrySet()) {
            MessageExceptionHistory newHistory = item.getValue();
            // The number is passed as a bound argument, while the numeric date is written into the
            // clause directly.
            String where = "date = " + newHistory.date + " AND number = ?";
            String[] whereArgs = new String[] {
                    newHistory.number
            };

            Cursor cur = cr.query(uri, null, where, whereArgs, null);
            // An existing row is added into the new group before the update, so stored counts
            // accumulate instead of being overwritten. With no row, the group is inserted as it
            // is.
            if (cur.moveToFirst()) {
                newHistory.add(cur);
                cr.update(uri, newHistory.getContentValues(), where, whereArgs);
            } else {

                cr.insert(uri, newHistory.getContentValues());
            }
            cur.close();

            // If several rules have groups for the current key, the one visited last in HashMap
            // order is returned, and that order is unspecified.
            if (returnTime == newHistory.date) {
                returnItem = newHistory;
            }
        }
        return returnItem;
    }
}
