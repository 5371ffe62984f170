// Stand-in for the Baidu map SDK 2.x MKAddrInfo (an address search result); the app never receives one.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
