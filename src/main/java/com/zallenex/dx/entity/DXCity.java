/*
 * Holds one city row and turns the server's city answer into a list of them. getCityList parses
 * the whole text as one object, takes its resutObject array and copies name, code and letter from
 * each element into a new DXCity, in array order.
 */
package com.zallenex.dx.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市: name, area code and the initial letter it is grouped under.
 */
public class DXCity {
	private String name;
	private String code;
	private String letter;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}

	/**
	 * Reads {"status":"200","resutObject":[{"name","code","letter"}...]}. Returns null when the
	 * text cannot be parsed or has no array.
	 */
	public static List<DXCity> getCityList(String json) {
		List<DXCity> list = null;
		try {
			JSONArray ja = new JSONObject(json).optJSONArray("resutObject");
			if (ja != null) {
				list = new ArrayList<DXCity>();
				// A missing key reads as an empty string through optString. An element that is not
				// an object makes jo null and throws at the first setter; the catch then returns
				// the cities read so far, because the list already exists.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					DXCity c = new DXCity();
					c.setName(jo.optString("name"));
					c.setCode(jo.optString("code"));
					c.setLetter(jo.optString("letter"));
					list.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
