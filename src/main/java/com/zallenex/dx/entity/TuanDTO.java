/*
 * Holds thirteen values for a group entry tied to a goods id, each with a plain getter and setter,
 * and has no parsing, checks or derived values.
 */
package com.zallenex.dx.entity;

/**
 * There is no equals or hashCode override, so two instances with the same ids are still distinct
 * in collections; unlike SiteInfo, it is not Serializable.
 */
public class TuanDTO {
	/**
	 * goods_id is a String here, while SiteInfo stores its goods_id as an int.
	 */
	private String goods_id;
	private String goods_name;
	
	
	private String group_id;
	private String distance;
	private String group_name;
	private String group_context;
	private String group_imag;
	/**
	 * The start and end values are longs that stay 0 until set, and nothing here checks that end
	 * follows start.
	 */
	private long group_starttime;
	private long group_endtime;
	/**
	 * buyPeople is kept as a string, like distance, so any numeric use needs parsing by the
	 * caller.
	 */
	private String buyPeople;
	/**
	 * Both prices are doubles that stay 0 when never set.
	 */
	private double group_price;
	
	private double group_tuangouprice;
	private String group_info;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_context() {
		return group_context;
	}
	public void setGroup_context(String group_context) {
		this.group_context = group_context;
	}
	public String getGroup_imag() {
		return group_imag;
	}
	public void setGroup_imag(String group_imag) {
		this.group_imag = group_imag;
	}
	public long getGroup_starttime() {
		return group_starttime;
	}
	public void setGroup_starttime(long group_starttime) {
		this.group_starttime = group_starttime;
	}
	public long getGroup_endtime() {
		return group_endtime;
	}
	public void setGroup_endtime(long group_endtime) {
		this.group_endtime = group_endtime;
	}
	public String getBuyPeople() {
		return buyPeople;
	}
	public void setBuyPeople(String buyPeople) {
		this.buyPeople = buyPeople;
	}
	public double getGroup_price() {
		return group_price;
	}
	public void setGroup_price(double group_price) {
		this.group_price = group_price;
	}
	public double getGroup_tuangouprice() {
		return group_tuangouprice;
	}
	public void setGroup_tuangouprice(double group_tuangouprice) {
		this.group_tuangouprice = group_tuangouprice;
	}
	public String getGroup_info() {
		return group_info;
	}
	public void setGroup_info(String group_info) {
		this.group_info = group_info;
	}

}
