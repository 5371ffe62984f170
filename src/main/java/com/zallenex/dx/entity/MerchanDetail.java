/*
 * Turns one merchant-detail JSON response into a MerchanDetail that bundles an optional Comment, a
 * required SiteInfo, an optional MessageEntity and an optional list of ImageEntity records.
 * getMerchanDetails is the only entry point. It parses the text, gates on StringUtils.isSuccessTD,
 * then reads each section from the "resutObject" object with org.json's opt* getters. Absent keys
 * therefore become empty strings, 0 or NaN rather than errors. The getters and setters only hold
 * the sections for callers.
 */
package com.zallenex.dx.entity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zallenex.dx.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商户详情中所得的信息
public class MerchanDetail {
    
    /**商户评论*/
    private Comment commet;
    /**商户信息*/
    private SiteInfo siteInfo;
    
    /**商户相关消息*/
    private MessageEntity messageEntity;
    
    /** 图片集合 */
    private List<ImageEntity> imageEntityList;

    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public void setImageEntityList(List<ImageEntity> imageEntityList) {
        this.imageEntityList = imageEntityList;
    }
    
    public Comment getCommet() {
        return commet;
    }

    public void setCommet(Comment commet) {
        this.commet = commet;
    }

    public SiteInfo getSiteInfo() {
        return siteInfo;
    }

    public void setSiteInfo(SiteInfo siteInfo) {
        this.siteInfo = siteInfo;
    }

    public MessageEntity getMessageEntity() {
        return messageEntity;
    }

    public void setMessageEntity(MessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }

