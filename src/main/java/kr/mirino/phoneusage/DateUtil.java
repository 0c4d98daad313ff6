/*
 * Converts between epoch milliseconds and a yyyyMMddkkmm long that serves as a time key, formats
 * times for display, and maps a period constant to content-provider URIs. getTime truncates a
 * Calendar to the start of its period and encodes the result with getFormatedTime. For months,
 * that start is the plan's reset day from PlanAdapter, not the 1st. getMonthString and
 * getCalendarFromFormatedTime decode the same key. doDiffOfDate and doDiffOfMin compute
 * differences between parsed date strings.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class DateUtil {

	public static String getReadableTime(long time) {
		return DateFormat.format("yyyy/MM/dd aa h:mm:ss", time).toString();
	}

	public static String getSimpleReadableTime(long time) {
		return DateFormat.format("MM/dd h:mmaa", time).toString();
	}

	/**
	 * These equal Calendar.YEAR, Calendar.MONTH, Calendar.DATE and Calendar.HOUR_OF_DAY (1, 2, 5,
	 * 11).
	 */
	public final static int YEAR = 1;
	public final static int MONTH = 2;
	public final static int DAY = 5;
	public final static int HOUR = 11;

	public static String getMonthString(UsageManager.Usage usage) {

		// 월데이터 없으면 현재 달로.
		if (usage.date == 0) {
			// Writes back into the caller's usage a key for the 1st of the current month at 00:00,
			// so the default persists on that object.
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMM010000");
			usage.date = Long.parseLong(df.format(date));
		}

		String monthString = null;
		Calendar cal = getCalendarFromFormatedTime(usage.date);
		monthString = DateFormat.format("MMMMM", cal.getTime()).toString();
		// getMonth is zero-based, so this fallback yields "0" for January.
		if(TextUtils.isEmpty(monthString)){
			monthString = String.valueOf(cal.getTime().getMonth());
		}
		return monthString;
	}

	public static Calendar getCalendarFromFormatedTime(long time) {
		Calendar cal = null;
		try {
			// The pattern matches the one in getFormatedTime; returns null when the value does not
			// parse.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddkkmm");
			Date date = format.parse(String.valueOf(time));
			cal = Calendar.getInstance();
			cal.setTime(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cal;

	}

	public static long getFormatedTime(long time) {
		return Long.valueOf(DateFormat.format("yyyyMMddkkmm", time).toString()).longValue();
	}

	// truncates the calendar to the start of the given step; cases fall through on purpose
	public static long getTime(Context context, Calendar c, int dateStep) {
		switch (dateStep) {
		case YEAR:
			// YEAR pins the month to February and continues into the MONTH step, so the result is
			// February's reset day, or January's when the current day is before the reset day.
			c.set(Calendar.MONTH, Calendar.FEBRUARY);
		case MONTH:
			int currentDay = c.get(Calendar.DAY_OF_MONTH);
			// Example with reset day 25: on the 10th the calendar moves back one month and then to
			// the 25th; on the 28th it stays in the current month.
			if (currentDay < PlanAdapter.getAdapter(context).getResetDate()) {
				c.add(Calendar.MONTH, -1);
			}
			c.set(Calendar.DAY_OF_MONTH, PlanAdapter.getAdapter(context).getResetDate());
		case DAY:
			c.set(Calendar.HOUR_OF_DAY, 0);
		case HOUR:
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		// Returns the yyyyMMddkkmm key, not milliseconds.
		return getFormatedTime(c.getTimeInMillis());
	}

	public static Uri getDataUri(int dateType) {
		// YEAR and unknown values return null.
		Uri uri = null;
		switch (dateType) {
		case YEAR:
			break;
		case MONTH:
			uri = DataUsageProvider.URI_DATA_MONTH;
			break;
		case DAY:
			uri = DataUsageProvider.URI_DATA_DAY;
			break;
		case HOUR:
			uri = DataUsageProvider.URI_DATA_HOUR;
			break;
		}

		return uri;
	}

	public static Uri getAppDataUri(int dateType) {
		Uri uri = null;
		switch (dateType) {
		case YEAR:
			break;
		case MONTH:
			uri = DataUsageProvider.URI_APP_MONTH;
			break;
		case DAY:
			uri = DataUsageProvider.URI_APP_DAY;
			break;
		case HOUR:
			uri = DataUsageProvider.URI_APP_HOUR;
			break;
		}

		return uri;
	}

	public static String getEveryDayOfMonthString(Context activity, int date) {

		String result = null;
		switch (date) {
		// Chooses the ordinal-suffix string by last digit; 11, 12 and 13 fall to the default
		// branch like other numbers.
		case 1:
		case 21:
		case 31:
			result = activity.getString(R.string.day_of_month_st, date);
			break;

		case 2:
		case 22:
			result = activity.getString(R.string.day_of_month_nd, date);
			break;

		case 3:
		case 23:
			result = activity.getString(R.string.day_of_month_rd, date);
			break;

		default:
			result = activity.getString(R.string.day_of_month_th, date);
			break;
		}

		return result;
	}

	public static Integer getCurrentyDay() {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("d", Locale.KOREA);
		Date currentTime = new Date();
		String mTime = mSimpleDateFormat.format(currentTime);
		// Day of the month, 1 to 31, in the default time zone.
		return Integer.parseInt(mTime);
	}

	public static long doDiffOfDate(String start, String end) {

		long diffDays = -1;
		try {

			SimpleDateFormat formatter;
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date beginDate = formatter.parse(start);
			Date endDate = formatter.parse(end);

			long diff = endDate.getTime() - beginDate.getTime();

			// Integer division truncates, so 36 hours counts as 1 day; -1 is returned only on
			// parse failure, but an end before the start also gives a negative result.
			diffDays = diff / (24 * 60 * 60 * 1000);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return diffDays;
	}

	public static long doDiffOfMin(String start, String end) {

		long diffMins = 0;
		try {

			SimpleDateFormat formatter;
			formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			Date beginDate = formatter.parse(start);
			Date endDate = formatter.parse(end);

			long diff = endDate.getTime() - beginDate.getTime();

			// Keeps only the minutes component modulo 60: a 90-minute gap gives 30 and a 2-hour
			// gap gives 0; a parse failure gives 0.
			diffMins = (int) ((diff / (1000 * 60)) % 60);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return diffMins;
	}
}
