package com.fennera.manager;

import android.content.Context;
import android.content.pm.PackageManager;

public class FileManager {

	/** The package name when that app is installed, "" when not. */
	public static String findAppIsExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return packageName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
