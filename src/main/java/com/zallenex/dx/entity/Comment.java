/*
 * Data holder for one review of a spot, with parsers for the two server answers that carry
 * reviews. Dates are epoch milliseconds as the server sends them, and rating and price are doubles
 * read with a default of 0. Both parsers share one implementation, so a change to the field
 * mapping affects the spot's list and the member's own list alike.
 */
package com.zallenex.dx.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点评: comment_code is the rating, comment_Date in milliseconds.
 */
public class Comment {
	private String comment_Id;
	private String goods_Id;
	private String goods_name;
	private long comment_Date;
	private double comment_code;
	private double comment_price;
	private String comment_Content;
	private String memberName;
	private String memberimage;

	public String getComment_Id() {
		return comment_Id;
	}
	public void setComment_Id(String comment_Id) {
		this.comment_Id = comment_Id;
	}
	public String getGoods_Id() {
		return goods_Id;
	}
	public void setGoods_Id(String goods_Id) {
		this.goods_Id = goods_Id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public long getComment_Date() {
		return comment_Date;
	}
	public void setComment_Date(long comment_Date) {
		this.comment_Date = comment_Date;
	}
	public double getComment_code() {
		return comment_code;
	}
	public void setComment_code(double comment_code) {
		this.comment_code = comment_code;
	}
	public double getComment_price() {
		return comment_price;
	}
	public void setComment_price(double comment_price) {
		this.comment_price = comment_price;
	}
	public String getComment_Content() {
		return comment_Content;
	}
	public void setComment_Content(String comment_Content) {
		this.comment_Content = comment_Content;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMemberimage() {
		return memberimage;
	}
	public void setMemberimage(String memberimage) {
		this.memberimage = memberimage;
	}

	/**
	 * A spot's comments: {"status":"200","resutObject":[{"comment_Id","goods_Id","goods_name",
	 * "comment_Date","comment_code","comment_price","comment_Content","memberName",
	 * "memberimage"}...]}, newest first. Never null: a broken answer gives an empty list.
	 */
	public static List<Comment> getCommentList(String json) {
		List<Comment> list = new ArrayList<Comment>();
		try {
			JSONArray ja = new JSONObject(json).optJSONArray("resutObject");
			// Elements are kept in array order; nothing is sorted here, so the ordering comes from
			// the server.
			for (int i = 0; ja != null && i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				Comment c = new Comment();
				c.setComment_Id(jo.optString("comment_Id"));
				c.setGoods_Id(jo.optString("goods_Id"));
				c.setGoods_name(jo.optString("goods_name"));
				// optLong gives 0, the epoch start, for a missing or non-numeric date.
				c.setComment_Date(jo.optLong("comment_Date"));
				// A rating sent as the string "4.5" is read as 4.5. A missing or non-numeric value
				// becomes 0.
				c.setComment_code(jo.optDouble("comment_code", 0));
				c.setComment_price(jo.optDouble("comment_price", 0));
				c.setComment_Content(jo.optString("comment_Content"));
				c.setMemberName(jo.optString("memberName"));
				c.setMemberimage(jo.optString("memberimage"));
				list.add(c);
			}
		} catch (Exception e) {
			// An element that is not an object ends parsing, and the comments read before it are
			// kept.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A member's own comments: the same shape, where goods_name names the spot of each.
	 */
	public static List<Comment> getCommentListMy(String json) {
		// Delegates unchanged, so it never returns null and keeps partial results in the same way.
		return getCommentList(json);
	}
}
