/*
 * Computes this month's message, call and mobile-data usage against the current plan's limits,
 * plus a per-day data figure, and converts monthly totals into plan-specific point units (원, 윙, 알,
 * 링, 팅, 톨). getInstance shares one instance and replaces it once it is older than 3000 ms. Each
 * instance copies the plan once and keeps each computed Usage in a field, so later calls on that
 * instance return the first result. Monthly history comes from the caller, or else from a
 * content-provider query keyed by the current month's date value. Every point-unit getter first
 * calls the data, call and message getters, which fill monthData and the other history fields it
 * then reads, and a per-plan helper turns the raw totals into units.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.Calendar;

import kr.mirino.phoneusage.callusage.CallHistory;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataHistory;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageHistory;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_3G;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_LTE;
import kr.mirino.phoneusage.planadapter.CJ_HELLO_USIM;
import kr.mirino.phoneusage.planadapter.EMART_LG_YOUTH;
import kr.mirino.phoneusage.planadapter.EMART_SK_YOUTH;
import kr.mirino.phoneusage.planadapter.FREET_TEEN;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KOREA_LG_TEEN;
import kr.mirino.phoneusage.planadapter.KT_AL_SMART;
import kr.mirino.phoneusage.planadapter.KT_ITEEN;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.KT_MatChum;
import kr.mirino.phoneusage.planadapter.LGU_RING;
import kr.mirino.phoneusage.planadapter.M_LTE;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_TING;
import kr.mirino.phoneusage.planadapter.SKT_LTE_TING;
import kr.mirino.phoneusage.planadapter.SKT_TING_PLUS;
import kr.mirino.phoneusage.planadapter.SKT_TING_SMART;
import kr.mirino.phoneusage.planadapter.UCM_YOUTH;
import kr.mirino.phoneusage.planadapter.UMOBI_YOUTH;

public class UsageManager {

	/**
	 * Shared instance handed out by getInstance; clear() drops it so the next getInstance call
	 * builds a fresh one.
	 */
	private static UsageManager usageManager;

	public static void clear() {
		usageManager = null;
	}

	/**
	 * Reuse depends only on age: lastUpdate is set in the constructor and nowhere else, so an
	 * instance is replaced 3000 ms after it was built, however often it is used. Example: built at
	 * t=0, a call at t=2500 returns it with its caches, and a call at t=3001 builds a new one with
	 * empty caches.
	 */
	public static UsageManager getInstance(Context context) {
		if (usageManager == null || System.currentTimeMillis() - usageManager.lastUpdate > 3000) {
			usageManager = new UsageManager(context);
		}
		Cons.log("LEAK", "UsageManager RE-USE");
		return usageManager;
	}

	private Context mContext;

	/**
	 * Construction time in milliseconds, compared by getInstance against the 3000 ms reuse window.
	 */
	public long lastUpdate;

	public UsageManager(Context context) {
		Cons.log("LEAK", "UsageManager NEW");
		mContext = context;
		// The plan is read once per instance, and all limits and outgoing-only flags come from it.
		// A copy, as the pool counts below add the point offset to the plan's pool.
		mPlan = PlanAdapter.copyAdapter(context);
		lastUpdate = System.currentTimeMillis();
	}

	/**
	 * Newest rows first, so moveToFirst takes the latest row when several share the date key.
	 */
	private final String sortOrder = "date DESC";

	/**
	 * Monthly histories filled by the matching getters; monthData is also read by every point-unit
	 * getter for the date of its result.
	 */
	protected CallHistory monthCall;

	protected DataHistory monthData;
	protected MessageHistory messageMonth;

	private GeneticPlanAdapter mPlan;

	/**
	 * Result caches: each stays null until its getter first computes it, then is returned
	 * unchanged for the life of this instance.
	 */
	private Usage alMonthUsage = null;

	private Usage wingMonthUsage = null;

	private Usage wonMonthUsage = null;

	private Usage messageUsage;
	private Usage callUsage;
	private Usage dataUsage;
	private Usage dataDayUsage;
	/**
	 * Written and checked only by getTolMonthUseage.
	 */
	private Usage lolMonthUsage;
	private DataHistory dayData;

	private Usage matChumMonthUsage;

	/**
	 * Written by getRingMonthUsage, getTingMonthUsage and getTolMonthUseage; getTingMonthUsage
	 * returns it whenever it is non-null.
	 */
	private Usage ringMonthUsage;

	/**
	 * A non-null data history is used instead of querying the provider. Used count is sent SMS
	 * plus sent MMS times the plan's MMS weight, plus all received messages unless the plan is
	 * outgoing-only, minus the month's discount entries. Example: 10 SMS and 2 MMS sent with
	 * weight 3, 5 SMS and 1 MMS received, discount {4, 1}: 10+6=16, +6=22, −5=17; with a limit of
	 * 100, left is 83 and percent 0.17.
	 */
	public Usage getMessageMonthUsage(MessageHistory data) {

		Usage value;
		if (messageUsage != null) {
			value = messageUsage;
		} else {

			if (data != null) {
				messageMonth = data;
			} else {

				// The where clause matches the date column against the month value from
				// DateUtil.getTime, so stored rows must use the same key.
				String where = "date = " + DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH);
				Cursor cursor = mContext.getContentResolver().query(MessageUsageProvider.URI_MSG_MONTH, null, where, null, sortOrder);

				if (cursor.moveToFirst()) {
					messageMonth = new MessageHistory(cursor);
				} else {
					// No row for this month: the history is built from only the month's date
					// value.
					messageMonth = new MessageHistory(DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH));
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

			// The same month value, as text, selects the discount entries.
			String time = String.valueOf(DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH));

			int[] discount = MessageUsageExceptionUtil.getMonthDiscountMsg(mContext, time);

			// The MMS weight comes from PlanAdapter.getAdapter rather than from the copied mPlan.
			int mmsWeight = PlanAdapter.getAdapter(mContext).getSentMMSWeight();

			long used = messageMonth.sendCount + messageMonth.sendMMSCount * mmsWeight;
			if (!mPlan.messageOutgoingOnly) {
				used += messageMonth.receiveCount + messageMonth.receiveMMSCount;
			}

			Cons.log("msg_discount " + discount[0] + " " + discount[1]);

			// Both discount entries are subtracted unless messageOutgoingOnly is set; in that case
			// only the first is subtracted.
			if (!mPlan.messageOutgoingOnly) {
				used -= discount[0];
				used -= discount[1];

				Cons.log("calcud 3 " + used);
			} else {
				used -= discount[0];
				Cons.log("calcud 4 " + used);
			}

			long limit = mPlan.message;
			// Percent is computed before the sign check; any negative limit then forces it to 0.
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			long left = limit - used;
			// For a plan message limit equal to -1329812301, limit and left are both set to that
			// constant, so callers can test either field against it.
			if (mPlan.message == -1329812301) {
				limit = -1329812301;
				left = -1329812301;
			}

			String[] usedString = MessageHistory.getString(mContext, used);
			String[] leftString = MessageHistory.getString(mContext, left);
			String[] limitString = MessageHistory.getString(mContext, limit);

			// This constructor also stores the sent SMS and MMS counts, which getUsedWon and
			// getUsedWing read as smsUsed and mmsUsed.
			messageUsage = new Usage(messageMonth.date, used, left, limit, percent, usedString, leftString, limitString,
					(int) messageMonth.sendCount, (int) messageMonth.sendMMSCount);
			value = messageUsage;
		}
		return value;
	}

	/**
	 * Totals are call durations, compared against the plan's minutes times 60, so they are treated
	 * as seconds. Received time is added and both discounts subtracted unless the plan is
	 * outgoing-only; then only the first discount applies. Example: a plan of 100 minutes gives
	 * limit 6000; 1800 used gives left 4200 and percent 0.3.
	 */
	public Usage getCallMonthUsage(CallHistory data) {

		Cons.log("LEAK", "getCallMonthUsage CALL");
		Usage value;

		if (callUsage != null) {
			Cons.log("LEAK", "getCallMonthUsage CALL + RETURN CACHE");
			value = callUsage;
		} else {

			if (data != null) {
				monthCall = data;
				Cons.log("UsageManager", "getCallMonthUsage2 " + monthCall.sendDuration);
			} else {
				Cons.log("calcu no history");
				String where = "date = " + DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH);
				Cursor cursor = mContext.getContentResolver().query(CallUsageProvider.URI_CALL_MONTH, null, where, null, sortOrder);

				if (cursor != null && cursor.moveToFirst()) {
					monthCall = new CallHistory(cursor);
				} else {
					monthCall = new CallHistory(DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH));
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				Cons.log("UsageManager", "getCallMonthUsage1 " + monthCall.sendDuration);
			}

			String time = String.valueOf(DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH));

			int[] discount = CallUsageExceptionUtil.getMonthDiscountSec(mContext, time);

			Cons.log("UsageManager", "getCallMonthUsage discount " + discount[0]);

			long used = monthCall.sendDuration;
			Cons.log("calcu 2 " + used);

			if (!mPlan.callOutgoingOnly) {
				used += monthCall.receiveDuration;
				used -= discount[0];
				used -= discount[1];

				Cons.log("calcu 3 " + used);
			} else {
				used -= discount[0];
				Cons.log("calcu 4 " + used);
			}

			// Plan minutes to seconds; -1329812301 becomes a negative product here, so percent is
			// forced to 0 before the constant is restored below.
			long limit = mPlan.call * 60;
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			long left = limit - used;
			if (mPlan.call == -1329812301) {
				limit = -1329812301;
				left = -1329812301;
			}
			String[] usedString = CallHistory.getString(mContext, used);
			String[] leftString = CallHistory.getString(mContext, left);
			String[] limitString = CallHistory.getString(mContext, limit);

			callUsage = new Usage(monthCall.date, used, left, limit, percent, usedString, leftString, limitString);
			value = callUsage;
		}

		return value;
	}

	/**
	 * Used bytes are mobile received plus sent; the limit is plan megabytes times 1024×1024.
	 * Example: plan.data 2048 gives 2147483648 bytes; 1073741824 used gives left 1073741824 and
	 * percent 0.5.
	 */
	public Usage getDataMonthUsage(DataHistory data) {
		Usage value;
		if (dataUsage != null) {
			value = dataUsage;
		} else {

			if (data != null) {
				monthData = data;
			} else {

				String where = "date = " + DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH);
				Cursor cursor = mContext.getContentResolver().query(DataUsageProvider.URI_DATA_MONTH, null, where, null, sortOrder);

				if (cursor != null && cursor.moveToFirst()) {
					monthData = new DataHistory(cursor);
				} else {
					monthData = new DataHistory(DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH));
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			long used = monthData.mobileRx + monthData.mobileTx;
			// The 1024L literals make the product long; in int arithmetic 2048×1024×1024 would
			// overflow.
			long limit = mPlan.data * 1024L * 1024L;

			long left;
			// The constant is checked before subtracting, so left and limit both hold -1329812301
			// rather than a byte count derived from it.
			if (mPlan.data != -1329812301) {
				left = limit - used;
			} else {
				left = limit = -1329812301;
			}
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			// Unit.useGB picks the display unit; each result is a value/unit pair that Usage
			// concatenates.
			String[] usedString = Unit.getSimpleButDetailDataSizeArray(used, Unit.useGB(mContext));
			String[] leftString = Unit.getSimpleButDetailDataSizeArray(left, Unit.useGB(mContext));
			String[] limitString = Unit.getSimpleButDetailDataSizeArray(limit, Unit.useGB(mContext));

			dataUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = dataUsage;
		}
		return value;
	}

	/**
	 * Today's data uses the day key (Calendar.DATE) rather than the month key. The limit is fixed,
	 * so percent is always 0; left is a daily allowance spread from the month's remaining data.
	 */
	public Usage getDataDayUsage(DataHistory data) {
		Usage value;
		if (dataDayUsage != null) {
			value = dataDayUsage;
		} else {

			if (data != null) {
				dayData = data;
			} else {

				String where = "date = " + DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.DATE);
				Cursor cursor = mContext.getContentResolver().query(DataUsageProvider.URI_DATA_DAY, null, where, null, sortOrder);

				if (cursor.moveToFirst()) {
					dayData = new DataHistory(cursor);
				} else {
					dayData = new DataHistory(DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.DATE));
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			long used = dayData.mobileRx + dayData.mobileTx;
			// Fixed at -1329812301 for every plan, which keeps percent at 0 through the
			// negative-limit check.
			long limit = -1329812301;
			long left;
			if (mPlan.data == -1329812301) {
				left = limit = -1329812301;
			} else {
				// Remaining days until the plan's reset; left is the month's remaining bytes
				// divided by this. Example: 3221225472 bytes left over 10 days gives 322122547 per
				// day, truncated by long division.
				int days = mPlan.getResetRemainDays(mContext);

				// This local shadows the monthData field; the call may itself query the provider
				// and fill that field if no month result is cached yet.
				Usage monthData = getDataMonthUsage(null);

				long someMonthLeft = monthData.left;

				// 남은 월 데이터를 남은 일수로 나눈 하루 권장량
				long suggestion = someMonthLeft;
				left = suggestion / days;
			}
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String[] usedString = Unit.getSimpleButDetailDataSizeArray(used, Unit.useGB(mContext));
			String[] leftString = Unit.getSimpleButDetailDataSizeArray(left, Unit.useGB(mContext));
			String[] limitString = Unit.getSimpleButDetailDataSizeArray(limit, Unit.useGB(mContext));

			dataDayUsage = new Usage(dayData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = dataDayUsage;
		}
		return value;
	}

	/**
	 * Result holder: raw numbers plus two-element display arrays, number text first and unit text
	 * second.
	 */
	public class Usage {
		public long date;
		public long receive;
		public long send;

		public long used;
		public long left;
		public long limit;
		public float percent;

		public String[] usedString;
		public String[] leftString;
		public String[] limitString;

		/**
		 * Set only by the ten-argument constructor, which the message getter uses; other results
		 * keep 0.
		 */
		public int smsUsed, mmsUsed;

		public Usage(long date, long used, long left, long limit, float percent, String[] usedString, String[] leftString,
				String[] limitString) {
			this.date = date;
			this.used = used;
			this.left = left;
			this.limit = limit;
			this.percent = percent;
			this.usedString = usedString;
			this.leftString = leftString;
			this.limitString = limitString;
		}

		public Usage(long date, long used, long left, long limit, float percent, String[] usedString, String[] leftString,
				String[] limitString, int smsUsed, int mmsUsed) {
			this.date = date;
			this.used = used;
			this.left = left;
			this.limit = limit;
			this.percent = percent;
			this.usedString = usedString;
			this.leftString = leftString;
			this.limitString = limitString;
			this.smsUsed = smsUsed;
			this.mmsUsed = mmsUsed;
		}

		/**
		 * Number and unit joined; the array must have at least two entries, as every getter here
		 * builds.
		 */
		public String getUsedString() {
			return usedString[0] + usedString[1];
		}

		/**
		 * Only the number part, without the unit.
		 */
		public String getUsedStringData() {
			return usedString[0];
		}

		public String getLeftString() {
			return leftString[0] + leftString[1];
		}

		public String getLimitString() {
			return limitString[0] + limitString[1];
		}
	}

	/**
	 * 
	 * 엑스트라 데이터 총량을 계산한다.
	 * 
	 * @param extraData
	 *            엑스트라 데이터 한도 (MB)
	 */
	public Usage getExtraMonthData(int extraData) {

		// Runs on every call with no cache check, and overwrites the monthData field that the
		// point-unit getters later read for their date. Usage is extra received plus extra sent
		// bytes against extraData megabytes. Example: extraData 500 gives limit 524288000.
		String where = "date = " + DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH);
		Cursor cursor = mContext.getContentResolver().query(DataUsageProvider.URI_DATA_MONTH, null, where, null, sortOrder);

		if (cursor.moveToFirst()) {
			monthData = new DataHistory(cursor);
		} else {
			monthData = new DataHistory(DateUtil.getTime(mContext, Calendar.getInstance(), Calendar.MONTH));
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		long used = monthData.extraRx + monthData.extraTx;
		// Long multiplication keeps large megabyte values from overflowing int.
		long limit = extraData * ((long) 1024 * 1024l);
		long left = limit - used;
		float percent = (float) used / limit;

		// Percent was already computed from the raw product; the negative-limit check below then
		// sets it to 0.
		if (extraData == -1329812301) {
			limit = -1329812301;
			left = -1329812301;
		}

		if (limit < 0) {
			percent = 0;
		}

		Cons.log("getExtraMonthData " + extraData);
		String[] usedString = Unit.getSimpleButDetailDataSizeArray(used, Unit.useGB(mContext));
		String[] leftString = Unit.getSimpleButDetailDataSizeArray(left, Unit.useGB(mContext));
		String[] limitString = Unit.getSimpleButDetailDataSizeArray(limit, Unit.useGB(mContext));

		// Logs each display part of used, left and limit.
		for (String string : usedString) {
			Log.d("LYK", "Data Used String : " + string);
		}
		for (String string : leftString) {
			Log.d("LYK", "Data Left String : " + string);
		}
		for (String string : limitString) {
			Log.d("LYK", "Data Limit String : " + string);
		}
		extraDataMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);

		return extraDataMonthUsage;
	}

	/**
	 * Written on each getExtraMonthData call and never read back as a cache.
	 */
	private Usage extraDataMonthUsage;

	/**
	 * 원 단위 요금제의 월 사용량을 계산한다.
	 */
	public Usage getWonMonthUsage() {

		// For the five listed plan classes, the limit is the plan's totalMoney plus the saved
		// point offset, and the won-per-MB rate comes from the plan. Other plans keep limit 0 and
		// rate 0, so data then adds nothing.
		Usage value;
		if (wonMonthUsage != null) {
			value = wonMonthUsage;
		} else {
			int limit = 0;
			int wingPerMB = 0;
			if (mPlan.getClass() == UCM_YOUTH.class) {
				// The stored value is cast to Integer; 0 leaves the total unchanged.
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((UCM_YOUTH) mPlan).totalMoney += pref;
				}

				limit = ((UCM_YOUTH) mPlan).totalMoney;
				wingPerMB = ((UCM_YOUTH) mPlan).dataWonPerMB;
			} else if (mPlan.getClass() == M_LTE.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((M_LTE) mPlan).totalMoney += pref;
				}

				limit = ((M_LTE) mPlan).totalMoney;
				wingPerMB = ((M_LTE) mPlan).dataWonPerMB;
			}

			else if (mPlan.getClass() == UMOBI_YOUTH.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((UMOBI_YOUTH) mPlan).totalMoney += pref;
				}

				limit = ((UMOBI_YOUTH) mPlan).totalMoney;
				wingPerMB = ((UMOBI_YOUTH) mPlan).dataWonPerMB;
			} else if (mPlan.getClass() == EMART_SK_YOUTH.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((EMART_SK_YOUTH) mPlan).totalMoney += pref;
				}

				limit = ((EMART_SK_YOUTH) mPlan).totalMoney;
				wingPerMB = ((EMART_SK_YOUTH) mPlan).dataWonPerMB;
			} else if (mPlan.getClass() == EMART_LG_YOUTH.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((EMART_LG_YOUTH) mPlan).totalMoney += pref;
				}

				limit = ((EMART_LG_YOUTH) mPlan).totalMoney;
				wingPerMB = ((EMART_LG_YOUTH) mPlan).dataWonPerMB;
			}

			// These three getters run first, and getDataMonthUsage fills monthData, which supplies
			// the date below.
			int usedWon = getUsedWon(wingPerMB, getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

			long used = usedWon;
			long left = limit - used;
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			// Plain number text with a fixed 원 unit, unlike the formatted data and call strings.
			String[] usedString = new String[] { String.valueOf(used), "원" };
			String[] leftString = new String[] { String.valueOf(left), "원" };
			String[] limitString = new String[] { String.valueOf(limit), "원" };

			wonMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = wonMonthUsage;
		}
		return value;
	}

	/**
	 * 
	 * 원 단위 요금제의 월 사용량을 주어진 MB당 요금으로 계산한다.
	 * 
	 * @param dataWonPerMB
	 *            데이터 1MB당 요금
	 */
	public Usage getWonMonthUsage(int dataWonPerMB) {

		// The caller supplies the per-MB rate. Only UCM_YOUTH sets a limit, and no point offset is
		// added. The wonMonthUsage cache is shared with the no-argument overload, so whichever
		// runs first on an instance decides the result.
		Usage value;
		if (wonMonthUsage != null) {
			value = wonMonthUsage;
		} else {
			int limit = 0;
			int wingPerMB = dataWonPerMB;
			if (mPlan.getClass() == UCM_YOUTH.class) {
				limit = ((UCM_YOUTH) mPlan).totalMoney;
			}

			int usedWon = getUsedWon(wingPerMB, getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

			long used = usedWon;
			long left = limit - used;
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String[] usedString = new String[] { String.valueOf(used), "원" };
			String[] leftString = new String[] { String.valueOf(left), "원" };
			String[] limitString = new String[] { String.valueOf(limit), "원" };

			wonMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = wonMonthUsage;
		}
		return value;
	}

	/**
	 * Converts usage to won: megabytes above the plan's originalData times wonPerMB, minutes above
	 * originalCall at 150 each, sent SMS at 15 and sent MMS at 100. Example: 1500 MB with
	 * originalData 1000 at 20 gives 10000; 7200 s is 120 min, minus 100 gives 3000; 10 SMS and 2
	 * MMS give 350; total 13350.
	 */
	public int getUsedWon(int wonPerMB, Usage dataUsage, Usage callUsage, Usage messageUsage) {

		int wingPerCallMin = 150;
		int wingPerMessage = 15;

		// Integer division truncates partial units, so 1.9 MB counts as 1 and 119 s as 1 minute.
		// An original allowance of -1329812301 is treated as 0.
		int used = (int) (dataUsage.used / 1024l / 1024l) - (mPlan.originalData != -1329812301 ? mPlan.originalData : 0);
		int usedCall = (int) (callUsage.used / 60) - (mPlan.originalCall != -1329812301 ? mPlan.originalCall : 0);

		// Only the sent counts stored by the message getter are charged here, with no
		// originalMessage deduction.
		int smsUsed = messageUsage.smsUsed;
		int mmsUsed = messageUsage.mmsUsed;

		int dataWing = used * wonPerMB;
		int callWing = usedCall * wingPerCallMin;

		int messageWing = smsUsed * wingPerMessage + mmsUsed * 100;

		int wing = 0;

		// Each category counts only when positive, so unused allowance in one does not reduce
		// another.
		if (dataWing > 0) {
			wing += dataWing;
		}
		if (callWing > 0) {
			wing += callWing;
		}
		if (messageWing > 0) {
			wing += messageWing;
		}

		return wing;

	}

	/**
	 * 윙 단위 요금제의 월 사용량을 계산한다.
	 */
	public Usage getWingMonthUsage() {

		// Only CJ_HELLO_LTE sets a limit; the 3G and USIM plans supply rates only, leaving the
		// limit at -1329812301 and percent 0. Left is still limit minus used here, with no special
		// case for the constant.
		Usage value;
		if (wingMonthUsage != null) {
			value = wingMonthUsage;
		} else {
			int limit = -1329812301;
			int wingPerMB = 0;
			int wingPerMessage = 0;
			if (mPlan.getClass() == CJ_HELLO_LTE.class) {
				limit = ((CJ_HELLO_LTE) mPlan).totalWing;
				wingPerMB = ((CJ_HELLO_LTE) mPlan).dataWingPerMB;
				wingPerMessage = ((CJ_HELLO_LTE) mPlan).messageWing;
			} else if (mPlan.getClass() == CJ_HELLO_3G.class) {
				wingPerMB = ((CJ_HELLO_3G) mPlan).dataWingPerMB;
				wingPerMessage = ((CJ_HELLO_3G) mPlan).messageWing;
			} else if (mPlan.getClass() == CJ_HELLO_USIM.class) {
				wingPerMB = ((CJ_HELLO_USIM) mPlan).dataWingPerMB;
				wingPerMessage = ((CJ_HELLO_USIM) mPlan).messageWing;
			}

			int usedWing = getUsedWing(wingPerMB, wingPerMessage, getDataMonthUsage(null), getCallMonthUsage(null),
					getMessageMonthUsage(null));

			long used = usedWing;
			long left = limit - used;
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String[] usedString = new String[] { String.valueOf(used), "윙" };
			String[] leftString = new String[] { String.valueOf(left), "윙" };
			String[] limitString = new String[] { String.valueOf(limit), "윙" };

			wingMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = wingMonthUsage;
		}
		return value;
	}

	/**
	 * The caller supplies the data and message rates; only CJ_HELLO_LTE supplies a limit, and the
	 * cache is shared with the no-argument overload.
	 */
	public Usage getWingMonthUsage(int dataAlPerMB, int msgWing) {

		Usage value;
		if (wingMonthUsage != null) {
			value = wingMonthUsage;
		} else {
			int limit = -1329812301;
			int wingPerMB = dataAlPerMB;
			int messageWing = msgWing;
			if (mPlan.getClass() == CJ_HELLO_LTE.class) {
				limit = ((CJ_HELLO_LTE) mPlan).totalWing;
			}

			int usedAL = getUsedWing(wingPerMB, messageWing, getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

			long used = usedAL;
			long left = limit - used;
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String[] usedString = new String[] { String.valueOf(used), "윙" };
			String[] leftString = new String[] { String.valueOf(left), "윙" };
			String[] limitString = new String[] { String.valueOf(limit), "윙" };

			wingMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = wingMonthUsage;
		}
		return value;
	}

	/**
	 * Like getUsedWon, but MMS costs 200 and wingPerMessage is subtracted once from the message
	 * total rather than charged per message. Example: 20 SMS (300) and 1 MMS (200) make 500; with
	 * wingPerMessage 300, 200 is added. The local 15 is the per-SMS rate.
	 */
	public int getUsedWing(int wingPerMB, int wingPerMessage, Usage dataUsage, Usage callUsage, Usage messageUsage) {

		int wingPerCallMin = 150;
		int wingPerMessage2 = 15;

		int usedMB = (int) (dataUsage.used / 1024l / 1024l) - (mPlan.originalData != -1329812301 ? mPlan.originalData : 0);
		int usedCall = (int) (callUsage.used / 60) - (mPlan.originalCall != -1329812301 ? mPlan.originalCall : 0);

		int smsUsed = messageUsage.smsUsed;
		int mmsUsed = messageUsage.mmsUsed;

		int dataWing = usedMB * wingPerMB;
		int callWing = usedCall * wingPerCallMin;

		int messageWing = smsUsed * wingPerMessage2 + mmsUsed * 200;
		messageWing = messageWing - wingPerMessage;

		int wing = 0;

		if (dataWing > 0) {
			wing += dataWing;
		}
		if (callWing > 0) {
			wing += callWing;
		}
		if (messageWing > 0) {
			wing += messageWing;
		}

		return wing;

	}

	/**
	 * 알 단위 요금제의 월 사용량을 계산한다.
	 */

	public Usage getAlMonthUsage(int dataPerMB, int messageTotal) {

		// For the three listed KT plans, the limit is totalAl plus the point offset; otherwise it
		// stays -1329812301, left becomes 0 and percent 0. The data rate comes from the caller.
		Usage value;
		if (alMonthUsage != null) {
			value = alMonthUsage;
		} else {
			int limit = -1329812301;

			if (mPlan.getClass() == KT_ITEEN.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((KT_ITEEN) mPlan).totalAl += pref;
				}

				limit = ((KT_ITEEN) mPlan).totalAl;
			} else if (mPlan.getClass() == KT_AL_SMART.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((KT_AL_SMART) mPlan).totalAl += pref;
				}

				limit = ((KT_AL_SMART) mPlan).totalAl;
			} else if (mPlan.getClass() == KT_LTE_AL.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((KT_LTE_AL) mPlan).totalAl += pref;
				}

				limit = ((KT_LTE_AL) mPlan).totalAl;
			}

			int usedAL = getUsedAL(dataPerMB, getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

			long used = usedAL;
			long left = limit - used;
			// A limit of -1329812301 shows 0 left rather than a negative difference.
			if (limit == -1329812301) {
				left = 0;
			} else {
				left = limit - used;
			}
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String[] usedString = new String[] { String.valueOf(used), "알" };
			String[] leftString = new String[] { String.valueOf(left), "알" };
			String[] limitString = new String[] { String.valueOf(limit), "알" };

			alMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = alMonthUsage;
		}
		return value;
	}

	/**
	 * Unlike the won and wing helpers, messages are charged from the message Usage's used total,
	 * which already includes discounts and, unless outgoing-only, received messages, minus
	 * originalMessage. Example: 250 messages with originalMessage 200 give 50×15=750 알.
	 */
	public int getUsedAL(int dataPerMB, Usage dataUsage, Usage callUsage, Usage messageUsage) {

		int alPerMin = 150;
		int alPerMessage = 15;

		int usedMB = (int) (dataUsage.used / 1024l / 1024l) - (mPlan.originalData != -1329812301 ? mPlan.originalData : 0);
		int usedCall = (int) (callUsage.used / 60) - (mPlan.originalCall != -1329812301 ? mPlan.originalCall : 0);
		int usedMessage = (int) (messageUsage.used) -
				(mPlan.originalMessage != -1329812301 ? mPlan.originalMessage : 0);

		int dataAl = usedMB * dataPerMB;
		int callAl = usedCall * alPerMin;

		int messageAl = usedMessage * alPerMessage;

		int al = 0;

		if (dataAl > 0) {
			al += dataAl;
		}
		if (callAl > 0) {
			al += callAl;
		}
		if (messageAl > 0) {
			al += messageAl;
		}

		return al;

	}

	/**
	 * 맞춤 요금제의 월 사용량을 원 단위로 계산한다.
	 */

	public Usage getMatChumMonthUsage() {

		// Only KT_MatChum sets a limit: totalWon plus the point offset. Otherwise left is 0 and
		// percent 0.
		Usage value;
		if (matChumMonthUsage != null) {
			value = matChumMonthUsage;
		} else {
			int limit = -1329812301;

			if (mPlan.getClass() == KT_MatChum.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((KT_MatChum) mPlan).totalWon += pref;
				}

				limit = ((KT_MatChum) mPlan).totalWon;
			}

			int usedWon = getMatChumUsedWon(getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

			long used = usedWon;
			long left = limit - used;
			if (limit == -1329812301) {
				left = 0;
			} else {
				left = limit - used;
			}
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String[] usedString = new String[] { String.valueOf(used), "원" };
			String[] leftString = new String[] { String.valueOf(left), "원" };
			String[] limitString = new String[] { String.valueOf(limit), "원" };

			matChumMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = matChumMonthUsage;
		}
		return value;
	}

	/**
	 * Fixed rates: 108 won per minute, 512 per MB and 20 per message, each above the plan's
	 * original allowance. Example: 30 MB over gives 15360, 10 minutes over gives 1080, 5 messages
	 * over give 100; total 16540.
	 */
	private int getMatChumUsedWon(Usage dataUsage, Usage callUsage, Usage messageUsage) {

		int callWonPerMin = 108;
		int dataWonPerMb = 512;
		int messageWonPerMessage = 20;

		int usedMB = (int) (dataUsage.used / 1024l / 1024l) - (mPlan.originalData != -1329812301 ? mPlan.originalData : 0);
		int usedCall = (int) (callUsage.used / 60) - (mPlan.originalCall != -1329812301 ? mPlan.originalCall : 0);
		int usedMessage = (int) (messageUsage.used) -
				(mPlan.originalMessage != -1329812301 ? mPlan.originalMessage : 0);

		int callWon = usedCall * callWonPerMin;
		int dataWon = usedMB * dataWonPerMb;
		int messageWon = usedMessage * messageWonPerMessage;

		int matChumWon = 0;

		if (dataWon > 0) {
			matChumWon += dataWon;
		}
		if (callWon > 0) {
			matChumWon += callWon;
		}
		if (messageWon > 0) {
			matChumWon += messageWon;
		}

		return matChumWon;

	}

	/**
	 * No cache check: each call recomputes and overwrites ringMonthUsage. LGU_RING and
	 * KOREA_LG_TEEN give the total (plus the point offset) and their data rate.
	 */
	public Usage getRingMonthUsage() {

		int totalLimit = -1329812301;
		// Data rate used when the plan is neither ring class; the limit then stays -1329812301.
		int dataMsgPerRing = 21;

		if (mPlan.getClass() == LGU_RING.class) {
			int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
			if (pref != 0) {
				((LGU_RING) mPlan).totalRing += pref;
			}

			totalLimit = ((LGU_RING) mPlan).totalRing;
			dataMsgPerRing = ((LGU_RING) mPlan).dataPerRing;
		} else if (mPlan.getClass() == KOREA_LG_TEEN.class) {
			int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
			if (pref != 0) {
				((KOREA_LG_TEEN) mPlan).totalRing += pref;
			}

			totalLimit = ((KOREA_LG_TEEN) mPlan).totalRing;
			dataMsgPerRing = ((KOREA_LG_TEEN) mPlan).dataPerRing;
		}

		int usedRing = getRingUsed(dataMsgPerRing, getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

		long used = usedRing;
		long left = totalLimit - used;
		if (totalLimit == -1329812301) {
			left = 0;
		} else {
			left = totalLimit - used;
		}
		float percent = (float) used / totalLimit;

		if (totalLimit < 0) {
			percent = 0;
		}

		String title = "링";

		String[] usedString = new String[] { String.valueOf(used), title };
		String[] leftString = new String[] { String.valueOf(left), title };
		String[] limitString = new String[] { String.valueOf(totalLimit), title };

		ringMonthUsage = new Usage(monthData.date, used, left, totalLimit, percent, usedString, leftString, limitString);
		return ringMonthUsage;
	}

	/**
	 * Calls at 150 per minute, messages at 15 each, data at dataPerRing per MB, all above the
	 * plan's original allowances. Negative categories add nothing. getTolMonthUseage reuses this
	 * with its own data rate.
	 */
	private int getRingUsed(int dataPerRing, Usage dataUsage, Usage callUsage, Usage messageUsage) {

		int callPerMin = 150;
		int messagePerRing = 15;

		int usedMB = (int) (dataUsage.used / 1024l / 1024l) - (mPlan.originalData != -1329812301 ? mPlan.originalData : 0);
		int usedCall = (int) (callUsage.used / 60) - (mPlan.originalCall != -1329812301 ? mPlan.originalCall : 0);
		int usedMessage = (int) messageUsage.used - (mPlan.originalMessage != -1329812301 ? mPlan.originalMessage : 0);

		int dataRing = usedMB * dataPerRing;
		int callRing = usedCall * callPerMin;
		int messageRing = usedMessage * messagePerRing;

		int totalUsedRing = 0;

		if (callRing > 0) {
			totalUsedRing += callRing;
		}
		if (messageRing > 0) {
			totalUsedRing += messageRing;
		}
		if (dataRing > 0) {
			totalUsedRing += dataRing;
		}

		return totalUsedRing;
	}

	/**
	 * 팅 단위 요금제의 월 사용량을 계산한다.
	 */

	public Usage getTingMonthUsage() {

		// The four SKT classes set the limit to freeQuota plus the point offset. The check is
		// separate ifs rather than else-if, but getClass matches at most one. The cache is
		// ringMonthUsage, shared with the ring and tol getters.
		Usage value;
		if (ringMonthUsage != null) {
			value = ringMonthUsage;
		} else {
			int limit = -1329812301;

			if (mPlan.getClass() == SKT_TING_SMART.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((SKT_TING_SMART) mPlan).freeQuota += pref;
				}

				limit = ((SKT_TING_SMART) mPlan).freeQuota;
			}
			if (mPlan.getClass() == SKT_LTE_TING.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((SKT_LTE_TING) mPlan).freeQuota += pref;
				}

				limit = ((SKT_LTE_TING) mPlan).freeQuota;
			}
			if (mPlan.getClass() == SKT_TING_PLUS.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((SKT_TING_PLUS) mPlan).freeQuota += pref;
				}

				limit = ((SKT_TING_PLUS) mPlan).freeQuota;
			}
			if (mPlan.getClass() == SKT_ALLINONE_TING.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((SKT_ALLINONE_TING) mPlan).freeQuota += pref;
				}

				limit = ((SKT_ALLINONE_TING) mPlan).freeQuota;
			}

			int usedTotalTing = getTingUsed(getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

			long used = usedTotalTing;
			long left = limit - used;
			if (limit == -1329812301) {
				left = 0;
			} else {
				left = limit - used;
			}
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String unit = "팅";
			String[] usedString = new String[] { String.valueOf(used), unit };
			String[] leftString = new String[] { String.valueOf(left), unit };
			String[] limitString = new String[] { String.valueOf(limit), unit };

			ringMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			value = ringMonthUsage;
		}
		return value;
	}

	/**
	 * Data is charged at 512 per 10 MB: multiplying before dividing keeps the remainder's share.
	 * Example: 25 MB gives 25×512/10=1280, whereas 25/10×512 would give 1024. Calls cost 150 per
	 * minute and messages 15 each.
	 */
	private int getTingUsed(Usage dataUsage, Usage callUsage, Usage msgUsage) {

		int callWonPerMin = 150;
		int dataWonPer10MB = 512;
		int msgWonPerMsg = 15;

		int usedMB = (int) (dataUsage.used / 1024l / 1024l) - (mPlan.originalData != -1329812301 ? mPlan.originalData : 0);
		int usedCall = (int) (callUsage.used / 60) - (mPlan.originalCall != -1329812301 ? mPlan.originalCall : 0);
		int usedMessage = (int) msgUsage.used - (mPlan.originalMessage != -1329812301 ? mPlan.originalMessage : 0);

		int tingFromData = (usedMB * dataWonPer10MB) / 10;
		int tingFromCall = usedCall * callWonPerMin;
		int tingFromMsg = usedMessage * msgWonPerMsg;

		int totalUsedTing = 0;

		if (tingFromData > 0) {
			totalUsedTing += tingFromData;
		}
		if (tingFromCall > 0) {
			totalUsedTing += tingFromCall;
		}
		if (tingFromMsg > 0) {
			totalUsedTing += tingFromMsg;
		}

		return totalUsedTing;
	}

	/**
	 * 톨 단위 요금제의 월 사용량을 계산한다.
	 */

	public Usage getTolMonthUseage() {
		// Only FREET_TEEN sets a limit, its totalMoney plus the point offset. Units come from
		// getRingUsed with the plan's per-MB rate, and the result is stored in both lolMonthUsage
		// and ringMonthUsage.
		Usage value;
		if (lolMonthUsage != null) {
			value = lolMonthUsage;
		} else {
			int limit = -1329812301;

			String unit = "톨";

			if (mPlan.getClass() == FREET_TEEN.class) {
				int pref = (Integer) Pref.load(mContext, "pref_point_total_value");
				if (pref != 0) {
					((FREET_TEEN) mPlan).totalMoney += pref;
				}

				limit = ((FREET_TEEN) mPlan).totalMoney;
			}

			// instanceof also accepts subclasses of FREET_TEEN, while the limit above needs the
			// exact class; any other plan gets rate 0, so data adds nothing.
			int dataMsgPerRing = mPlan instanceof FREET_TEEN ? ((FREET_TEEN) mPlan).dataWingPerMB : 0;

			int usedLol = getRingUsed(dataMsgPerRing, getDataMonthUsage(null), getCallMonthUsage(null), getMessageMonthUsage(null));

			long used = usedLol;
			long left = limit - used;
			if (limit == -1329812301) {
				left = 0;
			} else {
				left = limit - used;
			}
			float percent = (float) used / limit;

			if (limit < 0) {
				percent = 0;
			}

			String[] usedString = new String[] { String.valueOf(used), unit };
			String[] leftString = new String[] { String.valueOf(left), unit };
			String[] limitString = new String[] { String.valueOf(limit), unit };

			ringMonthUsage = new Usage(monthData.date, used, left, limit, percent, usedString, leftString, limitString);
			// Assigned to both fields, so a later getTingMonthUsage call on this instance returns
			// this result.
			value = lolMonthUsage = ringMonthUsage;
		}
		return value;
	}
}
