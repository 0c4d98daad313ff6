package kr.mirino.phoneusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version texts for reports, and whether this start is the first after an app update.
 */
public class VersionChecker {

	/** versionName of the package, or "" when it is not installed. */
	public static String getVersion(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVersion(Context context) {
		return getVersion(context, context.getPackageName());
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * True once after the version code changed since the last start; the first start of a fresh
	 * install only records the version.
	 */
	public static boolean isUpdatedNewVersion(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		int current = info == null ? 0 : info.versionCode;
		SharedPreferences pref = Cons.getSharedPreferences(context);
		int saved = pref.getInt("last_version_code", -1);
		if (saved == current) {
			return false;
		}
		pref.edit().putInt("last_version_code", current).commit();
		return saved != -1;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
