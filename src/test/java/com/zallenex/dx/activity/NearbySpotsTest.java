/*
 * Drives the nearby-spots list (CloseNew) and the spot search screen (MerchanSearch) against the
 * backend that Host.start brings up once per class. Each nearby test first fixes a GPS position
 * with at and then opens the list with nearby, which stores a city code and waits until the first
 * rows have arrived. Later reads go through rows, which waits until the sort control is clickable
 * again before it joins the row names. pull feeds the list a synthetic drag, and tap and pick
 * click a row and return whatever activity that click started. The search helpers wait for either
 * a result list or a new toast, so the not-found path does not hang.
 */
package com.zallenex.dx.activity;

import static com.zallenex.dx.activity.LoginTest.app;
import static com.zallenex.dx.activity.LoginTest.open;
import static com.zallenex.dx.activity.LoginTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.entity.SiteInfo;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.util.HashSet;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbySpotsTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	/** The device's position, as the host's location service reports it. */
	static void at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	static CloseNew nearby(String code) {
		SharePrefenceUtil.setCityCode(app(), code);
		CloseNew a = open(CloseNew.class, new Intent(app(), CloseNew.class));
		// Fails at once if the load never yields a row, so later indexing into currentData cannot
		// run on an empty list.
		assertTrue(Host.settle(() -> a.currentData.size() > 0));
		return a;
	}

	/** Names of the shown rows, in order. */
	static String rows(CloseNew a) {
		// Reads currentData only after the sort control is clickable again, which the tests use as
		// the sign that a reload has finished; the result ends with a trailing comma, so "a,b,"
		// splits into two names.
		assertTrue(Host.settle(() -> a.re_sort_click.isClickable()));
		String s = "";
		for (SiteInfo i : a.currentData)
			s += i.getGoods_Name() + ",";
		return s;
	}

	/** The user's finger pulls the list down (or up) from its end. */
	static void pull(CloseNew a, boolean up) {
		ListView lv = a.listview.getRefreshableView();
		// 1 << 30 is MeasureSpec.EXACTLY, so the list is laid out at a fixed 320 by 9000 pixels,
		// tall enough that its rows exist and it can tell it is at an end.
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, 1 << 30), View.MeasureSpec.makeMeasureSpec(9000, 1 << 30));
		lv.layout(0, 0, 320, 9000);
		// Twelve events make one gesture: i 0 is ACTION_DOWN, i 11 is ACTION_UP, and the rest are
		// ACTION_MOVE. With up true, y goes 300, 270, …, -30, a finger moving upward; otherwise y
		// goes 0 to 330, a finger moving downward.
		for (int i = 0; i <= 11; i++)
			a.listview.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 11 ? 1 : 2, 50,
					up ? 300 - 30 * i : 30 * i, 0));
	}

	static Intent tap(CloseNew a, int position) {
		// The click goes to the inner ListView, where data rows start at position 1; tap(a, 1)
		// opens the first entry of currentData.
		a.listview.getRefreshableView().performItemClick(null, position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void nearbyListsTheCitysSpotsByDistanceAndLeadsOn() {
		// Near Beijing with city code "010", the nearest spot is listed first at 19.59KM, and
		// every row's address must start with 北京市.
		at(39.9, 116.4);
		CloseNew a = nearby("010");
		assertTrue(Host.texts(a).startsWith("返回\n全城\n所有渔场\n距离最近\n大兴农家乐鱼塘\n按斤收费\n北京市大兴区庞各庄镇\n19.59KM\n"));
		assertTrue(rows(a).startsWith("大兴农家乐鱼塘,通州运河黑坑,顺义潮白河钓场,"));
		for (SiteInfo s : a.currentData)
			assertTrue(s.getGoods_address().startsWith("北京市"));
		Intent in = tap(a, 1);
		assertEquals(MerchanInfo.class.getName(), in.getComponent().getClassName());
		assertEquals("6|大兴农家乐鱼塘|北京市大兴区庞各庄镇|010-60001006|Y|钓鱼送午饭", in.getStringExtra("id") + "|"
				+ in.getStringExtra("name") + "|" + in.getStringExtra("address") + "|" + in.getStringExtra("phone")
				+ "|" + in.getStringExtra("isDue") + "|" + in.getStringExtra("vip"));
		assertTrue(in.getStringExtra("imgUrl").endsWith("/files/spot6.png"));
		// With currentData rows at positions 1 to size, position size + 1 is the extra row after
		// them, and it opens AddMerchan.
		assertEquals(AddMerchan.class.getName(), tap(a, a.currentData.size() + 1).getComponent().getClassName());
		a.search_dc.performClick();
		assertEquals(MerchanSearch.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachFilterReloadsTheListWithItsField() {
		at(39.9, 116.4);
		CloseNew a = nearby("010");
		a.re_distanse_click.performClick();
		// radio_3 caps the distance at 20公里, which leaves only the 19.59KM spot; radio_4 brings
		// back all six.
		a.mPopWindow_distance.getContentView().findViewById(R.id.radio_3).performClick();
		assertEquals("大兴农家乐鱼塘,", rows(a));
		assertEquals("20公里", a.chosed_distance.getText().toString());
		a.re_distanse_click.performClick();
		a.mPopWindow_distance.getContentView().findViewById(R.id.radio_4).performClick();
		assertEquals(6, rows(a).split(",").length);

		// The condition popup lists the categories held by the application, so the test waits for
		// them to load before it opens the popup.
		assertTrue(Host.settle(() -> ((UILApplication) a.getApplication()).getList_category() != null));
		a.re_condiction_click.performClick();
		ListView l = (ListView) a.mPopWindow_condition.getContentView().findViewById(R.id.list_sort);
		assertEquals("黑坑", ((TextView) l.getAdapter().getView(3, null, l).findViewById(R.id.sort_type)).getText());
		// Item 3 is checked to read 黑坑 first, and choosing it leaves one spot; item 0 afterwards
		// clears the filter back to six rows.
		l.performItemClick(null, 3, 3);
		assertEquals("通州运河黑坑,", rows(a));
		assertEquals("黑坑", a.chosed_service_type.getText().toString());
		a.re_condiction_click.performClick();
		((ListView) a.mPopWindow_condition.getContentView().findViewById(R.id.list_sort)).performItemClick(null, 0, 0);
		assertEquals(6, rows(a).split(",").length);

		a.re_sort_click.performClick();
		((ListView) a.mPopWindow_sort.getContentView().findViewById(R.id.list_sort)).performItemClick(null, 2, 2);
		// Sort item 2 is 费用低到高 and gives this exact order of all six; item 3 is only checked by
		// its first two names.
		assertEquals("十三陵水库钓点,大兴农家乐鱼塘,通州运河黑坑,顺义潮白河钓场,怀柔红螺湖钓场,密云水库垂钓园,", rows(a));
		assertEquals("费用低到高", a.chosed_sort.getText().toString());
		a.re_sort_click.performClick();
		((ListView) a.mPopWindow_sort.getContentView().findViewById(R.id.list_sort)).performItemClick(null, 3, 3);
		assertTrue(rows(a).startsWith("密云水库垂钓园,怀柔红螺湖钓场,"));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndPullingDownStartsAgain() {
		// Near Hangzhou with an empty city code, the first page holds 10 rows and sum lies between
		// 11 and 20, so exactly one pull up finishes the list.
		at(30.27, 120.06);
		CloseNew a = nearby("");
		assertEquals(10, a.currentData.size());
		assertTrue(a.sum > 10 && a.sum <= 20);
		pull(a, true);
		rows(a);
		assertEquals(a.sum, a.currentData.size());
		HashSet<Integer> ids = new HashSet<Integer>();
		for (SiteInfo i : a.currentData)
			ids.add(i.getGoods_id());
		// Collecting goods ids into a set shows the second page added no row twice; a second pull
		// up at the end must add nothing.
		assertEquals(a.sum, ids.size());
		pull(a, true);
		rows(a);
		assertEquals(a.sum, a.currentData.size());
		// Pulling down starts again from page one: 10 rows, with 西溪湿地钓点 first.
		pull(a, false);
		assertTrue(rows(a).startsWith("西溪湿地钓点,"));
		assertEquals(10, a.currentData.size());
	}

	@Test
	public void withoutAPositionNothingIsAskedAndTheListIsReleased() {
		// No position is set and the intent is null, yet the filter controls must still become
		// clickable and a pull down must stop refreshing, leaving zero rows.
		CloseNew a = open(CloseNew.class, null);
		assertTrue(Host.settle(() -> a.re_sort_click.isClickable()));
		assertTrue(a.re_distanse_click.isClickable() && a.re_condiction_click.isClickable());
		pull(a, false);
		assertTrue(Host.settle(() -> !a.listview.isRefreshing()));
		assertEquals(0, a.currentData.size());
	}

	@Test
	public void distanceShowsMetresKilometresOrOverFiftyEvenWhereTheDecimalMarkIsAComma() {
		Locale def = Locale.getDefault();
		// The German locale writes decimals with a comma, so this checks that the distances still
		// show a dot.
		Locale.setDefault(Locale.GERMANY);
		CloseNew a = open(CloseNew.class, null);
		// The distances are in metres: 850 shows 850M, 1000 shows 1.0KM, 12340 shows 12.34KM,
		// 50004 still shows 50.0KM, and 50010 shows " >50KM".
		String[] d = { "850", "1000", "12340", "50004", "50010" };
		for (String s : d) {
			SiteInfo i = new SiteInfo();
			i.setDistance(s);
			a.currentData.add(i);
		}
		String shown = "";
		for (int i = 0; i < d.length; i++)
			shown += ((TextView) a.dcAdapter.getView(i, null, null).findViewById(R.id.site_distance)).getText() + "|";
		// The locale is restored before the assert, so a failing comparison cannot leave German as
		// the default for later tests.
		Locale.setDefault(def);
		assertEquals("850M|1.0KM|12.34KM|50.0KM| >50KM|", shown);
		// The adapter counts one row beyond the data, the trailing add row.
		assertEquals(d.length + 1, a.dcAdapter.getCount());
	}

	/** Searches the name in the spot search screen; returns the screen once the answer came. */
	static MerchanSearch search(String name) {
		MerchanSearch s = open(MerchanSearch.class, null);
		((TextView) s.findViewById(R.id.search)).setText(name);
		// The toast count is taken before the click, so the wait below ends on a toast that this
		// search produced.
		int n = ShadowToast.shownToastCount();
		s.findViewById(R.id.startSearch).performClick();
		assertTrue(Host.settle(() -> s.searchSiteList != null || ShadowToast.shownToastCount() > n));
		return s;
	}

	static Intent pick(MerchanSearch s, int position) {
		// The search list has no header offset: position i is searchSiteList entry i, and position
		// n, just past the results, opens AddMerchan.
		s.searchList.performItemClick(null, position, 0);
		return shadowOf(s).getNextStartedActivity();
	}

	@Test
	public void searchFindsSpotsByNameAndLeadsOn() {
		MerchanSearch s = search("水库");
		assertTrue(Host.texts(s).contains("密云水库垂钓园\n按天收费\n北京市密云区溪翁庄镇\n"));
		assertTrue(Host.texts(s).contains("十三陵水库钓点"));
		int n = s.searchSiteList.size();
		Intent in = pick(s, 0);
		assertEquals(MerchanInfo.class.getName(), in.getComponent().getClassName());
		assertEquals(s.searchSiteList.get(0).getGoods_Name(), in.getStringExtra("name"));
		assertEquals(s.searchSiteList.get(0).getGoods_id() + "", in.getStringExtra("id"));
		assertEquals(AddMerchan.class.getName(), pick(s, n).getComponent().getClassName());
	}

	@Test
	public void searchRefusesBlankInputAndOffersAddingWhenNothingFound() {
		MerchanSearch s = open(MerchanSearch.class, null);
		((TextView) s.findViewById(R.id.search)).setText("  ");
		assertEquals("请输入您要搜索的关键字", toast(s, R.id.startSearch));
		assertNull(s.searchSiteList);
		// The nanoTime suffix makes a name no spot can match; with no results, the adapter holds
		// only the add row, and that row is visible.
		s = search("没有这个钓点" + System.nanoTime());
		assertEquals("未搜索到钓点", ShadowToast.getTextOfLatestToast());
		assertEquals(1, s.mcAdapter.getCount());
		assertEquals(View.VISIBLE, s.mcAdapter.getView(0, null, null).getVisibility());
		assertEquals(AddMerchan.class.getName(), pick(s, 0).getComponent().getClassName());
		s = search("钓场");
		// Once results exist, the add row at index size is GONE.
		assertEquals(View.GONE, s.mcAdapter.getView(s.searchSiteList.size(), null, null).getVisibility());
	}
}
