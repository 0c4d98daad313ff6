/*
 * Decides whether this app should show its charging lock screen when several related apps offering
 * the same feature may be installed, and reports whether apps from two fixed package lists are
 * running. isShowMyLockScreen first requires overlay permission on API 23+, then either defers to
 * PriorityCheck or, on its other branch, loads a package order via init from a JSON file on
 * external storage (falling back to mDefaultOrd) and compares it against installed package
 * versions. updateAppOrdFromServer refreshes that order on a background thread at most every 30
 * minutes and writes it back to the same file. The static mChargeOrd is shared by init, the order
 * walk and the refresh thread.
 */
package kr.mirino.phoneusage.lock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.packet.pts.ChargeLockOrd;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kr.mirino.phoneusage.utils.processshell.ProcessManager;

public class AppCheck {
    /**
     * Version thresholds per package, also stored in mHashMap: isAppExist with a version counts an
     * installed build below its threshold as old, while isAppShowChargeScreenLock counts one at or
     * above it as showing the lock screen.
     */
    public static final int VERSION_CODE_PTS = 86;
    public static final int VERSION_CODE_KEYBOARD = 196;
    public static final int VERSION_CODE_MIRINO_PHONE = 1134142;
    public static final int VERSION_CODE_DOODLE_DOODLE = 72;
    public static final int VERSION_CODE_CHARGE_SCREEN_COVER = 6;

    public static final int VERSION_CODE_CHARGELOCK_NO_SDK_PTS = 88;
    public static final int VERSION_CODE_CHARGELOCK_NO_SDK_MIRINO_KEYBOARD = 203;
    public static final int VERSION_CODE_CHARGELOCK_NO_SDK_MIRINO_PHONE = 1134147;
    public static final int VERSION_CODE_CHARGELOCK_NO_SDK_DOODLE_DOODLE = 73;
    public static final int VERSION_CODE_CHARGELOCK_NO_SDK_CHARGE_SCREEN_COVER = 7;

    /**
     * Maps each sibling package to its threshold from the constants above; the order walk in
     * isShowMyLockScreen looks up each ordered package here.
     */
    private static HashMap<String, Integer> mHashMap = new HashMap<>();
    public static final String PKG_PTS = "com.telredex.app.pts.a";
    public static final String PKG_MIRINO_KEYBOARD = "com.fiberthemax.OpQ2keyboard";
    public static final String PKG_MIRINO_PHONE = "demo.galmoori.datausage";
    public static final String PKG_CHARGE_SCREEN_COVER = "com.aram.app.chargescreencover";
    public static final String PKG_DOODLE_DOODLE = "com.brainpub.doodledoodle";

    /**
     * Priority order used when no stored order can be read; earlier entries win over later ones in
     * the isShowMyLockScreen walk.
     */
    public static String[] mDefaultOrd = {PKG_CHARGE_SCREEN_COVER, PKG_PTS, PKG_MIRINO_PHONE, PKG_MIRINO_KEYBOARD,  PKG_DOODLE_DOODLE};
    /**
     * Current order and its last fetch time; filled by init, replaced by the refresh thread and
     * read by isShowMyLockScreen, so it stays null until one of these runs.
     */
    public static ChargeLockOrd mChargeOrd;

    /**
     * File where the fetched order is written as Gson JSON and read back by init.
     */
    private final static String CHARGE_LOCK_ORD_SHARE_DATA_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/ord.desc";

    static {
        mHashMap.put(PKG_PTS, VERSION_CODE_PTS);
        mHashMap.put(PKG_MIRINO_KEYBOARD, VERSION_CODE_KEYBOARD);
        mHashMap.put(PKG_MIRINO_PHONE, VERSION_CODE_MIRINO_PHONE);
        mHashMap.put(PKG_DOODLE_DOODLE, VERSION_CODE_DOODLE_DOODLE);
        mHashMap.put(PKG_CHARGE_SCREEN_COVER, VERSION_CODE_CHARGE_SCREEN_COVER);
    }

    /**
     * Packages checked by isExceptAppExcute.
     */
    private static ArrayList<String> mExceptAppList = new ArrayList<String>();
    /**
     * Packages checked by isFindAlarmAppRunning.
     */
    private static ArrayList<String> mAlarmAppList = new ArrayList<String>();


