/*
 * Holds one merchant's listing and detail data and turns JSON responses into such records.
 * getSites parses a response into a raw Map holding the total under "sum" and the records under
 * "siteList", and getListMerchanSearch parses a search response into a plain list.
 * MerchanDetail.getMerchanDetails fills the same type for a single merchant. Both parsers here
 * read each entry of the "resutObject" array with org.json opt* getters and convert decimal
 * coordinates into GeoPoint values scaled by one million. Records compare and hash by goods_id
 * alone, so hash-based collections treat two entries with the same id as one.
 */
package com.zallenex.dx.entity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zallenex.dx.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Any field a parser leaves unset keeps its Java default: null for strings and points, 0 for
 * numbers.
 */
public class SiteInfo implements Serializable {

    /**
     * 商家信息类
     */
    private static final long serialVersionUID = -731950927230939346L;
    /**商家id*/
    private int goods_id;
    /**商家是否得到团购消息的标识，为空不是，为f表示，有团购消息*/
    private String goods_Isgroup;
    /** 到商家的距离*/
    private String distance;
    /** 平均价格*/
    private double vveragePrice;
    /** 评论的个数*/
    private String commentCount;
    /**商家简介*/
	private String goods_Desc;
	/**商家所在的地区编码*/
	private String goods_areacode;
	/**商家头像的地址*/
    private String goods_image;
    /** 商家所在的位置*/
    private GeoPoint point;
    /**
     * Filled from "user_Id" only by the two list parsers below; the merchant-detail parser leaves
     * it null.
     */
    private String user_Id;
    /**商家名称*/
    private String goods_Name;
    /**商家电话*/
    private String goods_telephone;
    /**商家地址*/
    private String goods_address;
    /**标签*/
    private String labelName;
    /** 商家评分*/
    private double score;
    /** 排序的标准*/
    private String order_style;
    /** 鱼评分*/
    public double fishCode;
    /** 环境评分*/
    public double envCode;
    /** 商户是否有团购*/
    private String goods_isdue;
    /** 商户促销信息*/
    private String goods_saleinfo;
    /** 商家通过google地图定位的位置*/
    private GeoPoint googlePoint;

    /**
     * Null when goods_glon or goods_glat is missing or not a number, and never set by
     * getListMerchanSearch.
     */
    public GeoPoint getGooglePoint() {
        return googlePoint;
    }


    public void setGooglePoint(GeoPoint googlePoint) {
        this.googlePoint = googlePoint;
    }


    public String getGoods_saleinfo() {
        return goods_saleinfo;
    }


    public void setGoods_saleinfo(String goods_saleinfo) {
        this.goods_saleinfo = goods_saleinfo;
    }


    public String getGoods_isdue() {
        return goods_isdue;
    }


    public void setGoods_isdue(String goods_isdue) {
        this.goods_isdue = goods_isdue;
    }


    public String getOrder_style() {
        return order_style;
    }


    public void setOrder_style(String order_style) {
        this.order_style = order_style;
    }


    public String getGoods_Name() {
        return goods_Name;
    }


    public void setGoods_Name(String goods_Name) {
        this.goods_Name = goods_Name;
    }


    /**
     * Missing coordinates still produce a point at 0,0, because the parsers cast NaN to int, which
     * gives 0.
     */
    public GeoPoint getPoint() {
        return point;
    }


    public void setPoint(GeoPoint point) {
        this.point = point;
    }


