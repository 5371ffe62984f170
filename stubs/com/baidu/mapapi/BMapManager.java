// Stand-in for the Baidu map SDK 2.x BMapManager: no key check, init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
