/*
 * Talks to an ad-offer server over HTTP and runs the install-or-run reward flow around its
 * replies. Each server request built here, apart from getImageUrl, carries the device ID encrypted
 * by encryptAES. Gson parses the JSON replies into the nested response classes. requestJoinQuery
 * and requestJoin treat a ret_cd of "S" or "T" as success and return null otherwise. The two
 * dialog methods then show a bottom popup, send the user to the store URL from the join reply, and
 * listen for a package broadcast naming the offered package; requestReward reports completion on a
 * background thread.
 */
package kr.mirino.phoneusage.datastore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.Browser;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telredex.app.pts.network.ServerList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.mirino.phoneusage.AdvertisingHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.datastore.DataStoreActivity;
import kr.mirino.phoneusage.popup.BottomPopup;
import kr.mirino.phoneusage.popup.utils.DialogPlus;
import kr.mirino.phoneusage.popup.utils.OnDismissListener;

public class TNKManager {
    /**
     * Both encryptAES and decryptAES build their key from this string's getBytes(). That byte
     * length must be 16, 24 or 32, or cipher.init throws. Values encrypted with one key only
     * decrypt with the same key.
     */
    public static String key = "REPLACE_WITH_32_BYTE_AES_KEY_000";

    /**
     * Reply to requestJoinQuery. Gson fills fields whose names match the JSON keys.
     * showActionCheckDialog displays actn_desc and app_desc.
     */
    public static class JoinQueryResponse {
        public String ret_cd;
        public String actn_id;
        public String actn_desc;
        public String app_desc;
    }

    /**
     * Reply to requestReward; only ret_cd is read.
     */
    public static class RewardResponse {
        public String ret_cd;
    }

    /**
     * Reply to requestJoin. Both dialog methods open mkt_url in the browser, so it must be present
     * on success.
     */
    public static class JoinResponse {
        public String ret_cd;
        public String mkt_id;
        public String mkt_url;
    }

    /**
     * Reply to getAdList; callers receive only the list array.
     */
    public static class AdList {
        public static class List {
            public String app_id;
            public String app_nm;
            public Integer bid_amt;
            public String app_rate;
            public String actn_id;
            public String free_yn;
            public String app_pkg;
            public String corp_desc;
            public Integer pnt_amt;
            public String pnt_unit;
            public String os_type;

            /**
             * Returns app_nm, so anything that renders items through toString, such as
             * ArrayAdapter, shows the app name.
             */
            @Override
            public String toString() {
                return this.app_nm;
            }
        }

        public String ret_cd;
        public List[] list;
    }

    /**
     * Lowercase hex digits indexed by nibble value 0 to 15, used by byteArrayToHex.
     */
    private static final char[] g_asczHex={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    // Hex digit values indexed by (char - '0'), covering '0'-'9', 'A'-'F' and 'a'-'f'
    private static final long[] g_ancHex={0,1,2,3,4,5,6,7,8,9,0,0,0,0,0,0,0,10,11,12,13,14,15,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,10,11,12,13,14,15};
    /**
     * Synchronized on the class, so concurrent callers wait for each other's request to finish.
     * Any exception gives an empty array. A reply that parses but has no list gives null, so
     * callers must handle both.
     */
    public static synchronized AdList.List[] getAdList(Context context) {

        AdList.List[] result = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null device ID makes encryptAES throw. The catch then turns this into the empty
            // result.
            String user_id = encryptAES(manager.getDeviceId());

            String userName = DataStoreActivity.getKakaoId(context);
            String md_user_nm = "";

            // Sends the stored login name, or the fixed value none_login when there is none.
            if (userName != null) {
                md_user_nm = "&md_user_nm=" + userName;
            } else {
                md_user_nm = "&md_user_nm=none_login";
            }

            String adId = "";
            // The adid key is always sent, even with an empty value when no advertising ID is
            // available.
            if (AdvertisingHelper.getAdId(context) != null) {
                adId = "&adid=" + AdvertisingHelper.getAdId(context);
            } else {
                adId = "&adid=";
            }


            String response = ServerList.getServerText(
                    "http://ad.adserver.example:202/tnkdodol?" +
                            "req=ad_list" +
                            "&user_id=" + user_id+
                            md_user_nm+
                            adId
            );

            Gson gson = new Gson();
            AdList adList = gson.fromJson(response, AdList.class);
            result = adList.list;
        } catch (Exception e) {
            e.printStackTrace();
            result = new AdList.List[0];
        }

        return result;
    }

