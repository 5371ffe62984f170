// Stand-in for the Baidu map SDK 2.x RouteOverlay: its spans come from the route's start and end.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	int latSpanE6, lonSpanE6;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		latSpanE6 = Math.abs(route.getEnd().getLatitudeE6() - route.getStart().getLatitudeE6());
		lonSpanE6 = Math.abs(route.getEnd().getLongitudeE6() - route.getStart().getLongitudeE6());
	}

	public int getLatSpanE6() {
		return latSpanE6;
	}

	public int getLonSpanE6() {
		return lonSpanE6;
	}
}
