/*
 * Plain data holder for an advertisement entry, filled from the server's JSON by getADList. Each
 * array element maps onto the setters one to one, although the JSON keys differ from the field
 * names: goods_saleinfo goes into vip and goods_isdue into isDue. All values are kept as the
 * strings that optString returns.
 */
package com.zallenex.dx.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告: an ad picture and the spot it opens.
 */
public class ADEntivity {
	private String goods_Id;
	private String address;
	private String phone;
	private String name;
	private String imgUrl;
	private String isDue;
	private String vip;
	private String adver_Image;

	public String getGoods_Id() {
		return goods_Id;
	}
	public void setGoods_Id(String goods_Id) {
		this.goods_Id = goods_Id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIsDue() {
		return isDue;
	}
	public void setIsDue(String isDue) {
		this.isDue = isDue;
	}
	public String getVip() {
		return vip;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public String getAdver_Image() {
		return adver_Image;
	}
	public void setAdver_Image(String adver_Image) {
		this.adver_Image = adver_Image;
	}

	/**
	 * Reads {"status":"200","resutObject":[{"goods_id","goods_address","goods_telephone",
	 * "goods_Name","goods_image","goods_isdue","goods_saleinfo","adver_Image"}...]}. Never null: a
	 * broken answer gives an empty list.
	 */
	public static List<ADEntivity> getADList(String json) {
		List<ADEntivity> list = new ArrayList<ADEntivity>();
		try {
			// Status is not read; any answer with a resutObject array is used. A missing or
			// non-array resutObject gives null, and the loop condition then ends at once.
			JSONArray ja = new JSONObject(json).optJSONArray("resutObject");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// An element that is not an object gives null here. The resulting
				// NullPointerException is caught below, and the ads read before it are still
				// returned.
				JSONObject jo = ja.optJSONObject(i);
				ADEntivity ad = new ADEntivity();
				ad.setGoods_Id(jo.optString("goods_id"));
				ad.setAddress(jo.optString("goods_address"));
				ad.setPhone(jo.optString("goods_telephone"));
				ad.setName(jo.optString("goods_Name"));
				ad.setImgUrl(jo.optString("goods_image"));
				ad.setIsDue(jo.optString("goods_isdue"));
				ad.setVip(jo.optString("goods_saleinfo"));
				ad.setAdver_Image(jo.optString("adver_Image"));
				list.add(ad);
			}
		} catch (Exception e) {
			// Outer parse errors are swallowed in the same way, leaving the list empty or partly
			// filled.
			e.printStackTrace();
		}
		return list;
	}
}
