// Stand-in for ShareSDK's PlatformDb: a platform's stored account, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
	SharedPreferences sp;

	PlatformDb(SharedPreferences sp) {
		this.sp = sp;
	}

	public String get(String key) {
		return sp.getString(key, null);
	}
}
