/*
 * Builds a Weather from a flat JSON object of text fields, then picks a small icon and a large
 * background drawable from the condition text. getWeather parses the JSON, copies five strings
 * with optString and passes the condition to setImg. setImg trims the text to the part before any
 * "转" and matches keywords in a fixed order.
 */
package com.zallenex.dx.entity;

import com.zallenex.dx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气
 *
 */
public class Weather {
	private String weather1;	//多云转雨	String
	private String temp;	//25℃转16℃	String
	private String WD;	//东北风	String
	private String WS;	//1～2级	String
	private String temp1;	//7℃  String
	/**
	 * These hold Android drawable resource ids and stay 0 until setImg matches a keyword.
	 */
	private int smallImg;
	private int bigImg;
	
	
	public String getWeather1() {
		return weather1;
	}
	public void setWeather1(String weather1) {
		this.weather1 = weather1;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getWD() {
		return WD;
	}
	public void setWD(String wD) {
		WD = wD;
	}
	public String getWS() {
		return WS;
	}
	public void setWS(String wS) {
		WS = wS;
	}
	public String getTemp1() {
		return temp1;
	}
	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
	
	
	public int getSmallImg() {
		return smallImg;
	}
	public void setSmallImg(int smallImg) {
		this.smallImg = smallImg;
	}
	public int getBigImg() {
		return bigImg;
	}
	public void setBigImg(int bigImg) {
		this.bigImg = bigImg;
	}

	/**
	 * 得到天气数据
	 * @param json
	 * @return
	 */
	public static Weather getWeather(String json){
		Weather wea = null;
		if(json!=null){
			try {
				JSONObject jo = new JSONObject(json);
				if(jo!=null){
					wea = new Weather();
					wea.setTemp(jo.optString("temp"));
					wea.setTemp1(jo.optString("temp1"));
					wea.setWD(jo.optString("WD"));
					wea.setWS(jo.optString("WS"));
					wea.setWeather1(jo.optString("weather1"));
					// weather1 is an empty string when missing, since optString returns one;
					// setImg then matches nothing and both ids remain 0.
					setImg(wea.getWeather1(), wea);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return wea;
	}
	/**
	 * Writes the two ids into wea in place; with no matching keyword it leaves them unchanged.
	 */
	public static void setImg(String info,Weather wea){	
		// Keeps the part before the last "转": in "多云转雨" the last "转" is at index 2, so the text
		// becomes "多云", which matches "云" and gives the cloudy images. Text without "转" is used
		// whole.
		info = info.substring(0, info.lastIndexOf("转")==-1?info.length():info.lastIndexOf("转"));//截取转前面的信息
		// The first match wins, so order decides mixed text: a condition containing both "雪" and
		// "雨" gets the snowy images because "雪" is tested first.
		if(info.contains("沙")){
			wea.setSmallImg(R.drawable.weather_icon_cloudy);
			wea.setBigImg(R.drawable.weather_bg_cloudy);
		}else if(info.contains("霾")){
			wea.setSmallImg(R.drawable.weather_icon_cloudy);
			wea.setBigImg(R.drawable.weather_bg_cloudy);
		}else if(info.contains("雾")){
			wea.setSmallImg(R.drawable.weather_icon_gloomy);
			wea.setBigImg(R.drawable.weather_bg_gloomy);
		}else if(info.contains("晴")){
			wea.setSmallImg(R.drawable.weather_icon_sunny);
			wea.setBigImg(R.drawable.weather_bg_sunny);
		}else if(info.contains("云")){
			wea.setSmallImg(R.drawable.weather_icon_cloudy);
			wea.setBigImg(R.drawable.weather_bg_cloudy);
		}else if(info.contains("阴")){
			wea.setSmallImg(R.drawable.weather_icon_gloomy);
			wea.setBigImg(R.drawable.weather_bg_gloomy);
		}else if(info.contains("雪")){
			wea.setSmallImg(R.drawable.weather_icon_snowy);
			wea.setBigImg(R.drawable.weather_bg_snowy);
		}else if(info.contains("雨")){
			wea.setSmallImg(R.drawable.weather_icon_rainy);
			wea.setBigImg(R.drawable.weather_bg_rainy);
		}
	}
}
