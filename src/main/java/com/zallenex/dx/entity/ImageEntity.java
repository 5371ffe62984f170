/*
 * Holds one photo record and builds a list of them from a server answer. getImages starts from an
 * empty list, reads the resutObject array and copies six string keys from each element into a
 * fresh ImageEntity. Being Serializable, a record can be put into Intent extras or bundles.
 */
package com.zallenex.dx.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片: a photo of a spot, with the spot and the member who uploaded it.
 */
public class ImageEntity implements Serializable {
	/**
	 * An explicit id stops Java serialization from computing one from the class shape, so adding a
	 * method does not break reading copies written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goodsname;
	private String pic_url;
	private String pic_id;
	private String membername;
	private String username;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getPic_id() {
		return pic_id;
	}
	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}
	public String getMembername() {
		return membername;
	}
	public void setMembername(String membername) {
		this.membername = membername;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Reads {"status":"200","resutObject":[{"goods_id","goodsname","pic_url","pic_id",
	 * "membername","username"}...]}. Never null: a broken answer gives an empty list.
	 */
	public static List<ImageEntity> getImages(String json) {
		List<ImageEntity> list = new ArrayList<ImageEntity>();
		try {
			JSONArray ja = new JSONObject(json).optJSONArray("resutObject");
			// The null check sits in the loop condition, so an answer without the array skips the
			// loop and the empty list is returned. A non-object element ends the loop through the
			// catch, keeping the records read so far. A missing key gives an empty string, not
			// null.
			for (int i = 0; ja != null && i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				ImageEntity ie = new ImageEntity();
				ie.setGoods_id(jo.optString("goods_id"));
				ie.setGoodsname(jo.optString("goodsname"));
				ie.setPic_url(jo.optString("pic_url"));
				ie.setPic_id(jo.optString("pic_id"));
				ie.setMembername(jo.optString("membername"));
				ie.setUsername(jo.optString("username"));
				list.add(ie);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
