/*
 * Runs on boot, clock or time zone changes and on its own hourly alarm. Each time it re-arms that
 * alarm, then checks three saved free-time slots against the current hour to mark each one started
 * or ended. Boot, clock and zone changes first clear every slot's started flag, so the loop
 * rebuilds the flags from the clock. When a slot starts or ends, a usage snapshot refreshes the
 * month, day and hour histories. DATA_UPDATED is broadcast only when LastDataUsage.update()
 * reports true.
 */
package kr.mirino.phoneusage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telredex.packet.pts.DataFreeTime;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.datausage.DataHistory;
import kr.mirino.phoneusage.datausage.LastDataUsage;

public class TimeZoneCheckReceiver extends BroadcastReceiver {
	private boolean isFirstAppInstall = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Re-arming comes first so the next top-of-hour alarm is set whatever action arrived,
		// including the alarm's own.
		update(context);

		String action = intent.getAction();
		if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
			// Boot Complete
			resetFreeTimeStates(context);
		}

		if ("android.intent.action.TIME_SET".equals(action)) {
			// 현재시간 변경
			resetFreeTimeStates(context);
		}

		if ("android.intent.action.TIMEZONE_CHANGED".equals(action)) {
			// Timezone 변경
			resetFreeTimeStates(context);
		}

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		for (int i = 1; i < 4; i++) {
			DataFreeTime df = Pref.loadFreeTimeInfo(context, i);
			if (df != null) {
				// Hour 24 becomes 0 so it can equal HOUR_OF_DAY, which runs 0 to 23.
				if (df.startTime == 24) {
					df.startTime = 0;
				}
				if (df.endTime == 24) {
					df.endTime = 0;
				}

				boolean isStarted = Pref.isTimeZoneStarted(context, i);

				// Inside means start < hour < end, or, for a window wrapping midnight (start >
				// end), hour after start or before end; e.g. start 22, end 6 at hour 2 is inside.
				// The start hour always refreshes usage, while other inside hours do so only when
				// first marking the slot started.
				if (df.startTime == hour) {
					// 시작시간과 현재시간이 같다면
					if (isStarted) {
						updateData(context);
					} else {
						updateData(context);
						Pref.saveFreemTimeZoneState(context, i, df.saveMode, true);
					}

				} else if ((df.startTime < hour && df.endTime > hour) || (df.startTime > df.endTime && (df.startTime < hour || df.endTime > hour))) {
					if (isStarted) {
					} else {
						updateData(context);
						Pref.saveFreemTimeZoneState(context, i, df.saveMode, true);
					}
				}

				// The end hour always clears the flag but refreshes usage only at minute 0; other
				// outside hours (e.g. start 9, end 18 at hour 20) clear a slot still marked
				// started.
				if (df.endTime == hour) {
					if (min == 0) {
						updateData(context);
					}
					Pref.saveFreemTimeZoneState(context, i, df.saveMode, false);

				} else if ((df.startTime > hour || df.endTime <= hour) && (df.startTime < df.endTime || (df.startTime > hour && df.endTime <= hour))) {
					if (isStarted) {
						Pref.saveFreemTimeZoneState(context, i, df.saveMode, false);
					}
				}
			}

		}

		isFirstAppInstall = true;

	}

	/** Clears the started flag of free-time slots 1 to 3, keeping each slot's mode. */
	private void resetFreeTimeStates(Context context) {
		for (int i = 1; i < 4; i++) {
			Pref.saveFreemTimeZoneState(context, i, Pref.getTimeZoneMode(context, i), false);
		}
	}

	private synchronized void updateData(Context context) {
		try {
			DataHistory ary[] = updateDataUsage(context);

			if (ary != null) {
				context.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
			}

		} catch (Exception e) {
			// The exception is printed and dropped, so one failed snapshot does not stop the slot
			// loop.
			e.printStackTrace();

		}
	}

	/**
	 * Returns null when LastDataUsage.update() is false; otherwise all three histories are built
	 * from the same reading.
	 */
	private DataHistory[] updateDataUsage(Context context) {
		LastDataUsage data = new LastDataUsage(context);
		DataHistory[] historys = null;

		if (data.update()) {
			Cons.log("update - " + (data.mobileRxDiff + data.mobileTxDiff) + " " + data.totalRxDiff);
			historys = new DataHistory[3];
			historys[0] = new DataHistory(context, data, Calendar.MONTH);
			Cons.log("update - month " + historys[0].update());
			historys[1] = new DataHistory(context, data, Calendar.DATE);
			Cons.log("update - DAY " + historys[1].update());
			historys[2] = new DataHistory(context, data, Calendar.HOUR_OF_DAY);
			Cons.log("update - HOUR " + historys[2].update());
		}

		return historys;
	}

	/**
	 * The PendingIntent has the same intent and request code every time, so FLAG_UPDATE_CURRENT
	 * reuses it and the new repeating alarm replaces the earlier one.
	 */
	private void update(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, TimeZoneCheckReceiver.class);
		intent.setType(String.valueOf(2130968576));
		intent.setAction("kr.mirino.phoneusage.ALARM_SET");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				(System.currentTimeMillis()) + getTimeMillis() + 1000, AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	/**
	 * The seconds gap is 1 to 60, so one minute is always taken off: at 10:20:15 gabM 40 becomes
	 * 39, giving 39*60000 + 45000 = 2,385,000 ms, i.e. 11:00:00; update() adds 1000 ms more.
	 */
	private long getTimeMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.getTimeInMillis();
		int currentMin = calendar.get(Calendar.MINUTE);
		int currentSec = calendar.get(Calendar.SECOND);
		int gabM = 60 - currentMin; // 남은분 (1분의 미만은 제외)
		int gabS = 60 - currentSec; // 남은 초
		if (gabS > 0) {
			gabM = gabM - 1;
		}

		return (long) (gabM * 60 * 1000 + gabS * 1000);

	}

}
