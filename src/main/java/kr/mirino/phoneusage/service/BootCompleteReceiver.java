/*
 * On boot completion it records a reboot flag in Pref. It then applies one data-usage snapshot to
 * monthly, daily and hourly DataHistory records and broadcasts DataUpdateReceiver.ACTION_UPDATED
 * when the snapshot found changes. For every broadcast it receives, it then starts
 * PhoneUsageService.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.datausage.DataHistory;
import kr.mirino.phoneusage.datausage.LastDataUsage;

public class BootCompleteReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        Cons.log("restarts receiver " + intent.getAction());

        // Only the boot action sets the reboot flag and refreshes usage. Other actions just start
        // the service below.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Pref.save(context, "pref_boolean_reboot_device", true);
            update(context);
        }

        context.startService(new Intent(context, PhoneUsageService.class));

    }

    /**
     * Any exception from the refresh is swallowed, so onReceive still goes on to start
     * PhoneUsageService.
     */
    private synchronized void update(Context context) {
        try {
            DataHistory[] dataUpdated = updateDataUsage(context);

            if (dataUpdated != null) {
                context.sendBroadcast(new Intent(DataUpdateReceiver.ACTION_UPDATED));
            }

        } catch (Exception e) {
        }
    }

    private DataHistory[] updateDataUsage(Context context) {
        LastDataUsage last = new LastDataUsage(context);
        DataHistory result[];

        // When update() reports false there is no new counter data, the result is null and no
        // broadcast is sent.
        if (last.update()) {
            Cons.log("update - " + (last.mobileRxDiff + last.mobileTxDiff) + " " + last.totalRxDiff);
            // The same LastDataUsage snapshot is applied at three granularities: month, day and
            // hour.
            DataHistory rMonth = new DataHistory(context, last, Calendar.MONTH);
            Cons.log("update - month " + rMonth.update());
            DataHistory rDay = new DataHistory(context, last, Calendar.DAY_OF_MONTH);
            Cons.log("update - DAY " + rDay.update());

            DataHistory rHour = new DataHistory(context, last,
                    Calendar.HOUR_OF_DAY);
            Cons.log("update - HOUR " + rHour.update());

            // Order is month, day, hour. DataUpdateReceiver reads index 0 as the month history.
            result = new DataHistory[]{rMonth, rDay, rHour};
        } else
            result = null;

        return result;
    }


}
