/*
 * Receives each target platform with its share parameters and, for every platform including
 * SinaWeibo, leaves the parameters unchanged.
 */
package com.zallenex.dx.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 分享内容的定制，在ShareSDK的分享菜单弹出之前会回调onShare方法，可以在这个方法中实现定制。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// 目前不对分享内容做任何修改
		if ("SinaWeibo".equals(platform.getName())) {
			
		}
	}
	
}
