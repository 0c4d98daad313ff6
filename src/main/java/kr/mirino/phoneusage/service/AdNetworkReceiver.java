/*
 * Reacts to package-added broadcasts (the system action plus two custom action strings) by
 * checking whether the installed package matches the ad package saved in Pref. On a match it
 * requests a reward from one of two ad networks on a background thread, then broadcasts a
 * PACKAGE_ADDED3 intent carrying that package.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.datastore.AdpopcornManager;
import kr.mirino.phoneusage.datastore.util.TNKManager;

public class AdNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals("android.intent.action.PACKAGE_ADDED2") || intent.getAction().equals("android.intent.action.PACKAGE_ADDED3")) {
            final String iadPkg = (String) Pref.load(context, "pref_str_ad_pkg");
            String pkg = intent.getDataString();
            if (pkg != null) {
                // The data string has the form "package:com.example.app", so stripping the scheme
                // leaves "com.example.app" for comparison with the saved value.
                pkg = pkg.replace("package:", "");
            }
            if (pkg != null && pkg.equals(iadPkg)) {
                final String iAdType = (String) Pref.load(context, "pref_str_ad_type");
                final String iAdKey = (String) Pref.load(context, "pref_str_ad_key");

                // The reward request runs on a new thread so that it stays off the thread that
                // runs onReceive.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        // Any ad type other than "TNK" in any letter case, including a null one,
                        // goes to Adpopcorn.
                        if ("TNK".equalsIgnoreCase(iAdType)) {
                            TNKManager.requestReward(context, iAdKey);
                        } else {
                            AdpopcornManager.requestReward(context, iAdKey);
                        }

                        Intent i = new Intent("android.intent.action.PACKAGE_ADDED3");
                        // The "package:" prefix is put back so the follow-up intent's data has the
                        // same format as the system broadcast.
                        String pkg = "package:" + iadPkg;
                        i.setData(Uri.parse(pkg));
                        context.sendBroadcast(i);

                    }
                });
                thread.start();

            }
        }
    }
}