    /**
     * 0 when the JSON lacks goods_id, which makes all such records equal to one another.
     */
    public int getGoods_id() {
        return goods_id;
    }


    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }


    /**
     * NaN, not 0, when "score" is missing or not numeric, since the parsers use optDouble; NaN
     * compares false with every number, itself included.
     */
    public double getScore() {
        return score;
    }


    public void setScore(double score) {
        this.score = score;
    }


    public String getUser_Id() {
        return user_Id;
    }


    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }


    public String getGoods_Isgroup() {
        return goods_Isgroup;
    }


    public void setGoods_Isgroup(String goods_Isgroup) {
        this.goods_Isgroup = goods_Isgroup;
    }


    public String getGoods_Desc() {
        return goods_Desc;
    }


    public void setGoods_Desc(String goods_Desc) {
        this.goods_Desc = goods_Desc;
    }


    public String getGoods_areacode() {
        return goods_areacode;
    }


    public void setGoods_areacode(String goods_areacode) {
        this.goods_areacode = goods_areacode;
    }


    public String getGoods_image() {
        return goods_image;
    }


    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }


    /**
     * Set only by the list parsers, as the raw string from JSON; the detail parser leaves it null.
     */
    public String getDistance() {
        return distance;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }


    /**
     * Follows the same NaN rule as the score when "vveragePrice" is missing.
     */
    public double getVveragePrice() {
        return vveragePrice;
    }


    public void setVveragePrice(double vveragePrice) {
        this.vveragePrice = vveragePrice;
    }


    /**
     * Kept as the raw string, empty when the key is missing, so callers must parse it for any
     * counting.
     */
    public String getCommentCount() {
        return commentCount;
    }


    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }


    public String getGoods_address() {
        return goods_address;
    }


    public void setGoods_address(String goods_address) {
        this.goods_address = goods_address;
    }


    public String getGoods_telephone() {
        return goods_telephone;
    }


    public void setGoods_telephone(String goods_telephone) {
        this.goods_telephone = goods_telephone;
    }


    public String getLabelName() {
        return labelName;
    }


    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }


    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    
   

    /**
     * The backing field is public, so code can also read and write it directly without this getter
     * or the setter.
     */
    public double getFishCode() {
        return fishCode;
    }
    
   


    public void setFishCode(double fishCode) {
        this.fishCode = fishCode;
    }


    public double getEnvCode() {
        return envCode;
    }


    public void setEnvCode(double envCode) {
        this.envCode = envCode;
    }


    /**
     * 解析商家信息，解析的是json字符串，只针对附近商家。
     * @param json
     * @return Map map里面有"siteList"键对应的是商家列表,有"sum"对应的是总数
     */
    public static Map getSites(String json){
        // The map is created up front, so the method never returns null; on null or invalid input
        // it is simply empty.
        Map map = new HashMap();
        if(json!=null){
            try {
                JSONObject jo = new JSONObject(json);
                // Parsing precedes the success check, so malformed text throws and leaves the map
                // empty.
                if(StringUtils.isSuccessTD(json)){
                    // The total is stored before the array is examined and defaults to 0, so "sum"
                    // can be present while "siteList" is not.
                    map.put("sum", jo.optInt("maxResult"));
                    JSONArray ja = jo.optJSONArray("resutObject");
                    // A missing or empty array adds no "siteList" key, so callers get null from
                    // map.get("siteList") rather than an empty list.
                    if(ja!=null && ja.length()>0){
                        List<SiteInfo> sites = new ArrayList<SiteInfo>();
                        for(int i = 0;i<ja.length();i++){
                            SiteInfo info = new SiteInfo();
                            JSONObject jo1 = ja.optJSONObject(i);
                            info.setCommentCount(jo1.optString("commentCount"));
                            info.setDistance(jo1.optString("distance"));
                            info.setGoods_address(jo1.optString("goods_address"));
                            info.setGoods_areacode(jo1.optString("goods_areacode"));
                            info.setGoods_Desc(jo1.optString("goods_Desc"));
                            info.setGoods_id(jo1.optInt("goods_id"));
                            info.setGoods_image(jo1.optString("goods_image"));
                            info.setGoods_Isgroup(jo1.optString("goods_Isgroup"));
                            info.setGoods_Name(jo1.optString("goods_Name"));
                            info.setGoods_telephone(jo1.optString("goods_telephone"));
                            info.setLabelName(jo1.optString("labelName"));
                            info.setScore(jo1.optDouble("score"));
                            info.setUser_Id(jo1.optString("user_Id"));
                            info.setVveragePrice(jo1.optDouble("vveragePrice"));
                            
                            // optDouble yields NaN for missing values; the cast below turns that
                            // into 0.
                            Double longtitude = jo1.optDouble("goods_Jingdu");
                            Double latitude = jo1.optDouble("goods_WeiDu");
                            info.setOrder_style(jo1.optString("order_style"));
                            info.setEnvCode(jo1.optDouble("envCode"));
                            // A missing or non-numeric "fishCode" is NaN, like the other codes.
                            info.setFishCode(jo1.optDouble("fishCode"));
                            info.setGoods_isdue(jo1.optString("goods_isdue"));
                            info.setGoods_saleinfo(jo1.optString("goods_saleinfo"));
                            // Latitude goes first, then longitude, each multiplied by one million
                            // and truncated: 30.5 and 120.25 become 30500000 and 120250000.
                            GeoPoint point = new GeoPoint((int)(latitude*1e6),(int)(longtitude*1e6));
                            info.setPoint(point);
                            
                            // An empty string from optString makes Double.valueOf throw. The empty
                            // catch leaves googlePoint null, and the entry is still added to the
                            // list.
                            String g_longtitude = jo1.optString("goods_glon");
                            String g_latitude = jo1.optString("goods_glat");
                            try {
                                Double d_lo = Double.valueOf(g_longtitude);
                                Double d_la = Double.valueOf(g_latitude);
                                GeoPoint g_point = new GeoPoint((int)(d_la*1e6),(int)(d_lo*1e6));
                                info.setGooglePoint(g_point);
                            } catch (Exception e) {
                            }
                            sites.add(info);
                        }
                        // The list is stored only after every entry has been read.
                        map.put("siteList", sites);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
    
    
    /**
     * 商家搜索用户标签得到的列表，无sum,针对商家搜索时的json解析
     * @param json
     * @return 
     */
    public static List<SiteInfo> getListMerchanSearch(String json){
        // This has no success check and no total. It does not read envCode, fishCode or the
        // goods_glon/goods_glat point, so those keep their defaults of 0 and null. It returns
        // null, not an empty list, when "resutObject" is missing or empty or the text is null or
        // cannot be parsed.
        List<SiteInfo> sites = null;
        if(json!=null){
            try {
                JSONObject jo = new JSONObject(json);
                JSONArray ja = jo.optJSONArray("resutObject");
                if(ja!=null && ja.length()>0){
                    sites = new ArrayList<SiteInfo>();
                    for(int i = 0;i<ja.length();i++){
                        SiteInfo info = new SiteInfo();
                        JSONObject jo1 = ja.optJSONObject(i);
                        info.setCommentCount(jo1.optString("commentCount"));
                        info.setDistance(jo1.optString("distance"));
                        info.setGoods_address(jo1.optString("goods_address"));
                        info.setGoods_areacode(jo1.optString("goods_areacode"));
                        info.setGoods_Desc(jo1.optString("goods_Desc"));
                        info.setGoods_id(jo1.optInt("goods_id"));
                        info.setGoods_image(jo1.optString("goods_image"));
                        info.setGoods_Isgroup(jo1.optString("goods_Isgroup"));
                        info.setGoods_Name(jo1.optString("goods_Name"));
                        info.setGoods_telephone(jo1.optString("goods_telephone"));
                        info.setLabelName(jo1.optString("labelName"));
                        info.setScore(jo1.optDouble("score"));
                        info.setUser_Id(jo1.optString("user_Id"));
                        info.setVveragePrice(jo1.optDouble("vveragePrice"));
                        
                        Double longtitude = jo1.optDouble("goods_Jingdu");
                        Double latitude = jo1.optDouble("goods_WeiDu");
                        info.setOrder_style(jo1.optString("order_style"));
                        info.setGoods_isdue(jo1.optString("goods_isdue"));
                        info.setGoods_saleinfo(jo1.optString("goods_saleinfo"));
                        // Uses the same scaling as getSites, and missing coordinates give a point
                        // at 0,0.
                        GeoPoint point = new GeoPoint((int)(latitude*1e6),(int)(longtitude*1e6));
                        info.setPoint(point);
                        sites.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sites;
    }

    /**
     * Only goods_id is compared; name, position and every other field are ignored. The hash code
     * is goods_id too, so equal records hash alike.
     */
    @Override
    public boolean equals(Object o) {
     // A null argument fails instanceof and returns false; an instance of any SiteInfo subclass is
     // also compared by id alone.
     if(!(o instanceof SiteInfo)) return false;
     SiteInfo  si=(SiteInfo) o;
     
        return si.getGoods_id()==this.goods_id;
    }

    @Override
    public int hashCode() {
        return goods_id;
    }

  

}
