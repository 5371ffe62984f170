/*
 * Tests adding a fishing spot end to end against the test backend: the add form with its map
 * picker, choice dialogs and photo, the search that finds the new spot, and the order in which the
 * form checks its fields. It also covers the map picker's address handling and the route screen.
 * The helpers set the geocoder's answer and run the map and photo round trips, handing each
 * started activity's result back to the form as the system would.
 */
package com.zallenex.dx.activity;

import static com.zallenex.dx.activity.LoginTest.app;
import static com.zallenex.dx.activity.LoginTest.open;
import static com.zallenex.dx.activity.LoginTest.toast;
import static com.zallenex.dx.activity.LoginTest.type;
import static com.zallenex.dx.activity.NearbySpotsTest.at;
import static com.zallenex.dx.activity.NearbySpotsTest.nearby;
import static com.zallenex.dx.activity.NearbySpotsTest.rows;
import static com.zallenex.dx.activity.NearbySpotsTest.search;
import static com.zallenex.dx.activity.SpotDetailTest.click;
import static com.zallenex.dx.activity.SpotDetailTest.detail;
import static com.zallenex.dx.activity.SpotDetailTest.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.RouteOverlay;
import com.zallenex.dx.Host;
import com.zallenex.dx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSpotTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	/**
	 * The address the geocoder is set to return. It is expected later in the form, in the picker's
	 * result and in the search.
	 */
	static final String LAKE = "浙江省杭州市西湖区北山街1号";

	/** The position, and the address the host's geocoder gives for any point (none when null). */
	static void place(String line) {
		at(30.25, 120.17);
		ArrayList<Address> l = new ArrayList<Address>();
		if (line != null) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, line);
			a.setLocality("杭州市");
			l.add(a);
		}
		// The shadow geocoder returns this list for every lookup, so an empty list means no point
		// has an address.
		shadowOf(((UILApplication) app()).geocoder).setFromLocation(l);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the map picker the add form asks for and hands its result back to the form. */
	static void pickOnMap(AddMerchan a) {
		a.findViewById(R.id.tzdt).performClick();
		// The intent that the tzdt click started for a result, whose answer must go back to the
		// form.
		Intent req = ProfileTest.forResult(a);
		MapSite m = open(MapSite.class, req);
		// The picker is ready only when its address text equals LAKE, that is, once the geocoder
		// answer has arrived.
		assertTrue(Host.settle(() -> text(m, R.id.location).equals(LAKE)));
		m.findViewById(R.id.startBuy).performClick();
		shadowOf(a).receiveResult(req, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
	}

	static void choose(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		shadowOf(dialog()).clickOnItem(item);
	}

	static void photo(AddMerchan a) throws Exception {
		// Item 1 of the photo dialog starts a picker for a result. Here it is answered with
		// RESULT_OK and the file's Uri.
		choose(a, R.id.lin_zp, 1);
		Intent req = ProfileTest.forResult(a);
		File f = new File(a.getCacheDir(), "spot.png");
		ProfileTest.picture(f);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void aSpotAddedWithMapPickAndPhotoIsFoundInItsCity() throws Exception {
		open(XgcxActivity.class, null);
		// XgcxActivity's static cityMap must hold 杭州 before the form is used.
		assertTrue(Host.settle(() -> XgcxActivity.cityMap.containsKey("杭州")));
		place(LAKE);
		ActivityController<AddMerchan> c = Robolectric.buildActivity(AddMerchan.class,
				new Intent(app(), AddMerchan.class)).setup();
		AddMerchan a = c.get();
		// A nanoTime suffix keeps this run's spot apart from spots saved by earlier runs on the
		// same backend, so the search's first result is this one.
		String name = "断桥钓点" + System.nanoTime();
		type(a, R.id.mer_name, name);
		type(a, R.id.mer_phone, "0571-88880000");
		pickOnMap(a);
		assertEquals(LAKE, text(a, R.id.mer_address));
		assertEquals("30.25 120.17", a.latitude + " " + a.longtitude);
		choose(a, R.id.fffs, 1);
		assertEquals("按天收费", text(a, R.id.mer_orderStyle));
		// The spot types come from the server. Six must be loaded before the type dialog can offer
		// item 0.
		assertTrue(Host.settle(() -> a.types.length == 6));
		choose(a, R.id.lin_type, 0);
		assertEquals("湖库", text(a, R.id.mer_type));
		photo(a);
		assertEquals("添加成功", toast(a, R.id.submit_tv));
		assertTrue(a.isFinishing());
		c.destroy();

		MerchanSearch s = search(name);
		assertEquals(LAKE + " 按天收费 0571-88880000", s.searchSiteList.get(0).getGoods_address() + " "
				+ s.searchSiteList.get(0).getOrder_style() + " " + s.searchSiteList.get(0).getGoods_telephone());
		// The photo was picked as spot.png, yet the stored image name ends in .jpg.
		assertTrue(s.searchSiteList.get(0).getGoods_image().endsWith(".jpg"));
		assertTrue(rows(nearby("0571")).startsWith(name + ","));
	}

	@Test
	public void addSpotChecksEachFieldInOrder() throws Exception {
		place(LAKE);
		ActivityController<AddMerchan> c = Robolectric.buildActivity(AddMerchan.class).setup();
		AddMerchan a = c.get();
		// Each submit reports only the first failing check. Filling the fields one at a time
		// therefore walks through the checks in order: name, address, coordinates, phone, payment,
		// type, photo, then the address's city.
		assertEquals("请输入钓点名称", toast(a, R.id.submit_tv));
		type(a, R.id.mer_name, "无名");
		assertEquals("请输入地址", toast(a, R.id.submit_tv));
		type(a, R.id.mer_address, "杭州市西湖区");
		assertEquals("请通过地图选择商户经纬度", toast(a, R.id.submit_tv));
		a.findViewById(R.id.tzdt).performClick();
		Intent req = ProfileTest.forResult(a);
		// A cancelled map pick leaves the coordinates unset, so the same message comes back.
		shadowOf(a).receiveResult(req, Activity.RESULT_CANCELED, null);
		assertEquals("请通过地图选择商户经纬度", toast(a, R.id.submit_tv));
		pickOnMap(a);
		type(a, R.id.mer_phone, "1234567");
		assertEquals("请输入正确的电话号码", toast(a, R.id.submit_tv));
		type(a, R.id.mer_phone, "12345678");
		assertEquals("请输入付费方式", toast(a, R.id.submit_tv));
		choose(a, R.id.fffs, 0);
		assertEquals("请输入分类", toast(a, R.id.submit_tv));
		assertTrue(Host.settle(() -> a.types.length > 0));
		choose(a, R.id.lin_type, 2);
		assertEquals("请选择钓点照片", toast(a, R.id.submit_tv));
		photo(a);
		// Only the address text changes once every other field passes. The map coordinates stay,
		// and the form still refuses with the unsupported-address message.
		type(a, R.id.mer_address, "火星基地一号");
		assertEquals("您选择的地址暂不支持添加钓点.", toast(a, R.id.submit_tv));
		c.destroy();
	}

	@Test
	public void mapPickerCentresOnThePositionAndReturnsItsAddress() {
		place(LAKE);
		MapSite m = open(MapSite.class, new Intent(app(), MapSite.class));
		assertTrue(Host.settle(() -> text(m, R.id.location).equals(LAKE)));
		// In E6 units, 30.25 × 1000000 = 30250000 and 120.17 × 1000000 = 120170000.
		assertEquals("30250000 120170000", m.mMapView.getMapCenter().getLatitudeE6() + " "
				+ m.mMapView.getMapCenter().getLongitudeE6());
		m.findViewById(R.id.startBuy).performClick();
		assertTrue(m.isFinishing());
		Intent r = shadowOf(m).getResultIntent();
		// The picker answers with result code 200 rather than RESULT_OK. The extras are named
		// address, latitude and longtitude.
		assertEquals(200, shadowOf(m).getResultCode());
		assertEquals(LAKE + " 30.25 120.17", r.getStringExtra("address") + " " + r.getDoubleExtra("latitude", 0) + " "
				+ r.getDoubleExtra("longtitude", 0));
	}

	@Test
	public void mapPickerRefusesWhileTheAddressIsMissingOrComing() {
		place(null);
		MapSite m = open(MapSite.class, null);
		assertTrue(Host.settle(() -> text(m, R.id.location).equals("暂时无法获得地址信息")));
		assertEquals("没有获取到位置信息", toast(m, R.id.startBuy));
		place(LAKE);
		int n = ShadowToast.shownToastCount();
		// A new location lookup starts here. The posted click then runs on the main loop before
		// that answer is handled, so the picker asks the user to wait and stays open.
		m.mylocation.performClick();
		new Handler(Looper.getMainLooper()).post(() -> m.startBuy.performClick());
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		assertEquals("正在获取位置信息,请稍后", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
	}

	@Test
	public void routeIsDrawnFromThePositionToTheSpot() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(30.25);
		l.setLongitude(120.17);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// The detail screen's route button gives the intent that opens the route screen for 西溪.
		Intent in = click(detail("西溪"), R.id.bt_webSite_getRoute);
		RoutePlanActivity r = open(RoutePlanActivity.class, in);
		assertTrue(Host.settle(() -> r.mMapView.getOverlays().size() == 1));
		assertTrue(r.mMapView.getOverlays().get(0) instanceof RouteOverlay);
		// The map spans 20000 by 110000 in E6 units, that is 0.02 by 0.11 degrees.
		assertEquals("20000 110000", r.mMapView.getLatitudeSpan() + " " + r.mMapView.getLongitudeSpan());
		assertEquals(30250000, r.mMapView.getMapCenter().getLatitudeE6());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void routeWithNoResultSaysSoAndShowsThePosition() {
		place(LAKE);
		((UILApplication) app()).startRequest(new Handler());
		int n = ShadowToast.shownToastCount();
		// Opened without extras, the route screen finds no route. It shows the not-found toast,
		// draws no overlay, and centres on the position at zoom 16.
		RoutePlanActivity r = open(RoutePlanActivity.class, new Intent(app(), RoutePlanActivity.class));
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, r.mMapView.getOverlays().size());
		assertEquals("30250000 120170000 16.0", r.mMapView.getMapCenter().getLatitudeE6() + " "
				+ r.mMapView.getMapCenter().getLongitudeE6() + " " + r.mMapView.getZoomLevel());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