    /**
     * Parses a merchant-detail response. Returns null when json is null, is not valid JSON, fails
     * the isSuccessTD check, or has no "resutObject" object with a "goodsEntity" object. The
     * detail object exists before any section is read, so a JSONException after that point
     * returns it only partly filled.
     */
    public static MerchanDetail getMerchanDetails(String json){
        // Stays null unless the success check passes and a goodsEntity object exists; every early
        // exit returns this null.
        MerchanDetail merchanDetail = null;
        if(json!=null){
            try {
                // Parsing comes before the success check, so text that is not valid JSON throws
                // here and the method returns null without consulting isSuccessTD.
                JSONObject jo = new JSONObject(json);
                if(StringUtils.isSuccessTD(json)){
                    JSONObject jo_all = jo.optJSONObject("resutObject");
                    // Requiring goodsEntity here means the SiteInfo section below can read it
                    // without a null check. A response with comments or pictures but no
                    // goodsEntity still yields null.
                    if(jo_all!=null && jo_all.optJSONObject("goodsEntity")!=null){
                        merchanDetail = new MerchanDetail();
                        
                        // The comment section is optional; when "commentEntity" is absent or not
                        // an object, getCommet returns null.
                        JSONObject jo_commet = jo_all.optJSONObject("commentEntity");
                        if(jo_commet!=null){
                        	Comment commet = new Comment();
                        	// optLong gives 0 for a missing date, while optDouble gives NaN for a
                        	// missing comment_code or comment_price.
                        	commet.setComment_Date(jo_commet.optLong("comment_Date"));
                        	commet.setComment_Id(jo_commet.optString("comment_Id"));
                        	commet.setGoods_Id(jo_commet.optString("goods_Id"));
                        	commet.setComment_code(jo_commet.optDouble("comment_code"));
                        	commet.setComment_price(jo_commet.optDouble("comment_price"));
                        	commet.setComment_Content(jo_commet.optString("comment_Content"));
                        	commet.setMemberName(jo_commet.optString("memberName"));
                        	commet.setMemberimage(jo_commet.optString("memberimage"));
                        	merchanDetail.setCommet(commet);
                        }
                        
                        // Unlike the other sections, a SiteInfo is always attached, since
                        // goodsEntity was checked above.
                        SiteInfo siteInfo = new SiteInfo();
                        JSONObject jo_site = jo_all.optJSONObject("goodsEntity");
                        siteInfo.setGoods_address(jo_site.optString("goods_address"));
                        siteInfo.setGoods_Desc(jo_site.optString("goods_Desc"));
                        siteInfo.setGoods_image(jo_site.optString("goods_image"));
                        siteInfo.setGoods_Name(jo_site.optString("goods_Name"));
                        siteInfo.setGoods_telephone(jo_site.optString("goods_telephone"));
                        // A missing or non-numeric score or vveragePrice becomes NaN, not 0.
                        siteInfo.setScore(jo_site.optDouble("score"));
                        siteInfo.setVveragePrice(jo_site.optDouble("vveragePrice"));
                        
                        // Missing coordinates come back as NaN, and the cast below turns NaN into
                        // 0. A merchant without coordinates therefore gets a point at 0,0 instead
                        // of a null point.
                        Double latitude = jo_site.optDouble("goods_WeiDu");
                        Double longtitude = jo_site.optDouble("goods_Jingdu");
                        // A missing goods_id becomes 0; SiteInfo equality and hashing use only
                        // this value.
                        siteInfo.setGoods_id(jo_site.optInt("goods_id"));
                        siteInfo.setOrder_style(jo_site.optString("order_style"));
                        siteInfo.setEnvCode(jo_site.optDouble("envCode"));
                        // A missing or non-numeric "fishCode" is NaN, like the other codes.
                        siteInfo.setFishCode(jo_site.optDouble("fishCode"));
                        siteInfo.setGoods_isdue(jo_site.optString("goods_isdue"));
                        siteInfo.setGoods_saleinfo(jo_site.optString("goods_saleinfo"));
                        siteInfo.setCommentCount(jo_site.optString("commentCount"));
                        // Latitude goes first, and each degree value is multiplied by one million
                        // and truncated toward zero: 30.5 becomes 30500000 and 120.25 becomes
                        // 120250000.
                        GeoPoint point = new GeoPoint((int)(latitude*1e6),(int)(longtitude*1e6));
                        siteInfo.setPoint(point);
                        
                        // optString yields an empty string for a missing key, and Double.valueOf
                        // then throws NumberFormatException. The empty catch swallows it, so
                        // googlePoint stays null while the rest of the record is kept.
                        String g_longtitude = jo_site.optString("goods_glon");
                        String g_latitude = jo_site.optString("goods_glat");
                        try {
                            Double d_lo = Double.valueOf(g_longtitude);
                            Double d_la = Double.valueOf(g_latitude);
                            GeoPoint g_point = new GeoPoint((int)(d_la*1e6),(int)(d_lo*1e6));
                            siteInfo.setGooglePoint(g_point);
                        } catch (Exception e) {
                        }
                        
                        merchanDetail.setSiteInfo(siteInfo);
                        
                        // The message section is read here only when "messageEntity" holds a
                        // single object.
                        JSONObject jo_message = jo_all.optJSONObject("messageEntity");
                        if(jo_message!=null){
                            MessageEntity me = new MessageEntity();
                            me.setMessage_date(jo_message.optLong("message_date"));
                            me.setMessage_id(jo_message.optString("message_id"));
                            me.setMessage_text(jo_message.optString("message_title"));
                            me.setContent(jo_message.optString("message_text"));
                            List<String> imgList = new ArrayList<String>();
                            JSONArray ja_img= jo_message.optJSONArray("listNewCirlImage");
                            if(ja_img!=null){
                                for(int k=0;k<ja_img.length();k++){
                                    JSONObject jo_img = ja_img.optJSONObject(k);
                                    imgList.add(jo_img.optString("newcirl_image"));
                                }
                            }
                            merchanDetail.setMessageEntity(me);
                        }
                        // The same key is read again as an array. optJSONObject and optJSONArray
                        // each return null for the other shape, so at most one of these two
                        // branches runs for a response.
                        JSONArray jo_mess = jo_all.optJSONArray("messageEntity");
                        if(jo_mess!=null){
                           
                            List<MessageEntity> lm = new ArrayList<MessageEntity>();
                            for(int i = 0;i<jo_mess.length();i++){
                                JSONObject jo_message1 = jo_mess.optJSONObject(i);
                                MessageEntity me = new MessageEntity();
                                me.setMessage_date(jo_message1.optLong("message_date"));
                                me.setMessage_id(jo_message1.optString("message_id"));
                                me.setMessage_text(jo_message1.optString("message_title"));
                                me.setContent(jo_message1.optString("message_text"));
                                lm.add(me);
                            }
                        }
                        
                        // When "picEntity" is absent or not an array, list stays null and
                        // getImageEntityList returns null; an empty array gives an empty list
                        // instead.
                        JSONArray jo_img = jo_all.optJSONArray("picEntity");
                        List<ImageEntity> list = null;
                        if(jo_img!=null){
                            list = new ArrayList<ImageEntity>();
                            for(int i = 0;i<jo_img.length();i++){
                                ImageEntity ie = new ImageEntity();
                                JSONObject jo_ie = jo_img.optJSONObject(i);
                                ie.setGoods_id(jo_ie.optString("goods_id"));
                                ie.setGoodsname(jo_ie.optString("goodsname"));
                                ie.setPic_url(jo_ie.optString("pic_url"));
                                ie.setPic_id(jo_ie.optString("pic_id"));
                                ie.setMembername(jo_ie.optString("membername"));
                                ie.setUsername(jo_ie.optString("username"));
                                list.add(ie);
                            }
                        }
                        merchanDetail.setImageEntityList(list);
                    }
                }
            } catch (JSONException e) {
                // The trace is printed, and whatever merchanDetail holds at that point is
                // returned.
                e.printStackTrace();
            }
        }
        return merchanDetail;
    }
}
