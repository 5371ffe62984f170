// Stand-in for the Baidu map SDK 2.x TransitOverlay. The app starts no transit search, so it stays empty.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {
	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
	}

	public int getLatSpanE6() {
		return 0;
	}

	public int getLonSpanE6() {
		return 0;
	}
}
