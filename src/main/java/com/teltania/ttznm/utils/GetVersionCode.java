package com.teltania.ttznm.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetVersionCode {

	/**
	 * The app's versionCode, 0 when the package info cannot be found.
	 */
	public static int getAppVersion(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
