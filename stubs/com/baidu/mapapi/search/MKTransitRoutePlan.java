// Stand-in for the Baidu map SDK 2.x MKTransitRoutePlan (a transit plan); the app never receives one.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
}