    static {
        mExceptAppList.add("com.locnall.KimGiSa");
        mExceptAppList.add("com.nhn.android.nmap");
        mExceptAppList.add("kt.navi");
        mExceptAppList.add("com.mnsoft.mappyobn");
        mExceptAppList.add("com.thinkware.inaviair");
        mExceptAppList.add("kr.mappers.AtlanSmart");
        mExceptAppList.add("com.skt.tmap.ku");
        mExceptAppList.add("com.skt.skaf.l001mtm091");
        mExceptAppList.add("com.scommtech.SmartMpeon");


        mAlarmAppList.add("com.malangstudio.alarmmon");
        mAlarmAppList.add("droom.sleepIfUCan");
        mAlarmAppList.add("com.alarmclock.xtreme.free");
        mAlarmAppList.add("com.ingyomate.shakeit");
        mAlarmAppList.add("com.apalon.myclockfree");

    }

    /**
     * Returns true when any package from the alarm list is seen running by isFindAppExcute; the
     * list is copied into a new array on each call.
     */
    public static boolean isFindAlarmAppRunning(Context context) {
        String[] banAppList = (String[]) mAlarmAppList.toArray(new String[mAlarmAppList.size()]);
        return isFindAppExcute(context, banAppList);
    }

    /**
     * Returns true as soon as any given package is found running. On API 21+ the shell process
     * list is tried first, and a miss there still falls through to ActivityManager, where a match
     * also needs foreground or visible importance; false only when neither source matches.
     */
    private static boolean isFindAppExcute(Context context, String[] pkgName) {
        boolean result = true;


        if( Build.VERSION.SDK_INT >= 21 ){
            if(isFindAppExcuteShell(pkgName)){
                return result;
            }
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> services = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : services) {
            for (String app : pkgName) {
                // Matches on the process name, so a package whose process is named differently is
                // not found by this loop.
                if (info.processName.equals(app)) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return result;
                    }
                }
            }
        }
        result = false;
        return result;
    }

    /**
     * Same check as isFindAlarmAppRunning, but over the except list.
     */
    public static boolean isExceptAppExcute(Context context) {
        String[] exceptAppList = (String[]) mExceptAppList.toArray(new String[mExceptAppList.size()]);

        return isFindAppExcute(context, exceptAppList);
    }

    /**
     * Scans the process list from ProcessManager and returns true only for a listed package whose
     * state field is exactly "S"; processes in any other state are ignored.
     */
    private static boolean isFindAppExcuteShell(String[] pkgName) {
        boolean result = false;
        List<ProcessManager.Process> list = ProcessManager.getRunningApps();
        for (ProcessManager.Process p : list) {
            for (String app : pkgName) {
                if(app.equals(p.getPackageName())){
                    if("S".equals(p.state)){
                        return true;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns whether this app should display its charge lock screen; without overlay permission
     * on API 23+ it returns false at once.
     */
    public static boolean isShowMyLockScreen(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(context) == false) {
                return false;
            }
        }
        // isNoSdkversionAppExist returns false, so this call goes straight to the PriorityCheck
        // branch; the block below runs only if that method returns true.
        if (isNoSdkversionAppExist(context)) {
            // init must run before the order loop so that mChargeOrd is not null when its ord is
            // read.
            init();
            Log.d("LYK", " isShowMy");
            String myPkgName = context.getPackageName();
            // Any sibling installed below its version threshold switches to the fixed old-app
            // ranking; only when none is found does the stored order decide.
            if (isOldChargeLockAppExist(context)) {
                result = isMyChargeScreenShowFromOldAppCheck(context);
            } else if (isChargeLockAppExist(context)) {
                result = false;
            } else {
                // Walks the order from the front: reaching this app's own package first wins and
                // starts a background refresh of the order, while an earlier package installed at
                // or above its threshold wins instead. Example with the default order and this app
                // being PKG_PTS: if PKG_CHARGE_SCREEN_COVER is installed at version 6 or higher
                // the result is false, otherwise PTS is reached and the result is true. If the own
                // package is absent from the order and nothing earlier matches, the result stays
                // false.
                for (String pkg : mChargeOrd.ord) {
                    if (pkg.equals(myPkgName)) {
                        updateAppOrdFromServer(context);
                        result = true;
                        break;
                    } else {
                        if (isAppShowChargeScreenLock(context, pkg, mHashMap.get(pkg))) {
                            result = false;
                            break;
                        }
                    }

                }
            }
        } else {
            result = PriorityCheck.isPossibleMyPriorityFirst(context);
        }
        return result;
    }

    /**
     * Returns false in the shown code, which makes isShowMyLockScreen use PriorityCheck.
     */
    private static boolean isNoSdkversionAppExist(Context context) {
        return false;
    }

    /**
     * Loads mChargeOrd from the file; any read or parse failure is swallowed. A value already in
     * mChargeOrd is kept when the file is missing or unreadable.
     */
    public static void init() {
        try {
            String data = (String) loadDataFromFile(CHARGE_LOCK_ORD_SHARE_DATA_PATH);
            if (data != null) {
                // The payload type is not checked here; a payload of another type fails at the
                // assignment below and is swallowed by the catch.
                Packet<ChargeLockOrd> pack = (Packet<ChargeLockOrd>) parserToClass(data);
                if (pack != null) {
                    mChargeOrd = pack.getData();
                }
            }
        } catch (Exception e) {
        }

        // The default order gets lastUpdateTime 0, so updateAppOrdFromServer treats it as stale
        // and fetches on its first run.
        if (mChargeOrd == null) {
            mChargeOrd = new ChargeLockOrd();
            mChargeOrd.lastUpdateTime = 0;
            mChargeOrd.ord = mDefaultOrd;
        }
    }

    /**
     * Delegates to Packet.toPacket; its exceptions propagate to the caller.
     */
    public static Object parserToClass(String str) throws Exception {
        return Packet.toPacket(str);
    }

    /**
     * Returns the whole file as one string with line breaks removed, or null when the file does
     * not exist or reading fails.
     */
    private static Object loadDataFromFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(filePath);
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
                String line = "";
                String data = "";
                while ((line = bufferReader.readLine()) != null) {
                    data += line;
                }

                fis.close();
                bufferReader.close();

                return data;
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True when any of the five packages, this app's own included, is installed with a nonzero
     * version below its threshold.
     */
    public static boolean isOldChargeLockAppExist(Context context) {
        if (isAppExist(context, PKG_PTS, VERSION_CODE_PTS)
                || isAppExist(context, PKG_CHARGE_SCREEN_COVER, VERSION_CODE_CHARGE_SCREEN_COVER)
                || isAppExist(context, PKG_MIRINO_KEYBOARD, VERSION_CODE_KEYBOARD)
                || isAppExist(context, PKG_MIRINO_PHONE, VERSION_CODE_MIRINO_PHONE)
                || isAppExist(context, PKG_DOODLE_DOODLE, VERSION_CODE_DOODLE_DOODLE)) {
            return true;
        }
        return false;
    }

    /**
     * Fixed ranking used when an old sibling is present, highest first: PKG_PTS, PKG_MIRINO_PHONE,
     * PKG_MIRINO_KEYBOARD, PKG_DOODLE_DOODLE, PKG_CHARGE_SCREEN_COVER. This app yields if any
     * higher-ranked package is installed at any version; PKG_PTS and packages outside the list get
     * true. For example PKG_MIRINO_KEYBOARD returns false when PKG_MIRINO_PHONE is installed, but
     * true when only PKG_DOODLE_DOODLE is.
     */
    public static boolean isMyChargeScreenShowFromOldAppCheck(Context context) {
        boolean result = true;

        if (context.getPackageName().equals(PKG_CHARGE_SCREEN_COVER)) {
            if (isAppExist(context, PKG_PTS)
                    || isAppExist(context, PKG_MIRINO_PHONE)
                    || isAppExist(context, PKG_MIRINO_KEYBOARD)
                    || isAppExist(context, PKG_DOODLE_DOODLE)) {
                return false;
            }
        } else if (context.getPackageName().equals(PKG_DOODLE_DOODLE)) {
            if (isAppExist(context, PKG_PTS)
                    || isAppExist(context, PKG_MIRINO_PHONE)
                    ||  isAppExist(context, PKG_MIRINO_KEYBOARD)) {
                return false;
            }
        } else if (context.getPackageName().equals(PKG_MIRINO_KEYBOARD)) {
            if (isAppExist(context, PKG_PTS)
                    || isAppExist(context, PKG_MIRINO_PHONE)
                    ) {
                return false;
            }
        } else if (context.getPackageName().equals(PKG_MIRINO_PHONE)) {
            if (isAppExist(context, PKG_PTS)
                    ) {
                return false;
            }
        }

        return result;
    }

    /**
     * Same ranking as isMyChargeScreenShowFromOldAppCheck, but a higher-ranked package counts only
     * when installed below its version threshold; returns true when one does, and false for
     * PKG_PTS and unlisted packages.
     */
    public static boolean isChargeLockAppExist(Context context) {
        if (context.getPackageName().equals(PKG_CHARGE_SCREEN_COVER)) {
            if (isAppExist(context, PKG_PTS, VERSION_CODE_PTS)
                    || isAppExist(context, PKG_MIRINO_KEYBOARD, VERSION_CODE_KEYBOARD)
                    || isAppExist(context, PKG_MIRINO_PHONE, VERSION_CODE_MIRINO_PHONE)
                    || isAppExist(context, PKG_DOODLE_DOODLE, VERSION_CODE_DOODLE_DOODLE)) {
                return true;
            }
        } else if (context.getPackageName().equals(PKG_MIRINO_PHONE)) {
            if (isAppExist(context, PKG_PTS, VERSION_CODE_PTS)) {
                return true;
            }
        } else if (context.getPackageName().equals(PKG_MIRINO_KEYBOARD)) {
            if (isAppExist(context, PKG_PTS, VERSION_CODE_PTS)
                    || isAppExist(context, PKG_MIRINO_PHONE, VERSION_CODE_MIRINO_PHONE)) {
                return true;
            }
        } else if (context.getPackageName().equals(PKG_DOODLE_DOODLE)) {
            if (isAppExist(context, PKG_PTS, VERSION_CODE_PTS)
                    || isAppExist(context, PKG_MIRINO_KEYBOARD, VERSION_CODE_KEYBOARD)
                    ||  isAppExist(context, PKG_MIRINO_PHONE, VERSION_CODE_MIRINO_PHONE)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs the refresh on a new thread and returns immediately.
     */
    public static void updateAppOrdFromServer(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                // Skips the request while the stored order is younger than 30 minutes (1000 * 60 *
                // 30 = 1,800,000 ms); with lastUpdateTime 0 the difference is the whole current
                // epoch time, so a default order is always refreshed.
                if (!(mChargeOrd != null && c.getTimeInMillis() - mChargeOrd.lastUpdateTime < 1000 * 60 * 30)) {
                    try {
                        Request req = new Request("main");
                        req.params.put("req", "charge_lock_ord_sequence");
                        Packet<?> result = PTSSession.sendPacket(
                            "http://lockorder.example:201/api/server", new Packet<>(req));
                        // Expects the response data to be a String array of package names; any
                        // other type, a null result or a network error lands in the catch and
                        // leaves mChargeOrd unchanged.
                        String[] ads = (String[]) result.getData();
                        int count = ads.length;
                        // An empty array keeps the current order and its timestamp, so the next
                        // call tries again.
                        if (count != 0) {
                            if (mChargeOrd == null) {
                                mChargeOrd = new ChargeLockOrd();
                            }
                            mChargeOrd.ord = ads;
                            mChargeOrd.lastUpdateTime = Calendar.getInstance().getTimeInMillis();
                            // Persists the new order so that a later init reads it back.
                            saveDataFromFile(CHARGE_LOCK_ORD_SHARE_DATA_PATH, new Packet<>(mChargeOrd));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        thread.start();
    }

    /**
     * True when the package is installed at any version; a null name or NameNotFoundException
     * yields false.
     */
    public static boolean isAppExist(Context context, String pkgName) {
        boolean result = false;
        if (null != pkgName) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(pkgName, 0);
                if (null != info) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }

    /**
     * True only when the package is installed with a nonzero version code below versionCode; a
     * missing package, null name or version 0 give false. Example: PKG_PTS at version 85 against
     * 86 is true, at 86 false.
     */
    public static boolean isAppExist(Context context, String pkgName, int versionCode) {
        boolean result = false;
        if (null != pkgName) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(pkgName, 0);
                if (null != info) {
                    int vCode = info.versionCode;
                    if (vCode != 0)
                        if (vCode < versionCode) {
                            return true;
                        }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }

    /**
     * Mirror of the check above: true when the installed nonzero version code is at least
     * versionCode, e.g. PKG_PTS at 86 or 90 against 86. A package that is not installed gives
     * false, so the order walk moves past it.
     */
    public static boolean isAppShowChargeScreenLock(Context context, String pkgName, int versionCode) {
        boolean result = false;
        if (null != pkgName) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(pkgName, 0);
                if (null != info) {
                    int vCode = info.versionCode;
                    if (vCode != 0)
                        if (vCode >= versionCode) {
                            return true;
                        }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }

    /**
     * Replaces the file by deleting the old one first, then writing the Gson JSON of the packet in
     * the platform default charset; write failures are only printed, and a failure after the
     * delete leaves no file for init to read.
     */
    private static void saveDataFromFile(String filePath, Object packet) {

        File copyFile = new File(filePath);
        if (copyFile != null) {
            copyFile.delete();
        }
        String data = parserFromClass((Packet<?>) packet);
        try {
            FileOutputStream fos = new FileOutputStream(copyFile);
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes with a fresh default Gson instance.
     */
    private static String parserFromClass(Packet<?> packet) {
        Gson gson = new Gson();
        String str = gson.toJson(packet);

        return str;
    }

    /**
     * Logs, for each signing certificate of this app, the Base64 form of its "SHA" digest (SHA-1
     * in the standard providers) together with the package name; failures are ignored and nothing
     * is returned.
     */
    public static void getHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String strHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("tag", "해쉬키 " + strHash + "패키지 " + context.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }
}
