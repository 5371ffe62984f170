/*
 * Stores app settings and the signed-in user's profile in two SharedPreferences files. "dx" holds
 * the city name, city code and launcher image URL, and "userInfo" holds the user id and profile
 * fields. Login state depends only on a non-empty "id" in "userInfo", and setUser never writes it,
 * so setUserID must also be called for checkLogin to return true. clearUser and clear do the same
 * thing and wipe the id along with the profile. Every write uses commit, which writes to storage
 * before returning.
 */
package com.zallenex.dx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zallenex.dx.entity.Member;

public class SharePrefenceUtil {
	/**
	 * Preference file for settings; the two names below are the keys used in it.
	 */
	private static String S_NAME = "dx";
	private static String cityName = "cityname";
	private static String cityCode = "citycode";

	public static void setCity(Context context, String city) {
		SharedPreferences spf = context.getSharedPreferences(S_NAME, Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putString(cityName, city);
		editor.commit();
	}

	public static String getCity(Context context) {
		String city = "";
		SharedPreferences spf = context.getSharedPreferences(S_NAME, Context.MODE_PRIVATE);
		// Returns "" when no city has been saved.
		city = spf.getString(cityName, city);
		return city;
	}

	public static void setCityCode(Context context, String citycode) {
		SharedPreferences spf = context.getSharedPreferences(S_NAME, Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putString(cityCode, citycode);
		editor.commit();
	}

	public static String getCityCode(Context context) {
		String citycode = "";
		SharedPreferences spf = context.getSharedPreferences(S_NAME, Context.MODE_PRIVATE);
		citycode = spf.getString(cityCode, citycode);
		return citycode;
	}

	public static void setLaucherImg(Context context, String url) {
		SharedPreferences spf = context.getSharedPreferences(S_NAME, Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putString("fileUrl", url);
		editor.commit();
	}

	public static String getLaucherUrl(Context context) {
		String str = "";
		SharedPreferences sp = context.getSharedPreferences(S_NAME, Context.MODE_PRIVATE);
		// Returns "" when no launcher URL has been saved.
		str = sp.getString("fileUrl", "");
		return str;
	}

	/**
	 * Example: after clearUser the "id" key is gone, getString returns "", and the result is
	 * false.
	 */
	public static boolean checkLogin(Context context) {
		boolean login = false;

		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String id = sp.getString("id", "");
		if (!id.equals("")) {
			login = true;
		}
		return login;
	}

	public static String getUserID(Context context) {
		String userid = "";
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userid = sp.getString("id", "");
		return userid;
	}

	public static void setUserID(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("id", id);
		editor.commit();

	}

	/**
	 * member must be non-null; a field that is null, "" or the literal text "null" is skipped, so
	 * the value stored earlier under that key is kept.
	 */
	public static void setUser(Context context, Member member) {
		SharedPreferences spf = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = spf.edit();

		if (member.getMember_Nick_Name() != null
				&& !member.getMember_Nick_Name().equals("")
				&& !member.getMember_Nick_Name().equals("null")) {

			editor.putString("nickName", member.getMember_Nick_Name());
		}
		if (member.getMemeber_Sex() != null
				&& !member.getMemeber_Sex().equals("")
				&& !member.getMemeber_Sex().equals("null")) {
			editor.putString("sex", member.getMemeber_Sex());

		}
		if (member.getMember_Address() != null
				&& !member.getMember_Address().equals("")
				&& !member.getMember_Address().equals("null")) {

			// The member address goes under "city" in "userInfo", apart from the "cityname" key in
			// "dx" that setCity writes.
			editor.putString("city", member.getMember_Address());

		}
		if (member.getMember_Avatar() != null
				&& !member.getMember_Avatar().equals("")
				&& !member.getMember_Avatar().equals("null")) {

			editor.putString("ava", member.getMember_Avatar());

		}

		if (member.getMember_Phone() != null
				&& !member.getMember_Phone().equals("")
				&& !member.getMember_Phone().equals("null")) {

			editor.putString("phone", member.getMember_Phone());

		}
		if (member.getMember_Info() != null
				&& !member.getMember_Info().equals("")
				&& !member.getMember_Info().equals("null")) {

			editor.putString("info", member.getMember_Info());

		}

		editor.commit();
	}

	/**
	 * Removes "id" as well, so checkLogin returns false afterwards.
	 */
	public static void clearUser(Context context) {
		SharedPreferences spf = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Missing keys become ""; the user id is not set on the member and must be read with
	 * getUserID.
	 */
	public static Member getMember(Context context) {
		Member member = new Member();
		SharedPreferences spf = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String nickName = spf.getString("nickName", "");

		String sex = spf.getString("sex", "");

		String city = spf.getString("city", "");

		String ava = spf.getString("ava", "");

		String phone = spf.getString("phone", "");

		String info = spf.getString("info", "");
		member.setMember_Address(city);
		member.setMember_Avatar(ava);
		member.setMember_Nick_Name(nickName);
		member.setMemeber_Sex(sex);
		member.setMember_Phone(phone);
		member.setMember_Info(info);

		return member;
	}

	/**
	 * Same effect as clearUser: every key in "userInfo" is removed.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
