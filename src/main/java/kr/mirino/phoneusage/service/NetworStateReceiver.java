/*
 * Refreshes data-usage history when connectivity or hotspot state changes. On a connectivity
 * change it records in Pref which transition happened and updates usage without announcing it. A
 * hotspot change updates usage and broadcasts DataUpdateReceiver.ACTION_UPDATED when something
 * changed; any other action does the same, but only while Wi-Fi is disconnected. After any branch,
 * if the intent has extras and the active network's subtype is GPRS, it also requests a full
 * update and shows a toast.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.datausage.DataHistory;
import kr.mirino.phoneusage.datausage.LastDataUsage;

public class NetworStateReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        Log.d("LYK", "NetworkStateReceiver : " + intent.getAction());
        try {
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;

            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetwork = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                if (context == null) return;

                boolean stateChanged = (Boolean) (Pref.load(context, "pref_bool_wifi_state_changed"));
                // Mobile takes precedence: when mobile is connected only the wifi_to_data flag is
                // set, whatever the Wi-Fi state. These flags are only ever set to true here.
                if (mobileNetwork != null && mobileNetwork.isConnected()) {
                    Pref.save(context, "pref_bool_wifi_to_data", true);
                } else {

                    if (wifiNetwork.isConnected()) {
                        Pref.save(context, "pref_bool_data_to_wifi", true);
                    } else {
                        Pref.save(context, "pref_bool_data_to_data_off", true);
                    }
                }

                // This calls updateDataUsage directly rather than update, so a connectivity change
                // never sends ACTION_UPDATED from here.
                updateDataUsage(context);
            } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
                final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                // Usage is refreshed whether the hotspot turns on or off. Only turning it on
                // writes the ap_now_on flag.
                if (isSharingWiFi(wm)) {

                    update(context);
                    Pref.save(context, "pref_bool_wifi_ap_now_on", true);
                } else {

                    boolean isNowWifiAPOn = (Boolean) (Pref.load(context, "pref_bool_wifi_ap_now_on"));

                    update(context);
                }
            } else {
                // For other actions, usage is refreshed only while Wi-Fi is disconnected.
                if (!wifiNetwork.isConnected()) {
                    update(context);
                }
            }

            if (intent.getExtras() != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                    // The subtype is compared with the GPRS network-type constant.
                    // ACTION_REQUEST_UPDATE asks for a full refresh of data, call and message
                    // usage.
                    if (ni != null && ni.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                        context.sendBroadcast(new Intent(DataUpdateReceiver.ACTION_REQUEST_UPDATE));
                        Toast.makeText(context, "Connectivity Changed " + ni.getTypeName(), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the refresh so that a failure is only printed, and broadcasts ACTION_UPDATED only when
     * new data was recorded.
     */
    private synchronized void update(Context context) {
        try {
            DataHistory[] dataUpdated = updateDataUsage(context);

            if (dataUpdated != null) {
                context.sendBroadcast(new Intent(DataUpdateReceiver.ACTION_UPDATED));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DataHistory[] updateDataUsage(Context context) {
        LastDataUsage last = new LastDataUsage(context);
        DataHistory result[];

        // Same month, day and hour refresh as in the boot receiver, logging each update() result.
        if (last.update()) {
            Cons.log("update - " + (last.mobileRxDiff + last.mobileTxDiff) + " " + last.totalRxDiff);
            DataHistory rMonth = new DataHistory(context, last, Calendar.MONTH);
            Cons.log("update - month " + rMonth.update());
            DataHistory rDay = new DataHistory(context, last, Calendar.DAY_OF_MONTH);
            Cons.log("update - DAY " + rDay.update());
            DataHistory rHour = new DataHistory(context, last, Calendar.HOUR_OF_DAY);
            Cons.log("update - HOUR " + rHour.update());

            result = new DataHistory[]{rMonth, rDay, rHour};
        } else
            result = null;

        return result;
    }

    // hotspot state is only reachable through the hidden isWifiApEnabled method
    public static boolean isSharingWiFi(final WifiManager mgr) {
        // Stays false when the method is absent or the call fails, so any error reads as the
        // hotspot being off.
        boolean result = false;

        try {
            final Method method = mgr.getClass().getDeclaredMethod("isWifiApEnabled");

            // getDeclaredMethod also finds non-public methods, and setAccessible allows such a
            // method to be invoked.
            method.setAccessible(true);
            result = (Boolean) method.invoke(mgr);
        } catch (final Throwable ignored) {

        }

        return result;
    }
}
