/*
 * Checks the JSON parsers of JsonParser and the entity classes against hand-written strings and
 * against live answers from the local backend that Host.start brings up once for the class. The
 * get helper fetches a Constant URL and hands its UTF-8 body to a parser, so these tests cover the
 * path from server reply to entity objects. Each test also pins what its parser returns on empty,
 * partial or non-JSON input. That differs between parsers: some return null, some an empty list or
 * map, some an object with blank fields.
 */
package com.zallenex.dx.entity;

import static org.junit.Assert.*;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.util.JsonParser;

import java.net.URL;
import java.net.URLEncoder;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	@BeforeClass
	public static void backend() {
		// Runs once before any test, because most tests read live answers from the Constant URLs.
		Host.start();
	}

	private static String get(String u) throws Exception {
		// Decodes the body as UTF-8 so that the Chinese names compare equal to the expected
		// literals.
		return new String(new URL(u).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void jsonParser() {
		// The second site has no coordinates and the third has only an id, so this covers defaults
		// for fields that are absent.
		List<SiteInfo> l = JsonParser.getListMerchanSc("[{\"goods_id\":3,\"goods_Name\":\"湖\",\"fishCode\":4.5,"
				+ "\"goods_Jingdu\":121.5,\"goods_WeiDu\":31.25},{\"goods_id\":5,\"fishCode\":1},{\"goods_id\":4}]");
		assertEquals(3, l.size());
		assertEquals(4, l.get(2).getGoods_id());
		assertEquals("湖", l.get(0).getGoods_Name());
		assertEquals(4.5, l.get(0).getFishCode(), 0);
		// Coordinates are degrees times one million: goods_WeiDu 31.25 gives latitude 31250000,
		// and goods_Jingdu 121.5 gives longitude 121500000.
		assertEquals(31250000, l.get(0).getPoint().getLatitudeE6());
		assertEquals(121500000, l.get(0).getPoint().getLongitudeE6());
		// Missing coordinates still give a point, at 0, rather than null.
		assertEquals(0, l.get(1).getPoint().getLatitudeE6());
		// An empty array and a non-array both give null, not an empty list.
		assertNull(JsonParser.getListMerchanSc("[]"));
		assertNull(JsonParser.getListMerchanSc("{}"));

		List<Member> m = JsonParser.getMemberList(
				"{\"status\":\"200\",\"resutObject\":[{\"member_Id\":\"5\",\"member_Nick_Name\":\"钓\"}]}");
		assertEquals("5", m.get(0).getMember_Id());
		assertEquals("钓", m.get(0).getMember_Nick_Name());
		// An absent phone reads as an empty string, not null.
		assertEquals("", m.get(0).getMember_Phone());
		// A status other than "200", or a missing resutObject, makes the member list null.
		assertNull(JsonParser.getMemberList("{\"status\":\"0\",\"resutObject\":[]}"));
		assertNull(JsonParser.getMemberList("{\"status\":\"200\"}"));
	}

	@Test
	public void siteInfo() throws Exception {
		Map m = SiteInfo.getSites(get(Constant.findSite
				+ "?goods_citycode=010&orderType=jl&page=1&pageSize=2&goods_Jingdu=116.655&goods_WeiDu=40.13"));
		List<SiteInfo> l = (List<SiteInfo>) m.get("siteList");
		// "sum" is the total across all pages, so it can exceed the two sites returned for
		// pageSize=2.
		assertTrue((Integer) m.get("sum") >= 6);
		assertEquals(2, l.size());
		assertEquals("顺义潮白河钓场", l.get(0).getGoods_Name());
		assertEquals(40130000, l.get(0).getPoint().getLatitudeE6());
		assertEquals(116655000, l.get(0).getPoint().getLongitudeE6());
		// goods_glon and goods_glat are strings that feed getGooglePoint, which is separate from
		// getPoint.
		String one = "{\"goods_id\":9,\"fishCode\":2,\"goods_glon\":\"121.5\",\"goods_glat\":\"31.25\"}";
		m = SiteInfo.getSites("{\"resutObject\":[" + one + ",{\"goods_id\":8,\"fishCode\":2}]}");
		l = (List<SiteInfo>) m.get("siteList");
		// Without maxResult the sum is 0.
		assertEquals(0, m.get("sum"));
		assertEquals(31250000, l.get(0).getGooglePoint().getLatitudeE6());
		assertEquals(121500000, l.get(0).getGooglePoint().getLongitudeE6());
		// Without goods_glon or goods_glat the Google point is null, whereas getPoint falls back
		// to 0.
		assertNull(l.get(1).getGooglePoint());
		m = SiteInfo.getSites("{\"maxResult\":5,\"resutObject\":[" + one + ",{\"goods_id\":8}]}");
		assertEquals(5, m.get("sum"));
		assertEquals(8, ((List<SiteInfo>) m.get("siteList")).get(1).getGoods_id());
		// An empty resutObject leaves no siteList entry, while null or non-JSON input gives an
		// empty map.
		assertNull(SiteInfo.getSites("{\"resutObject\":[]}").get("siteList"));
		assertTrue(SiteInfo.getSites(null).isEmpty());
		assertTrue(SiteInfo.getSites("<html>").isEmpty());

		l = SiteInfo.getListMerchanSearch(get(Constant.searchMerchan + "?goods_Name=" + URLEncoder.encode("潮白", "UTF-8")));
		assertEquals("顺义潮白河钓场", l.get(0).getGoods_Name());
		assertEquals(40130000, l.get(0).getPoint().getLatitudeE6());
		// Search results carry no scores, so fishCode and envCode together read as 0.
		assertEquals(0, l.get(0).getFishCode() + l.get(0).getEnvCode(), 0);
		assertNull(SiteInfo.getListMerchanSearch("{}"));
		assertNull(SiteInfo.getListMerchanSearch("{\"resutObject\":[]}"));
		assertNull(SiteInfo.getListMerchanSearch("x"));
		assertNull(SiteInfo.getListMerchanSearch(null));

		// Equality depends only on goods_id: a differing name still compares equal, and the equal
		// hash codes let the HashSet keep just one entry.
		SiteInfo a = new SiteInfo(), b = new SiteInfo();
		a.setGoods_id(9);
		a.setGoods_Name("A");
		b.setGoods_id(9);
		assertEquals(a, b);
		assertEquals(1, new HashSet<SiteInfo>(Arrays.asList(a, b)).size());
		b.setGoods_id(8);
		assertNotEquals(a, b);
	}

	@Test
	public void merchanDetail() throws Exception {
		MerchanDetail d = MerchanDetail.getMerchanDetails(get(Constant.findMerchanInfo + "1"));
		assertEquals("顺义潮白河钓场", d.getSiteInfo().getGoods_Name());
		assertEquals(40130000, d.getSiteInfo().getPoint().getLatitudeE6());
		assertEquals(116655000, d.getSiteInfo().getPoint().getLongitudeE6());
		assertEquals("潮白河钓场开春放鱼", d.getMessageEntity().getMessage_text());
		assertEquals("本周放流鲫鱼五千斤，欢迎钓友前来。", d.getMessageEntity().getContent());
		// An empty picEntity gives an empty image list, while an absent one (checked below) gives
		// null.
		d = MerchanDetail.getMerchanDetails("{\"resutObject\":{\"commentEntity\":{\"comment_Id\":\"3\"},"
				+ "\"goodsEntity\":{\"goods_id\":2,\"goods_glon\":\"121.5\",\"goods_glat\":\"31.25\"},\"picEntity\":[]}}");
		assertEquals("3", d.getCommet().getComment_Id());
		assertEquals(2, d.getSiteInfo().getGoods_id());
		assertEquals(31250000, d.getSiteInfo().getGooglePoint().getLatitudeE6());
		assertTrue(d.getImageEntityList().isEmpty());
		// Without goodsEntity the whole detail is null, even when other parts are present.
		assertNull(MerchanDetail.getMerchanDetails("{\"resutObject\":{\"commentEntity\":{\"comment_Id\":\"3\"}}}"));
		// An empty goods_glon leaves no Google point. A messageEntity given as an array reads as
		// null.
		d = MerchanDetail.getMerchanDetails("{\"resutObject\":{\"goodsEntity\":{\"fishCode\":1,\"goods_glon\":\"\"},"
				+ "\"messageEntity\":[{\"message_id\":\"1\"}],\"picEntity\":[{\"pic_id\":\"7\"}]}}");
		assertNull(d.getCommet());
		assertNull(d.getMessageEntity());
		assertNull(d.getSiteInfo().getGooglePoint());
		assertEquals(0, d.getSiteInfo().getPoint().getLatitudeE6());
		assertEquals("7", d.getImageEntityList().get(0).getPic_id());
		assertNull(MerchanDetail.getMerchanDetails("{\"resutObject\":{\"goodsEntity\":{\"fishCode\":1}}}")
				.getImageEntityList());
		// An unknown merchant id gives null, the same as broken input.
		assertNull(MerchanDetail.getMerchanDetails(get(Constant.findMerchanInfo + "999")));
		assertNull(MerchanDetail.getMerchanDetails("x"));
		assertNull(MerchanDetail.getMerchanDetails(null));
	}

	/**
	 * Applies setImg to a fresh Weather and returns the small icon it chose.
	 */
	private static int img(String s) {
		Weather w = new Weather();
		Weather.setImg(s, w);
		return w.getSmallImg();
	}

	@Test
	public void weather() throws Exception {
		Weather w = Weather.getWeather(get(Constant.findWeatherByCityId + "010"));
		assertEquals("晴转多云", w.getWeather1());
		assertEquals(R.drawable.weather_icon_sunny, w.getSmallImg());
		assertEquals(R.drawable.weather_bg_sunny, w.getBigImg());
		// The icon follows the first weather word: "多云转雨" gives cloudy and "晴转多云转雨" gives sunny.
		// "雨夹雪" maps to the snowy icon.
		assertEquals(R.drawable.weather_icon_cloudy, img("多云转雨"));
		assertEquals(R.drawable.weather_icon_sunny, img("晴转多云转雨"));
		assertEquals(R.drawable.weather_icon_snowy, img("雨夹雪"));
		// "{}" still gives a Weather object, with an empty temperature and both image ids 0. Only
		// non-JSON or null input gives null.
		w = Weather.getWeather("{}");
		assertEquals("", w.getTemp());
		assertEquals(0, w.getSmallImg() + w.getBigImg());
		assertNull(Weather.getWeather("x"));
		assertNull(Weather.getWeather(null));
	}

	@Test
	public void adList() throws Exception {
		List<ADEntivity> l = ADEntivity.getADList(get(Constant.url + "queryAdImg.do"));
		assertEquals("1", l.get(0).getGoods_Id());
		assertEquals("顺义潮白河钓场", l.get(0).getName());
		assertTrue(l.get(0).getAdver_Image().endsWith("/files/ad1.png"));
		// Non-JSON input here gives an empty list, not null.
		assertTrue(ADEntivity.getADList("x").isEmpty());
	}

	@Test
	public void categoryList() throws Exception {
		List<Category> l = Category.getListCate(get(Constant.findLabel));
		// The first entry is the all-sites one, with an empty id; server labels follow from index
		// 1.
		assertEquals("", l.get(0).getCateId());
		assertEquals("所有渔场", l.get(0).getCateName());
		assertEquals("湖库", l.get(1).getCateName());
		assertEquals("1", l.get(1).getCateId());
		assertNull(Category.getListCate("{}"));
		assertNull(Category.getListCate("x"));
	}

	@Test
	public void commentList() throws Exception {
		List<Comment> l = Comment.getCommentListMy("{\"status\":\"200\",\"resutObject\":[{\"comment_Id\":\"1\","
				+ "\"goods_name\":\"湖\",\"comment_Date\":5,\"comment_code\":4.5,\"comment_Content\":\"好\"}]}");
		assertEquals("湖", l.get(0).getGoods_name());
		assertEquals(5, l.get(0).getComment_Date());
		assertEquals(4.5, l.get(0).getComment_code(), 0);
		// An absent comment_price reads as 0.
		assertEquals(0, l.get(0).getComment_price(), 0);
		// An unknown merchant id gives an empty list rather than null.
		assertTrue(Comment.getCommentList(get(Constant.findCommentEntity + "999")).isEmpty());
		assertTrue(Comment.getCommentList("x").isEmpty());
	}

	@Test
	public void cityList() throws Exception {
		DXCity c = DXCity.getCityList(get(Constant.getAllCity)).get(0);
		assertEquals("北京010B", c.getName() + c.getCode() + c.getLetter());
		assertNull(DXCity.getCityList("{}"));
		assertNull(DXCity.getCityList("x"));
	}

	@Test
	public void imageList() throws Exception {
		List<ImageEntity> l = ImageEntity.getImages(
				"{\"status\":\"200\",\"resutObject\":[{\"pic_id\":\"2\",\"pic_url\":\"u\",\"goodsname\":\"湖\"}]}");
		assertEquals("2u湖", l.get(0).getPic_id() + l.get(0).getPic_url() + l.get(0).getGoodsname());
		// A user with no pictures gives an empty list.
		assertTrue(ImageEntity.getImages(get(Constant.getUserPic + "0")).isEmpty());
		assertTrue(ImageEntity.getImages("x").isEmpty());
	}

	@Test
	public void newsList() throws Exception {
		NewsEntity n = NewsEntity.getNewsList(get(Constant.findNews)).get(0);
		assertEquals("6", n.getId());
		assertEquals("千岛湖巨物赛报名", n.getTitle());
		// Unlike the ad, comment and image parsers, the news parser gives null for both empty and
		// non-JSON input.
		assertNull(NewsEntity.getNewsList("{}"));
		assertNull(NewsEntity.getNewsList("x"));
	}
}
