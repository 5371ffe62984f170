/*
 * Pairs a category id with its name, plus the parser that turns the server's label array into a
 * list with an all-spots entry in front.
 */
package com.zallenex.dx.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钓点分类 (label).
 */
public class Category {
	private String cateId;
	private String cateName;

	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	/**
	 * Reads {"status":"200","resutObject":[{"uplabel_id","labelName"}...]}. The list starts with
	 * the all-spots choice (id ""), followed by the server's categories. Returns null when the
	 * text cannot be parsed or has no array.
	 */
	public static List<Category> getListCate(String json) {
		// Failure is signalled with null rather than an empty list, unlike ADEntivity and Comment,
		// so callers have to test for null.
		List<Category> list = null;
		try {
			JSONArray ja = new JSONObject(json).optJSONArray("resutObject");
			if (ja != null) {
				list = new ArrayList<Category>();
				// Because of this extra first entry, a server array of 3 labels gives a list of 4,
				// and index 0 is always the all-spots choice.
				Category all = new Category();
				all.setCateId("");
				all.setCateName("所有渔场");
				list.add(all);
				for (int i = 0; i < ja.length(); i++) {
					// An element that is not an object throws inside the loop. The catch then
					// returns the partly filled list, which still includes the all-spots entry.
					JSONObject jo = ja.optJSONObject(i);
					Category c = new Category();
					c.setCateId(jo.optString("uplabel_id"));
					c.setCateName(jo.optString("labelName"));
					list.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
