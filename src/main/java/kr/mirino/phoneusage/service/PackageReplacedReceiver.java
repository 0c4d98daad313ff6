/*
 * Handles package broadcasts. When the "end" preference is unset or negative, a package-replaced
 * event opens FragmentSupportActivity. For package add and remove events, the affected package
 * name is compared with the one stored under "ad_click_package_name" in the preferences file named
 * after MirinoAppsV2. If a positive click time is stored, an add calls MirinoAppsV2.getTitle and a
 * remove logs by elapsed time. Any exception is caught and printed.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.dodolapps.MirinoAppsV2;

public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean firstTime = false;
            // The default of -1 means a missing "end" key counts as first time.
            if (Cons.getSharedPreferences(context).getLong("end", -1) < 0) {
                firstTime = true;
            }

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

                if (firstTime) {
                    Intent intent2 = new Intent(context, FragmentSupportActivity.class);
                    // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
            }

            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Uri uri = intent.getData();
                // Package broadcasts carry a URI such as "package:com.example.app", and its
                // scheme-specific part is the bare package name.
                String packageName = uri.getSchemeSpecificPart();
                SharedPreferences sp = context.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), Context.MODE_PRIVATE);

                String savedPackageName = sp.getString("ad_click_package_name", "");
                Cons.log("PackageReplacedReceiver 1 " + action.replace("android.intent.action.", "") + " " + savedPackageName + " int " + packageName);


                if (savedPackageName != null && packageName.equals(savedPackageName)) {
                    long lastTime = sp.getLong("ad_click_time", -1);

                    long currentTime = System.currentTimeMillis();
                    long value = currentTime - lastTime;

                    // The default of -1 for a missing click time fails this test, so nothing more
                    // happens.
                    if (lastTime > 0) {

                        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                            MirinoAppsV2.getTitle(context, savedPackageName);
                        } else {

                            // The thresholds are 7 days, 1 day, 1 hour and 5 minutes in ms. The
                            // first test that holds picks the log line, so a gap of 2 hours logs
                            // "1", as does a negative gap from a clock set back.
                            if (value < 604800000L) {
                                Cons.log("PackageReplacedReceiver 1");
                            } else if (value < 86400000L) {
                                Cons.log("PackageReplacedReceiver 2");
                            } else if (value < 3600000L) {
                                Cons.log("PackageReplacedReceiver 3");
                            } else if (value < 300000L) {
                                Cons.log("PackageReplacedReceiver 4");
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
