/*
 * Turns JSON text from the server into entity lists. getListMerchanSc expects a top-level array of
 * site objects, while getMemberList expects an object whose "status" is "200" and whose
 * "resutObject" holds the member array. Both catch JSONException and return null, so callers must
 * check for null. The opt getters turn missing fields into "", 0 or NaN instead of raising errors.
 */
package com.zallenex.dx.util;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zallenex.dx.entity.Member;
import com.zallenex.dx.entity.SiteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Returns null when the JSON is not an array or the array is empty. A missing or non-numeric
	 * "fishCode" is NaN, like the other codes.
	 */
	public static List<SiteInfo> getListMerchanSc(String json) {
		List<SiteInfo> sites = null;
		JSONArray array;
		try {
			array = new JSONArray(json);

			if (array != null && array.length() > 0) {
				sites = new ArrayList<SiteInfo>();
				for (int i = 0; i < array.length(); i++) {
					SiteInfo info = new SiteInfo();
					JSONObject jo = array.optJSONObject(i);
					info.setCommentCount(jo.optString("commentCount"));
					info.setDistance(jo.optString("distance"));
					info.setGoods_address(jo.optString("goods_address"));
					info.setGoods_areacode(jo.optString("goods_areacode"));
					info.setGoods_Desc(jo.optString("goods_Desc"));
					// A missing or non-numeric goods_id becomes 0.
					info.setGoods_id(jo.optInt("goods_id"));
					info.setGoods_image(jo.optString("goods_image"));
					info.setGoods_Isgroup(jo.optString("goods_Isgroup"));
					info.setGoods_Name(jo.optString("goods_Name"));
					info.setGoods_telephone(jo.optString("goods_telephone"));
					info.setLabelName(jo.optString("labelName"));
					info.setScore(jo.optDouble("score"));
					info.setUser_Id(jo.optString("user_Id"));
					info.setVveragePrice(jo.optDouble("vveragePrice"));
					// Coordinates arrive as decimal degrees; a missing one is NaN.
					Double longtitude = jo.optDouble("goods_Jingdu");
					Double latitude = jo.optDouble("goods_WeiDu");
					info.setOrder_style(jo.optString("order_style"));
					info.setEnvCode(jo.optDouble("envCode"));
					info.setFishCode(jo.optDouble("fishCode"));
					info.setGoods_isdue(jo.optString("goods_isdue"));
					info.setGoods_saleinfo(jo.optString("goods_saleinfo"));
					// GeoPoint takes latitude first, as integer microdegrees: 39.915 becomes
					// 39915000; a NaN coordinate casts to 0.
					GeoPoint point = new GeoPoint((int) (latitude * 1e6),
							(int) (longtitude * 1e6));
					info.setPoint(point);
					sites.add(info);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sites;
	}

	public static List<Member> getMemberList(String json) {
		List<Member> list = null;
		try {
			JSONObject jo = new JSONObject(json);
			// Any other or missing status returns null rather than an empty list.
			if (jo.optString("status").equals("200")) {
				JSONArray ja_user = jo.optJSONArray("resutObject");
				// With status "200", an absent "resutObject" still returns null, while an empty
				// array returns an empty list.
				if (ja_user != null) {
					list = new ArrayList<Member>();
					for (int i = 0; i < ja_user.length(); i++) {

						JSONObject jo_user = ja_user.optJSONObject(i);
						Member member = new Member();
						member.setMember_Address(jo_user
								.optString("member_Address"));
						member.setMember_Avatar(jo_user
								.optString("member_Avatar"));
						member.setMember_Id(jo_user.optString("member_Id"));
						member.setMember_Nick_Name(jo_user
								.optString("member_Nick_Name"));
						member.setMember_Phone(jo_user
								.optString("member_Phone"));
						member.setMemeber_Sex(jo_user
								.optString("memeber_Sex"));
						list.add(member);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
