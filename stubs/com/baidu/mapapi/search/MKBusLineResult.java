// Stand-in for the Baidu map SDK 2.x MKBusLineResult (a bus line result); the app never receives one.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
