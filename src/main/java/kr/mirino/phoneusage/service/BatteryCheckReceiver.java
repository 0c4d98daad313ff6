/*
 * On boot it starts NotificationCheckService. For any other broadcast it starts ScreenLockService
 * with a battery-charge action. Every path first requires AppCheck.isShowMyLockScreen, and the
 * ScreenLockService path also needs the charge-locker and permission-progress flags in Pref. A
 * Pref flag can make one incoming event be swallowed, and a stored timestamp suppresses events
 * that arrive within a minute of the previous one.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.lock.AppCheck;

public class BatteryCheckReceiver extends BroadcastReceiver {

    public BatteryCheckReceiver() {
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {

        if (AppCheck.isShowMyLockScreen(context)) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                context.startService(new Intent(context, NotificationCheckService.class));
            } else {
                boolean useLockScreen = (Boolean) Pref.load(context, "pref_key_bool_use_charge_locker");

                if (useLockScreen) {
                    boolean permission_use = (Boolean) Pref.load(context, "pref_key_boolean_android_6_0_permission_progress");

                    if (permission_use) {
                        boolean isReceivedByPower = (Boolean) Pref.load(context, "pref_key_bool_already_received_power_connect");

                        // When the flag is set, this event is consumed: the flag is cleared and
                        // nothing starts, so only one event is skipped.
                        if (isReceivedByPower) {
                            Pref.save(context, "pref_key_bool_already_received_power_connect", false);
                        } else {
                            long nowTime = Calendar.getInstance().getTimeInMillis();
                            // Example: last event at 10:00:00, this one at 10:00:45, so the
                            // difference is 45000 ms, which is at most 60000, and only the
                            // timestamp is refreshed.
                            long lastPowerReceivedTime = (Long) Pref.load(context, "pref_key_long_last_power_connected_receiver");

                            // ignore repeated power events within one minute
                            if (nowTime - lastPowerReceivedTime <= 60 * 1000) {
                                // The timestamp is refreshed even on a skipped event, so the
                                // window slides: events arriving every 30 seconds would never
                                // start the service.
                                Pref.save(context, "pref_key_long_last_power_connected_receiver", nowTime);
                            } else {
                                Pref.save(context, "pref_key_long_last_power_connected_receiver", nowTime);
                                Intent updateIntent = new Intent(context.getApplicationContext(), ScreenLockService.class);
                                // This action string tells ScreenLockService that the start came
                                // from a charge event.
                                updateIntent.setAction("com.telredex.app.START_FROM_BATTERY_CHARGE");
                                context.startService(updateIntent);
                            }
                        }

                    }
                }
            }
        }
    }
}
