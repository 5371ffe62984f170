// Stand-in for the Baidu map SDK 2.x MyLocationOverlay: keeps the location it shows.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}
}
