/*
 * Parses the text only to test it. Null is refused before parsing, and a JSON array or a bare
 * value fails because only an object is accepted; {} passes.
 */
package com.zallenex.dx.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

	/**
	 * The gate before a server answer is read: true when json is a non-empty JSON object text.
	 * Callers check "status" themselves where it matters.
	 */
	public static boolean isSuccessTD(String json) {
		if (json == null) {
			return false;
		}
		try {
			new JSONObject(json);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
