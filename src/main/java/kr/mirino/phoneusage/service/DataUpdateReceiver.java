/*
 * Refreshes data, call and message usage and keeps the latest histories in static arrays shared
 * across receiver instances. It then pushes the results to notifications and the home-screen
 * widget. Each run checks the setup state (a stored "end" value), clears the cache on a day change
 * or on request, and applies new data counters and call and message logs through the phone
 * adapter. When a stage finds nothing new, it falls back to the cached array or to the month row
 * from a content provider. Month histories at index 0 feed UsageManager, whose usages build the
 * plan's notification.
 */
package kr.mirino.phoneusage.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.callusage.CallHistory;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataHistory;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.datausage.LastDataUsage;
import kr.mirino.phoneusage.msgusage.MessageHistory;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.CallMsgLog;
import kr.mirino.phoneusage.phoneadapter.GeneticPhoneAdapter;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class DataUpdateReceiver extends BroadcastReceiver {
    /**
     * Sent by this receiver and by the boot and network receivers whenever a refresh found new
     * usage.
     */
    public static final String ACTION_UPDATED = "demo.galmoori.datausage.action.DATA_UPDATED";
    public static final String ACTION_REQUEST_UPDATE = "demo.galmoori.datausage.action.REQUEST_UPDATE";

    /**
     * Cached copy of pref "end": null means not yet loaded, and a negative value means setup is
     * not finished. It is reset to null after an initializing run.
     */
    public static Long init;

    /**
     * These arrays are three-slot arrays with the month history at index 0. Fresh data results
     * hold month, day and hour; arrays loaded from a provider fill only index 0.
     */
    public static DataHistory[] lastDataUpdated;
    public static CallHistory[] lastCallUpdated;
    public static MessageHistory[] lastMsgUpdated;

    private boolean isFirstAppInstall = false;

    private GeneticPhoneAdapter mAdapter;
    /**
     * Day of month of the last run. The initial -1 makes the first run in a process clear the
     * cache.
     */
    private static int lastUpdateDate = -1;
    private static long lastUpdateTime = -1;

    /**
     * Keeps the setup notification to one showing per process while setup is unfinished.
     */
    private static boolean setupNotificationVisibile = false;

    @Override
    public synchronized void onReceive(final Context context, Intent intent) {
        long s = System.currentTimeMillis();
        try {
            SharedPreferences pref = Cons.getSharedPreferences(context);
            // The "init" extra marks an initializing run. Such a run bypasses the setup check,
            // broadcasts "done" after each stage, suppresses the status notification and resets
            // init at the end.
            boolean intializing = intent.getBooleanExtra("init", false);
            GeneticPlanAdapter plan = PlanAdapter.getAdapter(context);

            // Pref is read only when the static is empty. A missing "end" key yields -1, which
            // counts as not set up.
            if (init == null) {
                init = pref.getLong("end", -1l);
            }

            // Example: "end" is absent, so init is -1. If the intent has no "init" extra, the
            // setup notification is shown once and the run stops.
            if (init < 0 && !intializing) {
                Cons.log(this, "not initialized 2");

                if (setupNotificationVisibile == false) {
                    NotificationService.showSetupNotification(context);
                    setupNotificationVisibile = true;
                }

                return;
            }

            Calendar calendar = Calendar.getInstance();

            int date = calendar.get(Calendar.DAY_OF_MONTH);

            // cached histories are dropped once the day changes
            if (lastUpdateDate != date) {
                // Putting the extra on the intent lets a day change share the same clearing branch
                // as an explicit request.
                intent.putExtra("clear_cache", true);
                lastUpdateDate = date;
            }

            if (intent.getBooleanExtra("clear_cache", false)) {
                Cons.log(this, "clear_cache");
                lastDataUpdated = null;
                lastMsgUpdated = null;
                lastCallUpdated = null;
            }

            // mAdapter must be set before updateCallUsage and updateMsgUsage, which both read it.
            mAdapter = PhoneAdapter.getAdapter(context);
            DataHistory[] dataUpdated = updateDataUsage(context);

            if (intializing) {
                // The action is the package name plus ".dataupdate", so a listener can follow the
                // progress of initialization stage by stage.
                Intent broadcasIntent = new Intent(context.getPackageName() + ".dataupdate");
                broadcasIntent.putExtra("done", true);
                context.sendBroadcast(broadcasIntent);
            }

            CallHistory[] callUpdated = updateCallUsage();

            if (intializing) {
                Intent broadcasIntent = new Intent(context.getPackageName() + ".callupdate");
                broadcasIntent.putExtra("done", true);
                context.sendBroadcast(broadcasIntent);
            }

            MessageHistory[] msgUpdated = updateMsgUsage();

            if (intializing) {
                Intent broadcasIntent = new Intent(context.getPackageName() + ".msgupdate");
                broadcasIntent.putExtra("done", true);
                context.sendBroadcast(broadcasIntent);
            }

            // ACTION_UPDATED goes out only if at least one of the three stages found new data.
            if (dataUpdated != null
                    || callUpdated != null
                    || msgUpdated != null
                    ) {
                context.sendBroadcast(new Intent(ACTION_UPDATED));
            }

            // Fallback order: the static cache first, then the current month row from the
            // provider, then an empty history.
            if (dataUpdated == null)
                dataUpdated = getLastDataHistory(context);

            if (callUpdated == null)
                callUpdated = getLastCallHistory(context);

            if (msgUpdated == null) {
                msgUpdated = getLastMsgHistory(context);
            }

            Cons.log(this, "dataddata2 " + dataUpdated);
            Cons.log(this, "datadcall2 " + callUpdated);
            Cons.log(this, "datadmsg2 " + msgUpdated);

            // Stored statically so that a later run with nothing new can reuse them without
            // querying the providers.
            lastDataUpdated = dataUpdated;
            lastCallUpdated = callUpdated;
            lastMsgUpdated = msgUpdated;

            if (context != null) {
                NotificationService.showUpdateNotification(context);
                NotificationService.showWarningNotification(context);
            }

            UsageManager manager = UsageManager.getInstance(context);

            // Index 0 is the month history both in fresh results and in arrays loaded from a
            // provider, and the fallbacks never leave it null.
            UsageManager.Usage dataUsage = manager.getDataMonthUsage(lastDataUpdated[0]);
            UsageManager.Usage callUsage = manager.getCallMonthUsage(lastCallUpdated[0]);
            UsageManager.Usage messageUsage = manager.getMessageMonthUsage(lastMsgUpdated[0]);

            Notification noti = plan.getNotification(context, dataUsage, callUsage,
                    messageUsage);

            // The "notification" setting defaults to true, and an initializing run never shows the
            // status notification.
            if (pref.getBoolean("notification", true) && !intializing) {
                NotificationService.showNotification(context, noti);
            }

            Intent wgtIntent = new Intent("demo.galmoori.datausage.action.UPDATE_WIDGET");
            // The widget broadcast carries the same Notification object as the status bar. It is
            // sent even when the status notification is turned off.
            wgtIntent.putExtra("noti", noti);
            context.sendBroadcast(wgtIntent);

            Cons.log("start - end " + (System.currentTimeMillis() - s));

            if (intializing) {
                // Clearing the static forces the next run to reread "end" from Pref, which picks
                // up the value that setup stored.
                init = null;
            }

        } catch (Exception e) {
            // Any failure, including one from a stage, is only printed and the rest of the run is
            // skipped.
            e.printStackTrace();
        }

        isFirstAppInstall = true;
    }

    /**
     * Returns the cached array when it is present. Otherwise it creates a three-slot array and
     * stores it in the static at once, fills only index 0 from the call-month row whose date
     * matches DateUtil's month key, and uses an empty CallHistory when no row matches.
     */
    private CallHistory[] getLastCallHistory(Context context) {
        if (lastCallUpdated != null) {
            Cons.log(this, "calcu call restored from static");

            return lastCallUpdated;
        }

        lastCallUpdated = new CallHistory[3];
        Uri uri = CallUsageProvider.URI_CALL_MONTH;

        Calendar c = Calendar.getInstance();
        long month = DateUtil.getTime(context, c, Calendar.MONTH);

        // The month key is a long inserted into the selection, giving a clause such as "date =
        // <millis>".
        String where = "date = " + month;

        Cursor cur = context.getContentResolver().query(uri, null, where, null, null);
        // moveToPosition(0) is false on an empty cursor, so index 0 then gets an empty history
        // instead of null.
        if (cur.moveToPosition(0)) {
            lastCallUpdated[0] = new CallHistory(cur);
            Cons.log(this, "calcu call restored from db");
        } else {
            lastCallUpdated[0] = new CallHistory();
            Cons.log(this, "calcu call no data");
        }
        cur.close();

        return lastCallUpdated;

    }

    /**
     * Same lookup as for calls, against the message-month provider and using MessageHistory.
     */
    private MessageHistory[] getLastMsgHistory(Context context) {
        if (lastMsgUpdated != null) {
            Cons.log(this, "message restored from static");
            return lastMsgUpdated;
        }

        lastMsgUpdated = new MessageHistory[3];
        Uri uri = MessageUsageProvider.URI_MSG_MONTH;

        Calendar c = Calendar.getInstance();
        long month = DateUtil.getTime(context, c, Calendar.MONTH);

        String where = "date = " + month;

        Cursor cur = context.getContentResolver().query(uri, null, where, null, null);
        if (cur.moveToPosition(0)) {
            lastMsgUpdated[0] = new MessageHistory(cur);
            Cons.log(this, "message restored from db");
        } else {
            lastMsgUpdated[0] = new MessageHistory();
            Cons.log(this, "message no data");
        }
        cur.close();

        return lastMsgUpdated;

    }

    /**
     * Same lookup as for calls, against the data-month provider and using DataHistory.
     */
    private DataHistory[] getLastDataHistory(Context context) {
        if (lastDataUpdated != null) {
            Cons.log(this, "data restored from static");
            return lastDataUpdated;
        }

        lastDataUpdated = new DataHistory[3];
        Uri uri = DataUsageProvider.URI_DATA_MONTH;

        Calendar c = Calendar.getInstance();
        long month = DateUtil.getTime(context, c, Calendar.MONTH);

        String where = "date = " + month;
        Cursor cur = context.getContentResolver().query(uri, null, where, null, null);

        if (cur.moveToPosition(0)) {
            lastDataUpdated[0] = new DataHistory(cur);

            Cons.log(this, "data restored from db");
        } else {
            lastDataUpdated[0] = new DataHistory();
            Cons.log(this, "data no data");
        }
        cur.close();

        return lastDataUpdated;
    }

    private CallHistory[] updateCallUsage() {
        // The adapter copies call-log entries from the last stored update time up to now. A null
        // log means nothing to apply, and the null result sends the caller to the fallback.
        long last = mAdapter.getLastUpdateTimeInMillis(CallUsageProvider.URI_CALL_LOG);
        ArrayList<CallMsgLog> log = mAdapter.copyCallLog(last, System.currentTimeMillis());

        if (log != null) {
            return mAdapter.updateCallHistory(log);
        }

        return null;
    }

    /**
     * Same scheme as for calls, applied to the message log. Any exception propagates to
     * onReceive's catch.
     */
    private MessageHistory[] updateMsgUsage() throws Exception {
        long last = mAdapter.getLastUpdateTimeInMillis(MessageUsageProvider.URI_MSG_LOG);
        ArrayList<CallMsgLog> log = mAdapter.copyMsgLog(last, System.currentTimeMillis());

        Cons.log("msg last update " + last + " resuntl count  "
                + (log != null ? log.size() : ""));

        if (log != null) {
            return mAdapter.updateMsgHistory(log);
        }

        return null;
    }

    private DataHistory[] updateDataUsage(Context context) {
        LastDataUsage last = new LastDataUsage(context);
        DataHistory result[];

        // When update() reports no change the result is null. Otherwise it holds month, day and
        // hour histories built from the same snapshot.
        if (last.update()) {
            DataHistory rMonth = new DataHistory(context, last, Calendar.MONTH);
            rMonth.update();
            DataHistory rDay = new DataHistory(context, last, Calendar.DAY_OF_MONTH);
            rDay.update();

            DataHistory rHour = new DataHistory(context, last,
                    Calendar.HOUR_OF_DAY);
            rHour.update();

            result = new DataHistory[]{rMonth, rDay, rHour};
        } else
            result = null;

        return result;
    }

}