    /**
     * Only builds the image URL from appId; no request is made here.
     */
    public static String getImageUrl(String appId) {
        return "http://ad.adserver.example:202/tnkdodol?req=requestImage&app_id=" + appId;
    }

    /**
     * Action codes that getTypeNameResId maps to display labels.
     */
    public static final String AD_ACTION_INSTALL = "0";
    public static final String AD_ACTION_RUN = "1";
    public static final String AD_ACTION_EVENT = "2";

    /**
     * Calling equals on the constants means a null adAction doesn't throw. Null and unknown codes
     * both return 0, which is not a valid resource ID.
     */
    public static int getTypeNameResId(String adAction) {
        if (AD_ACTION_INSTALL.equals(adAction)) {
            return R.string.tnk_action_install;
        } else if (AD_ACTION_RUN.equals(adAction)) {
            return R.string.tnk_action_run;
        } else if (AD_ACTION_EVENT.equals(adAction)) {
            return R.string.tnk_action_event;
        }
        return 0;
    }

    /**
     * Blocking query for whether the user may join an offer. A failure toast is posted to the UI
     * thread, and the method returns the response only for ret_cd "S" or "T". For example, a reply
     * with ret_cd "F" shows the toast and returns null.
     */
    public static JoinQueryResponse requestJoinQuery(Context context, String appId) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String user_id = encryptAES(manager.getDeviceId());

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("http://ad.adserver.example:202/tnkdodol");

            stringBuilder.append("?req=queryJoin");
            stringBuilder.append("&user_id=" + user_id);
            stringBuilder.append("&app_id=" + appId);

            String adId = "";
            if (AdvertisingHelper.getAdId(context) != null) {
                adId = "&adid=" + AdvertisingHelper.getAdId(context);
            } else {
                adId = "&adid=";
            }

            stringBuilder.append(adId);

            String response = ServerList.getServerText(stringBuilder.toString());

            Gson gson = new Gson();
            final JoinQueryResponse joinResponse = gson.fromJson(response, JoinQueryResponse.class);

