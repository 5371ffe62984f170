// Stand-in for ShareSDK: the platforms SinaWeibo and TencentWeibo.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * initSDK and stopSDK do nothing here. ShareSDK's versions read the app key and platform
	 * configuration, and start or stop the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { getPlatform(context, "SinaWeibo"), getPlatform(context, "TencentWeibo") };
	}
}
