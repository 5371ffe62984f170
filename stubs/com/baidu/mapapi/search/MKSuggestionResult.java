// Stand-in for the Baidu map SDK 2.x MKSuggestionResult (a suggestion result); the app never receives one.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