            try {
                // When context is not an Activity, the cast throws. The inner catch swallows this,
                // so no toast appears but the return value is still worked out.
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (joinResponse != null) {
                            if (!"S".equals(joinResponse.ret_cd) && !"T".equals(joinResponse.ret_cd)) {
                                Toast.makeText(activity, R.string.tnk_joinfail, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.tnk_joinfail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {}

            // If Gson returned null, this dereference throws. The outer catch returns null, and
            // the failure toast has already been queued.
            if ("S".equals(joinResponse.ret_cd) || "T".equals(joinResponse.ret_cd)) {
                return joinResponse;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking join request for one offer, returning the parsed reply only on ret_cd "S" or "T". A
     * null from Pref.load or from getAdId is appended to the URL as the text null.
     */
    public static JoinResponse requestJoin(final Context context, final String appId) {

        JoinResponse joinResponse = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String user_id = encryptAES(manager.getDeviceId());

            String md_user_nm = (String) Pref.load(context, "pref_str_user_id");

            String response = ServerList.getServerText(
                    "http://ad.adserver.example:202/tnkdodol?" +
                            "req=requestJoin" +
                            "&user_id=" + user_id +
                            "&app_id=" + appId+
                            "&md_user_nm=" + md_user_nm+
                            "&adid=" + AdvertisingHelper.getAdId(context)
            );

            Gson gson = new Gson();
            joinResponse = gson.fromJson(response, JoinResponse.class);

            try {
                final Activity activity = (Activity) context;
                final JoinResponse response1 = joinResponse;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One condition covers both a missing reply and a non-success code.
                        if (response1 == null || (!"S".equals(response1.ret_cd) && !"T".equals(response1.ret_cd))) {
                            Toast.makeText(activity, R.string.tnk_joinfail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {}

            // A null reply throws here and is caught below, so the method still returns null.
            if (!"S".equals(joinResponse.ret_cd) && !"T".equals(joinResponse.ret_cd)) {
                joinResponse = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            joinResponse = null;
        }

        return joinResponse;
    }

    /**
     * Runs the request on a new thread and returns at once, giving no result to the caller. Once
     * the reply parses to a non-null object, Pref.resetIadJoin runs whatever ret_cd is. A network,
     * parse or null-reply failure ends in the catch without it.
     */
    public static void requestReward(final Context context, final String appId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String user_id = encryptAES(manager.getDeviceId());

                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append("http://ad.adserver.example:202/tnkdodol");

                    stringBuilder.append("?req=requestReward");
                    stringBuilder.append("&user_id=" + user_id);
                    stringBuilder.append("&app_id=" + appId);

                    stringBuilder.append("&adid=" + AdvertisingHelper.getAdId(context));

                    String response = ServerList.getServerText(stringBuilder.toString());

                    Log.d("LYK", "request AdId : " + stringBuilder.toString());
                    Log.d("LYK", "requestRewarod : " + response);

                    Gson gson = new Gson();
                    RewardResponse rewardResponse = gson.fromJson(response, RewardResponse.class);

                    if ("S".equals(rewardResponse.ret_cd) || "T".equals(rewardResponse.ret_cd)) {
                        Pref.resetIadJoin(context);
                    } else {
                        Pref.resetIadJoin(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * context must be an Activity. Any other context throws a ClassCastException that is not
     * caught, while a missing browser is ignored. EXTRA_APPLICATION_ID lets a browser reuse one
     * window for URLs sent from this package.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent. That exception
     * alone decides the false result.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {

        Log.d("tag", "패키지 " + packageName);

        boolean isInstalled = false;
        try {
            PackageManager pkgMgr = context.getPackageManager();
            pkgMgr.getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Records the pending join, shows the popup, registers the package receiver and then opens the
     * store URL, in that order. joinResponse must be non-null with a usable mkt_url. The receiver
     * stays registered until the popup's dismiss listener removes it.
     */
    public static void showInstallCheckDialog(final Context context, final AdList.List item, final JoinResponse joinResponse, int adHeight) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View tnkCheckView = inflater.inflate(R.layout.kakao_popup_action_callback, null);

        ImageView action = (ImageView) tnkCheckView.findViewById(R.id.action);
        // The layout's action view must have an AnimationDrawable background, or this cast throws
        // before anything is shown.
        final AnimationDrawable actionAnim = (AnimationDrawable) action.getBackground();
        actionAnim.start();

        // Stored before the user does anything, so the join is remembered even if the popup is
        // cancelled at once.
        Pref.addIadJoin(context, item.app_id, item.app_pkg, "TNK");

        final Button button = (Button) tnkCheckView.findViewById(R.id.confirmButton);
        button.setText(R.string.tnk_installApp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An installed app is launched through ACTION_MAIN restricted to its package, with
                // a toast if that cannot start. Otherwise the store page is opened again.
                if (checkAppInstalled(context, item.app_pkg)) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setPackage(item.app_pkg);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.tnk_unknown_execute, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    openBrowser(context, joinResponse.mkt_url);
                }
            }
        });

        Button cancelButton = (Button) tnkCheckView.findViewById(R.id.cancelButton);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation before hiding; the dismiss listener also stops it.
                actionAnim.stop();
                BottomPopup.hidePopup();
            }
        });

        // Matches only broadcasts carrying this exact action string and a package: data URI.
        IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED3");
        packageFilter.addDataScheme("package");
        final BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String pkg = intent.getDataString();
                if (pkg != null) {
                    // Turns a data string such as package:com.foo into com.foo for comparison with
                    // app_pkg. A missing data string becomes empty and never matches.
                    pkg = pkg.replace("package:", "");
                } else {
                    pkg = "";
                }

                if ("android.intent.action.PACKAGE_ADDED3".equals(action)) {
                    if (pkg.equals(item.app_pkg)) {
                        TextView tv = (TextView) tnkCheckView.findViewById(R.id.checkTextView);
                        tv.setText(R.string.tnk_call_back_1);
                        tv.setTextColor(0xFF00FF00);

                        // After a matching broadcast, the confirm button only closes the popup.
                        button.setText(R.string.ok);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionAnim.stop();
                                BottomPopup.hidePopup();
                            }
                        });

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                } catch (Exception e) {
                                }
                            }
                        }).start();

                        BottomPopup.hidePopup();
                    }
                }
            }
        };

        // On dismiss, the animation stops and the receiver is unregistered. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, which the catch
        // absorbs.
        BottomPopup.showPopup(tnkCheckView, adHeight, null, new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                try {
                    actionAnim.stop();
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {}
            }
        });
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {}

        // Registered on the same context that the dismiss listener later unregisters from.
        context.registerReceiver(receiver, packageFilter);


        // The popup is already up when the store opens, so the user comes back to it.
        openBrowser(context, joinResponse.mkt_url);
    }

    /**
     * Works like showInstallCheckDialog, but it records nothing in Pref and has no animation. It
     * also fills the review and desc texts from joinQueryResponse and does not open the store by
     * itself. A matching package broadcast only turns the confirm button into an OK that closes
     * the popup.
     */
    public static void showActionCheckDialog(final Context context, final AdList.List item, final JoinResponse joinResponse, JoinQueryResponse joinQueryResponse, int adHeight) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View tnkCheckRunView = inflater.inflate(R.layout.kkkk_application_run, null);

        final Button button = (Button) tnkCheckRunView.findViewById(R.id.confirmButton);
        button.setText(R.string.tnk_installApp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAppInstalled(context, item.app_pkg)) {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity. startActivity then throws, and the catch shows the toast.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(item.app_pkg);
                    try {
                        context.startActivity(launchIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.tnk_unknown_execute, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    openBrowser(context, joinResponse.mkt_url);
                }
            }
        });

        Button cancelButton = (Button) tnkCheckRunView.findViewById(R.id.cancelButton);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopup.hidePopup();
            }
        });

        TextView review = (TextView) tnkCheckRunView.findViewById(R.id.review);
        // joinQueryResponse must be non-null here, or the method throws before the popup is shown.
        review.setText(joinQueryResponse.actn_desc);
        TextView desc = (TextView) tnkCheckRunView.findViewById(R.id.desc);
        desc.setText(joinQueryResponse.app_desc);

        IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED3");
        packageFilter.addDataScheme("package");
        final BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("LYK", "onReceive");
                String action = intent.getAction();
                String pkg = intent.getDataString();
                if (pkg != null) {
                    pkg = pkg.replace("package:", "");
                } else {
                    pkg = "";
                }

                if ("android.intent.action.PACKAGE_ADDED3".equals(action)) {
                    if (pkg.equals(item.app_pkg)) {
                        button.setText(R.string.ok);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BottomPopup.hidePopup();
                            }
                        });

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                } catch (Exception e) {}
                            }
                        }).start();
                    }
                }
            }
        };

        BottomPopup.showPopup(tnkCheckRunView, adHeight , null, new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {}
            }
        });
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {}
        context.registerReceiver(receiver, packageFilter);
    }



    /**
     * Encrypts the default-charset bytes of str with AES/ECB/PKCS5 padding, then hex-encodes the
     * result. PKCS5 always pads to the next 16-byte block: a 15-byte ID gives 16 bytes and 32 hex
     * characters, a 16-byte ID gives 32 bytes and 64 characters. A null str throws.
     */
    public static String encryptAES(String str) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);

        byte[] encryptBytes = cipher.doFinal(str.getBytes());

        return byteArrayToHex(encryptBytes);
    }

    /**
     * Reverses encryptAES when given the same key. Null or empty input gets null from
     * hexToByteArray, which makes doFinal throw.
     */
    public static String decryptAES(String str) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);

        byte[] decryptBytes = cipher.doFinal(hexToByteArray(str));

        return new String(decryptBytes);
    }



    /**
     * Reads two characters per byte, high nibble first, so an odd-length string drops its last
     * character. Each character indexes g_ancHex at char minus '0'. For example "3f" gives
     * (3<<4)|15 = 0x3f. Characters below '0' or above 'f' index outside the table and throw, and
     * other characters in between read as 0.
     */
    public static byte[] hexToByteArray( String hex ) {
        if( hex == null || hex.length() == 0 ) {
            return null;
        }
        byte[] ba = new byte[hex.length() / 2];
        for( int i = 0, j = 0 ; i < ba.length ; i++ ) {
            ba[i] = (byte)(( ( (int)(g_ancHex[ hex.charAt(j++) - 48]<<4) ) & 0xf0 | ( (int)g_ancHex[ hex.charAt(j++) - 48] ) & 0x0f));
        }
        return ba;

    }

    /**
     * Null or empty input returns null rather than an empty string. The & 0x0f masks drop the sign
     * extension of >>. For example, byte -1 gives 15 for both nibbles and so the text "ff".
     */
    public static String byteArrayToHex( byte[] ba ) {
        if( ba == null || ba.length == 0 ) {
            return null;
        }
        StringBuilder sb = new StringBuilder(ba.length * 2);
        for( int i = 0 ; i < ba.length ; i++ ) {
            sb.append(g_asczHex[(ba[i]>>4)&0x0f]);
            sb.append(g_asczHex[ba[i]&0x0f]);
        }
        return sb.toString();

    }
}
