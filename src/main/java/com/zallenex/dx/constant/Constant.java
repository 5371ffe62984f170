/*
 * Holds the server endpoint URLs as static strings, each joined onto the base url when the class
 * is first loaded. Endpoints that end in a query parameter are completed by appending a value. The
 * others take their parameters separately, as UserLogin and UserFeedBack do with POST bodies.
 */
package com.zallenex.dx.constant;

/**
 * Server addresses. Every URL is built on url, which comes from the system property
 * "dx.server.url" (default: the backend stand-in on this machine) and ends with "/". A field that
 * callers append an id to ends with the query parameter that id fills.
 */
public class Constant {
	/**
	 * The property is read once, when the class initialises. Setting it later changes no URL,
	 * because every field below has already been built from it. Names are appended directly, so a
	 * base "…/api" without the trailing slash would join login.do into "…/apilogin.do".
	 */
	public static final String url = System.getProperty("dx.server.url", "http://127.0.0.1:8090/");

	public static final String getAllCity = url + "getAllCity.do";
	public static final String findLabel = url + "findLabel.do";
	public static final String findNews = url + "findNews.do";
	/**
	 * Callers append the city id directly: adding "42" gives "findWeatherByCityId.do?cityId=42".
	 */
	public static final String findWeatherByCityId = url + "findWeatherByCityId.do?cityId=";
	public static final String findSite = url + "findSite.do";
	public static final String searchMerchan = url + "searchMerchan.do";
	public static final String findMerchanInfo = url + "findMerchanInfo.do?goods_id=";
	public static final String addMerchan = url + "addMerchan.do";
	public static final String addPicMerchan = url + "addPicMerchan.do";
	public static final String addDP = url + "addDP.do";
	public static final String findCommentEntity = url + "findCommentEntity.do?goods_Id=";
	public static final String findCommentByMemberId = url + "findCommentByMemberId.do?member_Id=";
	public static final String deleteUserDP = url + "deleteUserDP.do?comment_Id=";
	/**
	 * These fields carry only member_id; any further parameter has to be appended with "&".
	 */
	public static final String scGoods = url + "scGoods.do?member_id=";
	public static final String deleteSC = url + "deleteSC.do?member_id=";
	public static final String findUserSCMerchan = url + "findUserSCMerchan.do?member_id=";
	public static final String getUserPic = url + "getUserPic.do?member_id=";
	public static final String deleteUserImage = url + "deleteUserImage.do?pic_id=";
	public static final String reg = url + "reg.do";
	public static final String login = url + "login.do";
	public static final String modifyMember = url + "modifyMember.do";
	public static final String modifyAva = url + "modifyAva.do";
	public static final String searchUser = url + "searchUser.do";
	public static final String getAtten = url + "getAtten.do?member_id=";
	public static final String getFin = url + "getFin.do?member_id=";
	public static final String insertAtten = url + "insertAtten.do?member_id=";
	public static final String deleteAtten = url + "deleteAtten.do?member_id=";
	public static final String feedBack = url + "feedBack.do";
	public static final String version = url + "version.do";
}
