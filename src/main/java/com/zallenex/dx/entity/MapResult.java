/*
 * Wraps a HashMap of strings in a lazily made singleton. getMapResults is synchronized, so two
 * threads cannot create two instances. The get and put methods lock the instance, so entries
 * written on one thread are seen on another, and a second put under the same key replaces the
 * first.
 */
package com.zallenex.dx.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The one in-memory cache of server answers, keyed by request id (DataLoader, HttpTask).
 */
public class MapResult {
	private static MapResult mapResult;
	private Map<String, String> map = new HashMap<String, String>();

	private MapResult() {
	}

	public static synchronized MapResult getMapResults() {
		if (mapResult == null) {
			mapResult = new MapResult();
		}
		return mapResult;
	}

	/** Returns null when nothing is kept under key. */
	public synchronized String getValueForKey(String key) {
		return map.get(key);
	}

	public synchronized void putValueForKey(String key, String value) {
		map.put(key, value);
	}
}
