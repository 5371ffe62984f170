// Stand-in for the Baidu map SDK 2.x MapController: moves the MapView's centre and zoom.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latSpan = latSpanE6;
		mapView.lonSpan = lonSpanE6;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}

	/** Moves the centre, then tells the registered listener on the main thread. */
	public void animateTo(GeoPoint point) {
		// The centre jumps at once here, whereas Baidu's SDK animates the map towards it.
		mapView.center = point;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mapView.listener != null) {
					mapView.listener.onMapAnimationFinish();
				}
			}
		});
	}
}
