/*
 * Decides whether this app may take a shared priority slot, recorded with an exclusion list in
 * files on external storage. The priority file holds one package name; the exclusion file holds a
 * Packet of ExceptFile serialised with Gson and read back through Packet.toPacket.
 * isPossibleMyPriorityFirst checks the operator, the recorded owner and installed package
 * versions, and in two cases writes this app into the priority file. checkAppPriority claims the
 * slot when no live owner is recorded, or else prunes uninstalled packages from the exclusion
 * list. Both give up early when a listed package is installed below its threshold version.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.telredex.packet.pts.ExceptFile;
import com.telredex.packet.pts.Packet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PriorityCheck {
    /**
     * Built once at class load from the external storage root; all paths share one folder, which
     * saveDataFromFile creates on demand.
     */
    private static final String PRIORITY_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/p.desc";
    private static final String EXCEPT_APP_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/ec.desc";
    private static final String DATA_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/";

    /**
     * Returns false at once unless the operator check passes and no listed package is installed at
     * an outdated version.
     */
    public static boolean isPossibleMyPriorityFirst(Context context) {
        boolean result = false;

        if (NetworkHelper.isKoreanTelecom(context) && !isOldChargeScreenCoverAppExist(context)) {

            // Null means the file is missing or unreadable; that case skips to the default check
            // at the end.
            String priorityPkg = (String) loadDataFromFile(PRIORITY_PATH);

            if (priorityPkg != null) {

                // When this app already owns the slot, the answer is just the default check,
                // without rewriting the file.
                if (priorityPkg.equals(context.getPackageName())) {
                    if (!isAppExist(context, "com.telredex.app.pts.a") && !isNewVersionAppExist(context, "com.winisoft.app.cleanmanager", 8)) {
                        result = true;
                    }
                    return result;

                } else {

                    // An uninstalled owner falls through to the default check. An installed owner
                    // can be displaced only in the two package branches below, and only at or
                    // above a threshold version. In that case this app writes its own name into
                    // the file; any other installed owner yields false.
                    if (isAppExist(context, priorityPkg)) {
                        if (priorityPkg.equals("com.campmobile.launcher")) {
                            if (isAppExist(context, "com.telredex.app.pts.a") || isNewVersionAppExist(context, "com.winisoft.app.cleanmanager", 8)) {
                                return false;
                            }
                            // Worked case: with the blocking packages absent, an owner at version
                            // 111 or higher causes a rewrite and true. At version 110 the opening
                            // check has already returned false.
                            if (isNewVersionAppExist(context, "com.campmobile.launcher", 111)) {
                                saveDataFromFile(PRIORITY_PATH, context.getPackageName());
                                return true;
                            }
                        }

                        if (priorityPkg.equals("com.fiberthemax.OpQ2keyboard")) {
                            if (!isAppExist(context, "com.telredex.app.pts.a") && !isNewVersionAppExist(context, "com.winisoft.app.cleanmanager", 8)) {
                                if (isNewVersionAppExist(context, "com.fiberthemax.OpQ2keyboard", 224)) {
                                    saveDataFromFile(PRIORITY_PATH, context.getPackageName());
                                    result = true;
                                }
                            }
                        }

                        return result;
                    }
                }

            }

            // Default check: true only when one package is not installed and the other is absent
            // or below version 8 (a zero version also passes).
            if (!isAppExist(context, "com.telredex.app.pts.a") && !isNewVersionAppExist(context, "com.winisoft.app.cleanmanager", 8)) {
                result = true;
            }

        }


        return result;
    }

    public static void checkAppPriority(Context context) {
        if (!isOldChargeScreenCoverAppExist(context)) {
        String priorityPkg = (String) loadDataFromFile(PRIORITY_PATH);
        // Proceeds when no one else holds a live claim: no readable file, this app's own name, or
        // a recorded package that is no longer installed.
        if (priorityPkg == null || priorityPkg.equals(context.getPackageName()) || isAppExist(context, priorityPkg) == false) {
        // With this package installed, the slot is left alone and the exclusion list is pruned;
        // without it, this app writes its own name as the owner.
        if (isAppExist(context, "com.telredex.app.pts.a")) {
            String exceptStr = (String) loadDataFromFile(EXCEPT_APP_PATH);
            if (exceptStr != null) {
                    try {
                        // Parse errors and a missing package array end in the empty catch, leaving
                        // the exclusion file as it was.
                        Packet<ExceptFile> pack = (Packet<ExceptFile>) parserToClass(exceptStr);
                        if (pack != null) {
                            ExceptFile exceptFile = pack.getData();
                            if (exceptFile != null) {
                                // Keeps our own package and every package still installed; the
                                // others are dropped. The file is rewritten only when at least one
                                // entry was not installed.
                                ArrayList<String> installedList = new ArrayList<String>();
                                boolean isUpdated = false;
                                for (String pkg : exceptFile.pkgName) {
                                    if (pkg.equals(context.getPackageName())) {
                                        installedList.add(pkg);
                                    }else if (isAppExist(context, pkg) == false) {
                                        isUpdated = true;
                                    } else {
                                        installedList.add(pkg);
                                    }
                                }
                                if (isUpdated) {
                                    ExceptFile ef = new ExceptFile();
                                    // Example: entries [own, a, b] with b uninstalled are
                                    // rewritten as [own, a]; when every entry is installed,
                                    // nothing is written.
                                    ef.pkgName = installedList.toArray(new String[installedList.size()]);
                                    saveDataFromFile(EXCEPT_APP_PATH, new Packet<ExceptFile>(ef));
                                }

                            }
                        }

                } catch (Exception e) {
                }
            }
        }else {
            saveDataFromFile(PRIORITY_PATH, context.getPackageName());
        }
        }
        }
    }

    /**
     * Deletes the file, then writes it again in full. A String is written as is; anything else
     * must be a Packet and is serialised with Gson. Write errors are swallowed, so a failure after
     * the delete leaves no file, and the next load returns null.
     */
    private static void saveDataFromFile(String filePath, Object obj) {
        File dataFolder = new File(DATA_PATH);
        if(!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        File copyFile = new File(filePath);
        if(copyFile != null) {
            copyFile.delete();
        }
        String postData = null;

        if(obj instanceof String) {
            postData = (String) obj;
        }else {
            postData = (String)parserFromClass((Packet<?>)obj);
        }

        try {
            FileOutputStream fos = new FileOutputStream(copyFile);
            fos.write(postData.getBytes());
            fos.close();								// 스트림을 닫는다.
        } catch (Exception e) {
        }
    }

    /**
     * Joins the lines with their line breaks dropped, so the content comes back as one line; a
     * missing file or a read error yields null.
     */
    private static Object loadDataFromFile(String filePath) {
        String content = null;

        try {
            File file = new File(filePath);
            if(file.exists()) {
                FileInputStream fis = new FileInputStream(filePath);
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
                content = "";
                String temp = "";
                while (((temp = bufferReader.readLine()) != null)) {
                    content += temp;
                }
                fis.close();
                bufferReader.close();
            }

        } catch (Exception e) {
            content = null;
        }

        return content;
    }

    private static String parserFromClass(Packet<?> packet) {
        Gson gson = new Gson();
        String postData = gson.toJson(packet);
        return postData;
    }

    public static Object parserToClass(String str) throws Exception {
        return Packet.toPacket(str);
    }

    /**
     * True when any listed package is installed with a nonzero version code below its threshold.
     * For example, version 110 against threshold 111 counts, while 111, an uninstalled package, or
     * version 0 does not.
     */
    private static  boolean isOldChargeScreenCoverAppExist(Context mContext) {
        boolean isExist = isOrdAppExist(mContext,"demo.galmoori.datausage",1134180)
                || isOrdAppExist(mContext,"com.fiberthemax.OpQ2keyboard",224)
                || isOrdAppExist(mContext,"com.brainpub.doodledoodle",95)
                || isOrdAppExist(mContext,"com.campmobile.launcher",111)
                || isOrdAppExist(mContext,"com.telredex.app.pts.a",118);
        return isExist;
    }

    /**
     * True for any installed package regardless of version; a null name returns false without
     * querying the package manager.
     */
    private static boolean isAppExist(Context context, String pkgName){
        boolean result = false;
        if (pkgName != null) {
            PackageInfo pi = null;
            try {
                PackageManager pk = context.getPackageManager();
                pi = pk.getPackageInfo(pkgName, 0);
                if (null != pi) {
                    // installed!!
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only for an installed package whose version code is nonzero and below vCode; a version
     * code of 0 gives false.
     */
    private static boolean isOrdAppExist(Context context, String pkgName, int vCode){
        boolean result = false;
        if(pkgName != null) {
            PackageInfo pi = null;
            try {
                PackageManager pk = context.getPackageManager();
                pi = pk.getPackageInfo(pkgName, 0);
                if (null != pi) {
                    int versionCode = pi.versionCode ;
                    if(versionCode != 0) {
                        result = versionCode < vCode ? true : false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Mirror of isOrdAppExist: true when the package is installed at or above vCode. With
     * threshold 8, version 8 gives true, while 7, 0 or not installed give false.
     */
    private static boolean isNewVersionAppExist(Context context, String pkgName, int vCode){
        boolean result = false;
        if(pkgName != null) {
            PackageInfo pi = null;
            try {
                PackageManager pk = context.getPackageManager();
                pi = pk.getPackageInfo(pkgName, 0);
                if (null != pi) {
                    int versionCode = pi.versionCode ;
                    if(versionCode != 0) {
                        result = versionCode >= vCode ? true : false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }

}
