// Stand-in for the Baidu map SDK 2.x MKSearch with its route server: a driving search answers on the
// main thread with one plan whose route runs straight from the start node to the end node.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** A node without a point (none, or 0,0 where a place has no coordinates) is answered with no result and a non-zero error. */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (none(start) || none(end)) {
					listener.onGetDrivingRouteResult(null, 4);
				} else {
					listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, end), 0);
				}
			}
		});
		return 0;
	}

	private static boolean none(MKPlanNode n) {
		return n.pt == null || n.pt.getLatitudeE6() == 0 && n.pt.getLongitudeE6() == 0;
	}
}
