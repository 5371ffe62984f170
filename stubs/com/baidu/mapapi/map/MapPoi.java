// Stand-in for the Baidu map SDK 2.x MapPoi (a tapped map label).
package com.baidu.mapapi.map;

public class MapPoi {
}
