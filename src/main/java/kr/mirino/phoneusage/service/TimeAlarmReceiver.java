/*
 * Each received broadcast refreshes the stored mobile data usage and, when that succeeds, sends a
 * DATA_UPDATED broadcast. updateData is synchronized on the receiver instance. updateDataUsage
 * asks LastDataUsage to update and, if that returns true, passes it to DataHistory records for
 * month, day and hour periods.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.datausage.DataHistory;
import kr.mirino.phoneusage.datausage.LastDataUsage;

public class TimeAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		updateData(context);
	}

	private synchronized void updateData(Context context) {
		try {
			DataHistory[] dh = updateDataUsage(context);
			if (dh != null) {
				Intent updateIntent = new Intent(
						"demo.galmoori.datausage.action.DATA_UPDATED");
				context.sendBroadcast(updateIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when LastDataUsage.update() returns false, so no broadcast is sent. Exceptions
	 * thrown while updating are printed and swallowed in updateData.
	 */
	private DataHistory[] updateDataUsage(Context context) {
		DataHistory[] historys = null;
		LastDataUsage data = new LastDataUsage(context);
		if (data.update()) {
			long totalAdd = data.mobileRxDiff + data.mobileTxDiff;
			Cons.log("update - " + totalAdd + " " + data.totalRxDiff);
			DataHistory his_month = new DataHistory(context, data,
					Calendar.MONTH);
			Cons.log("update - month " + his_month.update());
			DataHistory his_day = new DataHistory(context, data,
					Calendar.DAY_OF_MONTH);
			Cons.log("update - DAY " + his_day.update());
			DataHistory his_hour = new DataHistory(context, data,
					Calendar.HOUR_OF_DAY);
			Cons.log("update - HOUR " + his_hour.update());
			historys = new DataHistory[] { his_month, his_day, his_hour };
		}
		return historys;
	}
}
