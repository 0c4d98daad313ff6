/*
 * Rebuilds the stored app-targeting value when a package is added or removed. Both actions run
 * checkApps, which looks up each installed application's package name with
 * DBAdapter.getPackageToAdId, joins the non-empty ids with a pipe and stores the result through
 * SpManager under Key.AD_TARGET_ID. A scan that throws is logged and leaves the stored value
 * unchanged. The DBAdapter opened for the scan is closed in the finally block either way.
 */
package com.fennera.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

import java.util.Iterator;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogPrint.d("ReBootReceiver","onReceive() was Called!");
        Uri uri = intent.getData();
        uri.getSchemeSpecificPart();
        String action = intent.getAction();
        // Other actions fall through without touching the stored value.
        if(action.equals(Intent.ACTION_PACKAGE_ADDED)) {

            checkApps(context);
        } else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            checkApps(context);
        }
    }

    // 나의 어플중 광고 존재하는 어플 찾기
    public void checkApps(Context context) {

        DBAdapter mDBAdapter = null;
        try {

            PackageManager pm = context.getPackageManager();
            mDBAdapter = new DBAdapter(context.getApplicationContext());

            String category = Intent.CATEGORY_LAUNCHER;
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(category);

            String adId = "";
            List<ApplicationInfo> infos = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            // 등록된 앱 패키지명
            Iterator<ApplicationInfo> iInfos = infos.iterator();
            while(iInfos.hasNext()) {
                ApplicationInfo info = iInfos.next();

                String packageNm = info.packageName;
                String adVal = mDBAdapter.getPackageToAdId(packageNm);
                // Each hit adds a leading pipe, so ids 12 and 7 build "|12|7".
                if(!TextUtils.isEmpty(adVal)) {

                    adId += "|"+adVal;
                }
            }

            if(!TextUtils.isEmpty(adId)) {

                LogPrint.d("앱 타게팅 : "+adId);
                // substring(1) drops the first pipe, so "|12|7" is stored as "12|7".
                SpManager.setString(context.getApplicationContext(),"Key.AD_TARGET_ID",adId.substring(1));
            } else {

                LogPrint.d("앱 타게팅 없음");
                // An empty string replaces any earlier value when no installed package maps to an
                // id.
                SpManager.setString(context.getApplicationContext(),"Key.AD_TARGET_ID","");
            }
        } catch(Exception e) {

            LogPrint.e("checkApps exeption:"+e.getMessage());
        } finally {
            if(mDBAdapter != null) {
                mDBAdapter.close();
            }
        }
    }
}
