/*
 * Keeps a data-update broadcast firing and adjusts its rate to screen state. onCreate sends a
 * DataUpdateReceiver broadcast once and schedules a repeating wake-up alarm for that same intent.
 * It then registers a screen on/off receiver. Screen off slows the alarm to 10 minutes and stops a
 * per-second ticker. Screen on returns the alarm to 30 seconds and starts the ticker, which sends
 * a TimeAlarmReceiver broadcast each second while the static isScreenOn flag holds. The static
 * updateInterval records the current alarm period. onDestroy clears the handler, cancels the alarm
 * and unregisters the receiver.
 */
package kr.mirino.phoneusage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.util.TimerTask;

import kr.mirino.phoneusage.Cons;

public class PhoneUsageService extends Service {
    public static long updateInterval = 30000;
    private Schedule timeSchedule;

    private static boolean isScreenOn = false;
    private BroadcastReceiver screenStateReceiver;
    private PendingIntent pendingIntent;
    private AlarmManager mAlarmManager;
    private int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Cons.log("Receiver screenStateReceivesr register 1 " + screenStateReceiver);
        Log.i(PhoneUsageService.class.getSimpleName(), "onCreate");

        Intent intent = new Intent(this, DataUpdateReceiver.class);
        sendBroadcast(intent);

        /*
         * PendingIntent 생성
         * 실행시킬 명령을 PendingIntent intent에 설정합니다.
         */
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // This must follow the mAlarmManager assignment, since it calls cancel on it. It drops any
        // alarm already set for the same PendingIntent before a new one is scheduled.
        unregisterReceiver();
        // The first delivery is about 30000 ms from now, then roughly every 120000 ms. Inexact
        // timing lets the system batch these alarms.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000L, 120000L /* 2 minute */, pendingIntent);

        screenStateReceiver = new BroadcastReceiver() {
            private long lastScreenOff;

            @Override
            public void onReceive(Context context, Intent intent) {
                Cons.log("Receiver screenStateReceivesr " + (intent.getAction()));
                Log.i(PhoneUsageService.class.getSimpleName(), "screenStateReceivesr");
                String action = intent.getAction();

                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    isScreenOn = false;
                    sendTimeAlarmData();

                    registerRestartAlarm(false);
                    lastScreenOff = System.currentTimeMillis();

                    // Only a 30 s or 2 min setting is switched, so repeated screen-off events do
                    // not reschedule. The new alarm waits 1800000 ms (30 min), then repeats every
                    // 600000 ms (10 min).
                    if (updateInterval == 30000 || updateInterval == 120000) {
                        mAlarmManager.cancel(pendingIntent);
                        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1800000, 600000L, pendingIntent);
                        updateInterval = 600000;
                    }
                }

                if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (updateInterval == 600000 || updateInterval == 120000) {
                        mAlarmManager.cancel(pendingIntent);
                        // The alarm goes back to a 30000 ms period, first firing about 100 ms from
                        // now.
                        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, 30000L, pendingIntent);
                        updateInterval = 30000;
                    }
                    sendTimeAlarmData();
                    registerRestartAlarm(true);
                }
                Cons.log("screenStateReceivesr updateIntervals " + updateInterval);

            }
        };

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.setPriority(1000);
        Cons.log("Receiver screenStateReceivesr register 2");
        registerReceiver(screenStateReceiver, intentFilter);

        timeSchedule = new Schedule();

        // This starts the ticker immediately if the screen is already on when the service is
        // created.
        registerRestartAlarm(((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Cons.log("restart  onStart");
    }

    /**
     * This only acts on API 20 and later. The Runnable reposts itself every 1000 ms and sends an
     * update while isScreenOn is true. On a later run after the flag turns false, it removes
     * itself and stops. Passing false does not clear the flag; the screen-off branch clears it
     * before calling.
     */
    public void registerRestartAlarm(boolean isOn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    if (isScreenOn) {

                        mHandler.postDelayed(this, 1 * 1000);
                        sendTimeAlarmData();
                    } else {
                        mHandler.removeCallbacks(this);
                    }
                }
            };

            try {
                mHandler.removeCallbacks(runnable);
            } catch (Exception e) {
            }

            if (isOn) {
                isScreenOn = true;
                mHandler.postDelayed(runnable, 1 * 1000);
            }
        }
    }

    /**
     * This is an explicit broadcast to TimeAlarmReceiver with the UPDATE_DATA action. It is only
     * sent on API 20 and later, and any error is swallowed.
     */
    private void sendTimeAlarmData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                Intent intent = new Intent(this, TimeAlarmReceiver.class);
                intent.setAction("kr.mirino.phoneusage.UPDATE_DATA");
                getApplicationContext().sendBroadcast(intent);
            } catch (Exception e) {

            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        count++;
        // The superclass result is only logged; START_STICKY is returned in every case.
        int a = super.onStartCommand(intent, flags, startId);
        Log.i(PhoneUsageService.class.getSimpleName(), "onStartCommand " + count + " a " + a);

        return START_STICKY;
    }

    //Handler 생성
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Returning false leaves messages to the Handler's default handling. The handler is only
        // used to post and remove the ticker Runnable.
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any ticker still queued stop, and
        // removeCallbacksAndMessages(null) drops everything pending on the handler.
        isScreenOn = false;
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver();
    }

    /**
     * This cancels the repeating alarm and unregisters the screen receiver. The field is then set
     * to null, so a second call skips the unregister step.
     */
    void unregisterReceiver() {
        mAlarmManager.cancel(pendingIntent);
        if (screenStateReceiver != null) {
            try {
                unregisterReceiver(screenStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenStateReceiver = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A TimerTask whose run sends the same update broadcast as the per-second ticker.
     */
    private class Schedule extends TimerTask {

        @Override
        public void run() {
            sendTimeAlarmData();
        }

    }


}
