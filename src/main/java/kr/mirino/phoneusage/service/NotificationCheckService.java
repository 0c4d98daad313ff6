/*
 * Watches for a charger being plugged in and may then start ScreenLockService, while a repeating
 * alarm keeps restarting this service. onCreate schedules the alarm and onDestroy cancels it. Each
 * onStartCommand swaps in a fresh receiver for ACTION_POWER_CONNECTED. On each event the receiver
 * checks AppCheck.isShowMyLockScreen and three preference flags. It acts only on alternate events,
 * and only when more than a minute has passed since the last recorded one.
 */
package kr.mirino.phoneusage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.Calendar;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.lock.AppCheck;

public class NotificationCheckService extends Service {

    private final IBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class MyBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        startKeepAlives(true);
    }

    private void startKeepAlives(boolean isOn) {
        Intent i = new Intent();
        i.setClass(this, NotificationCheckService.class);
        // The intent, request code and flags are the same on every call, so the PendingIntent
        // built for the off case matches the one the alarm was set with, and cancel removes that
        // alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        if(isOn) {
            // The first run is 5 * 60 * 1000 = 300000 ms from now, then it repeats every 300000
            // ms. RTC fires by wall-clock time and does not wake a sleeping device.
            alarmMgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 5 * 60 * 1000, 5 * 60 * 1000, pi);
        } else {
            alarmMgr.cancel(pi);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Errors here are swallowed so that unregistering the receiver below still runs.
        try {
            startKeepAlives(false);
            stopSelf();
        } catch (Exception e) {

        }
        if(mBroadCastReceiver!=null){
            try {
                unregisterReceiver(mBroadCastReceiver);
            }catch (Exception e){

            }
        }

    }



    private IntentFilter mBatteryCheckIntentFilter;
    private BroadcastReceiver mBroadCastReceiver;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean useLockScreen = (boolean) Pref.load(this, "pref_key_bool_use_charge_locker");

        if (AppCheck.isShowMyLockScreen(this) && useLockScreen) {
        }
        // onStartCommand can run many times for one instance, so the previous receiver is
        // unregistered first, leaving at most one registered.
        if(mBroadCastReceiver!=null){
            try {
                unregisterReceiver(mBroadCastReceiver);
            }catch (Exception e){

            }
        }

        mBatteryCheckIntentFilter = new IntentFilter();
        mBatteryCheckIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);


        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public synchronized void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_POWER_CONNECTED.equals(action)) {

                    if (AppCheck.isShowMyLockScreen(context)) {

                        boolean useLockScreen = (boolean) Pref.load(context, "pref_key_bool_use_charge_locker");
                        if (useLockScreen) {
                            boolean permission_use = (boolean) Pref.load(context, "pref_key_boolean_android_6_0_permission_progress");
                            if (permission_use) {
                                // This flag flips on every event that gets this far. With the flag
                                // false, the first event sets it true and goes on to the time
                                // check. The second event only resets it to false. The third goes
                                // on again, and so on.
                                boolean alreadyReceived = (boolean) Pref.load(context, "pref_key_bool_already_received_power_connect");
                                if (alreadyReceived) {
                                    Pref.save(getApplicationContext(), "pref_key_bool_already_received_power_connect", false);
                                } else {
                                    Pref.save(getApplicationContext(), "pref_key_bool_already_received_power_connect", true);
                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                    // The last event time is updated in both branches, so a run of
                                    // plugs less than a minute apart keeps moving the window
                                    // forward.
                                    long lastShowTime = (Long) Pref.load(context, "pref_key_long_last_power_connected_receiver");
                                    // 60 * 1000 = 60000 ms. With a last time of 100000 and a
                                    // current time of 145000, the gap of 45000 is not greater than
                                    // 60000, so only the time is saved.
                                    if (currentTime - lastShowTime > 60 * 1000) {
                                        Pref.save(context, "pref_key_long_last_power_connected_receiver", currentTime);
                                        Intent i = new Intent(context.getApplicationContext(), ScreenLockService.class);
                                        // The action string tells ScreenLockService that the start
                                        // came from a charge event.
                                        i.setAction("com.telredex.app.START_FROM_BATTERY_CHARGE"); // from charge
                                        context.startService(i);
                                    } else {
                                        Pref.save(context, "pref_key_long_last_power_connected_receiver", currentTime);


                                    }
                                }
                            }
                        }
                    }

                }
            }
        };

        registerReceiver(mBroadCastReceiver, mBatteryCheckIntentFilter);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and re-registers the receiver.
        return START_STICKY;
    }
}
