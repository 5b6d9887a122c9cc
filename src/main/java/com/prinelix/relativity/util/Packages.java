package com.prinelix.relativity.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Packages {

	/**
	 * @return the app's versionCode, or 0 if the package cannot be read
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
