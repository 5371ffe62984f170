/*
 * Reads one value from the application's manifest meta-data through the package manager.
 */
package com.zallenex.dx.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * The manifest meta-data value under key (e.g. "api_key"), or null when there is none.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. A value that is not a string, such
			// as a number, also comes back null from getString.
			if (ai.metaData != null) {
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
