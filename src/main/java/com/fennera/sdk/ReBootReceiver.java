/*
 * isRunningFenneraService scans ActivityManager's running-service list for a class name equal to
 * FenneraService's. onReceive starts the service through the application context only when that
 * scan finds nothing. The alarm action and any other action take the same path and differ only in
 * their log output. A failed scan is logged and reported as not running, so a start is attempted.
 */
package com.fennera.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fennera.manager.LogPrint;

import java.util.List;

/**
 * Starts FenneraService if it is not already running. This happens on the alarm action and on every
 * other broadcast this receiver gets.
 */
public class ReBootReceiver extends BroadcastReceiver {

    /**
     * Compared as ACTION_ALARM_EVENT.equals(action), so a null action goes to the else branch
     * instead of throwing.
     */
    public static final String ACTION_ALARM_EVENT = "com.fennera.sdk.ACTION_ALARM_EVENT";
    @Override
    public void onReceive(Context context, Intent intent) {

        LogPrint.d("ReBootReceiver","onReceive() was Called!");
        final String action = intent.getAction();

        if(ACTION_ALARM_EVENT.equals(action)) {
            LogPrint.d("ReBootReceiver","onReceive() :: ACTION_ALARM_EVENT");

            // Checked with the application context; the start request goes out only when the scan
            // finds no match.
            if(!isRunningFenneraService(context.getApplicationContext())) {
                LogPrint.d("ReBootReceiver","onReceive() :: FenneraService가 실행되고 있지 않습니다.");
                Intent serviceintent = new Intent(context.getApplicationContext(), FenneraService.class);
                context.startService(serviceintent);
                LogPrint.d("ReBootReceiver","onReceive() :: FenneraService가 실행합니다.");
            } else {
                LogPrint.d("ReBootReceiver","onReceive() :: FenneraService가 이미 실행되고 있습니다.");
            }
        } else {

            LogPrint.d("재부팅 리시버 호출됨");
            // Any other action takes the same check-and-start path, only with less logging.
            if(!isRunningFenneraService(context.getApplicationContext())) {
                Intent serviceintent = new Intent(context.getApplicationContext(), FenneraService.class);
                context.startService(serviceintent);
            }
        }
    }

    private static boolean isRunningFenneraService(Context context) {

        // Stays false when the scan throws, so a failure leads the caller to start the service.
        boolean isRunningService = false;

        try {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE as the limit asks for every running service rather than a
            // truncated list.
            List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(Integer.MAX_VALUE);

            final String sServiceName = FenneraService.class.getName();
            final String sPackageName = context.getPackageName();
            LogPrint.d("isRunningFenneraService()","sServiceName: "+sServiceName);

            if(infos != null) {
                for(ActivityManager.RunningServiceInfo info : infos) {

                    ComponentName componentInfo = info.service;
                    String serviceName = componentInfo.getClassName();
                    String packageName = componentInfo.getPackageName();

                    // A match needs only the fully qualified class name.
                    if(serviceName.equals(sServiceName)) {

                        isRunningService = true;
                        break;
                    }
                }
            }
        }catch(Exception e) {

            LogPrint.e("isRunningFenneraService()",e);
        }

        return isRunningService;
    }
}
