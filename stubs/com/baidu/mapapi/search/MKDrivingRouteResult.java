// Stand-in for the Baidu map SDK 2.x MKDrivingRouteResult: one plan from the start node to the end node.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private MKPlanNode start;
	private MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		plan = new MKRoutePlan(new MKRoute(start.pt, end.pt));
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
