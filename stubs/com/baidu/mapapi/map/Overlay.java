// Stand-in for the Baidu map SDK 2.x Overlay: an entry of MapView.getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
