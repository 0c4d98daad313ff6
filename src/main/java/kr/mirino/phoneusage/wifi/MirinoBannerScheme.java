/*
 * Sends a banner's scheme URL to the Wi-Fi notice, data store or theme screen by substring match,
 * and passes any other URL to the browser.
 */
package kr.mirino.phoneusage.wifi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kr.mirino.phoneusage.BrowserUtil;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ThemeActivity;
import kr.mirino.phoneusage.datastore.DataStoreActivity;

public class MirinoBannerScheme {
    
    public void moveBannerPage(Context context, String schemeUrl) {
        // contains() lets the scheme appear anywhere in the URL. Each in-app branch casts the
        // context to FragmentSupportActivity, so callers must pass one; the browser fallback takes
        // any Context.
        if (schemeUrl.contains("dodolphone://wifi?")) {
            ((FragmentSupportActivity)context).disableuserLeaveHint();
            
            Intent intent = new Intent(context, WifiNotiActivity.class);
            context.startActivity(intent);

        } else if (schemeUrl.contains("dodolphone://coupon?")) {
            ((FragmentSupportActivity)context).disableuserLeaveHint();
            
            // Only the last character becomes the tab index, so it must be a single digit: a URL
            // ending in 2 opens tab 2, while a non-digit makes parseInt throw.
            String tapPosition = schemeUrl.substring(schemeUrl.length() - 1, schemeUrl.length());
            Log.d("BannerScheme", "TabPosition : " + tapPosition);
            Intent intent = new Intent(context, DataStoreActivity.class);
            intent.putExtra("tabPosition", Integer.parseInt(tapPosition));
            context.startActivity(intent);

        } else if (schemeUrl.contains("dodolphone://theme?")) {
            ((FragmentSupportActivity)context).disableuserLeaveHint();
            
            Intent intent = new Intent(context, ThemeActivity.class);
            context.startActivity(intent);

        } else {
            BrowserUtil.openBrowser(context, schemeUrl);
        }
    }
}
