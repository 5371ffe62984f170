// Stand-in for the Baidu map SDK 2.x MKWalkingRouteResult; the app starts no walking search, so none is made.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	public MKPlanNode getStart() {
		return null;
	}

	public MKRoutePlan getPlan(int index) {
		return null;
	}
}
