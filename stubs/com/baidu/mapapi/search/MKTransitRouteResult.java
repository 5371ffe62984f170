// Stand-in for the Baidu map SDK 2.x MKTransitRouteResult; the app starts no transit search, so none is made.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	public MKPlanNode getStart() {
		return null;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return null;
	}
}
