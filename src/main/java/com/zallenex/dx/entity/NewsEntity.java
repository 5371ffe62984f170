/*
 * Holds one news item and parses the server's list of them. getNewsList reads the resutObject
 * array and copies id, title and content from each element, in array order. The class is
 * Serializable, so an item can go into an Intent as an extra and be read back with the same
 * fields.
 */
package com.zallenex.dx.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻. Passed to MessageListActivity as the "item" extra.
 */
public class NewsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Reads {"status":"200","resutObject":[{"id","title","content"}...]}, newest first. Returns null
	 * when the text cannot be parsed or has no array.
	 */
	public static List<NewsEntity> getNewsList(String json) {
		List<NewsEntity> list = null;
		try {
			JSONArray ja = new JSONObject(json).optJSONArray("resutObject");
			if (ja != null) {
				list = new ArrayList<NewsEntity>();
				// The list is created only once the array is found. An empty array therefore gives
				// an empty list, not null. A non-object element ends the loop through the catch,
				// returning the items read so far.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					NewsEntity ne = new NewsEntity();
					ne.setId(jo.optString("id"));
					ne.setTitle(jo.optString("title"));
					ne.setContent(jo.optString("content"));
					list.add(ne);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
