/*
 * Drives the home screen MyActivity under Robolectric, checking the weather panel, the ad pager,
 * the news list, the links out of the screen and the back-key confirmation. The static helpers are
 * shared steps: home seeds the saved city and code before setup so the first loads use them,
 * choose lays out the city chooser and clicks a row by its text, and resId reads which drawable
 * resource a view shows. Each test waits on Host.settle for asynchronous loads before asserting.
 * Started activities are popped from the shadow's queue one at a time, so the order of clicks and
 * reads matters.
 */
package com.zallenex.dx.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.entity.ADEntivity;
import com.zallenex.dx.entity.NewsEntity;
import com.zallenex.dx.entity.Weather;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Runs once per class, before any test, so every screen built below can reach what Host.start
	 * brings up.
	 */
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	/**
	 * Writes city and code into preferences on the not-yet-created activity and only then runs
	 * create, start and resume, because setup is what starts the loads. Returns once Host.settle
	 * reports the ads, news and weather fields all non-null, and fails the test otherwise.
	 */
	static MyActivity home(ActivityController<MyActivity> c, String city, String code) {
		SharePrefenceUtil.setCity(c.get(), city);
		SharePrefenceUtil.setCityCode(c.get(), code);
		MyActivity a = c.setup().get();
		assertTrue(Host.settle(() -> a.list_ad != null && a.list_news != null && a.wea != null));
		return a;
	}

	static void choose(XgcxActivity x, String city) {
		ExpandableListView l = (ExpandableListView) x.findViewById(R.id.expandable);
		// Measuring and laying out in a fixed 480 by 4000 box makes the list create its row views;
		// without it getChildCount stays at zero and no row can be found.
		l.measure(0, 0);
		l.layout(0, 0, 480, 4000);
		// Every visible row whose tv_pp text equals city is clicked, so a duplicate name would be
		// clicked twice; rows without tv_pp are passed over by the null check.
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = (TextView) l.getChildAt(i).findViewById(R.id.tv_pp);
			if (t != null && t.getText().toString().equals(city))
				l.performItemClick(l.getChildAt(i), i, l.getItemIdAtPosition(i));
		}
	}

	static int resId(android.graphics.drawable.Drawable d) {
		// Works only for drawables Robolectric created from a resource, and returns that resource
		// id so tests can compare it with R.drawable values.
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void homeShowsWeatherAdsNewsAndLeadsOn() {
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyActivity.class));
		MyActivity a = home(c, "北京", "010");
		// For code 010 the joined screen texts must begin with city, range, summary, current
		// temperature and wind, in this order.
		assertTrue(Host.texts(a).startsWith("北京\n8~20°\n晴转多云\n18℃\n北风  3~4级\n"));
		assertEquals(R.drawable.weather_icon_sunny, resId(a.wea_img.getDrawable()));
		assertEquals(R.drawable.weather_bg_sunny, resId(a.img_bg.getBackground()));
		// ads: one page each, a tap opens that spot
		assertEquals(3, a.pager.getAdapter().getCount());
		// Each ad page's image is clicked in turn and its intent is popped at once, so one click
		// maps to one intent.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < a.pager.getChildCount(); i++) {
			a.pager.getChildAt(i).findViewById(R.id.image).performClick();
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals(".activity.MerchanInfo", in.getComponent().getShortClassName());
			// The name and phone extras must match the ad whose goods id equals the id extra.
			for (ADEntivity ad : a.list_ad)
				if (in.getStringExtra("id").equals(ad.getGoods_Id() + ""))
					assertEquals(ad.getName() + ad.getPhone(), in.getStringExtra("name") + in.getStringExtra("phone"));
			ids.add(in.getStringExtra("id"));
		}
		// Order is not checked, only that every id opened is one of 1, 7 and 11.
		assertTrue(Arrays.asList("1", "7", "11").containsAll(ids));
		// news: three rows, a tap opens the news screen with that item
		ListView news = a.top_message;
		assertEquals(3, news.getAdapter().getCount());
		// A null view is enough: the list's click listener gets position 1 and id 1, and the
		// intent must carry the second news item.
		news.performItemClick(null, 1, 1);
		Intent in = shadowOf(a).getNextStartedActivity();
		NewsEntity ne = (NewsEntity) in.getSerializableExtra("item");
		assertEquals(a.list_news.get(1).getTitle(), ne.getTitle());
		// Feeding the captured intent to MessageListActivity checks that the item survives as a
		// serializable extra and is shown with title and content on consecutive lines.
		Activity msg = Robolectric.buildActivity(MessageListActivity.class, in).setup().get();
		assertTrue(Host.texts(msg).contains(ne.getTitle() + "\n" + ne.getContent()));
		// search box, then the city label: the chooser returns 上海 and new weather comes
		a.search.performClick();
		assertEquals(".activity.MerchanSearch", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
		a.choseCity.performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertTrue(pick.getBooleanExtra("back", false));
		// The chooser is built from the captured intent so it sees back=true; with that flag,
		// picking a city sets result 200 and finishes instead of starting another screen.
		XgcxActivity x = Robolectric.buildActivity(XgcxActivity.class, pick).setup().get();
		assertTrue(Host.settle(() -> x.findViewById(R.id.expandable) != null));
		choose(x, "上海");
		assertEquals(200, shadowOf(x).getResultCode());
		assertEquals("上海", shadowOf(x).getResultIntent().getStringExtra("city"));
		assertTrue(x.isFinishing());
		assertNull(shadowOf(x).getNextStartedActivity());
		// Pause, result delivery, then resume follows the lifecycle order of a real return from
		// the chooser; afterwards the weather for the new city must load.
		c.pause();
		shadowOf(a).receiveResult(pick, 200, shadowOf(x).getResultIntent());
		c.resume();
		assertTrue(Host.settle(() -> "多云转雨".equals(a.cur_tq.getText().toString())));
		assertEquals(R.drawable.weather_icon_cloudy, resId(a.wea_img.getDrawable()));
		assertEquals("上海", a.choseCity.getText().toString());
		// Choosing a city also stores its code, here 021.
		assertEquals("021", SharePrefenceUtil.getCityCode(a));
		// three icons open the tab screen on their tab
		a.toClose.performClick();
		assertEquals("附近钓点", shadowOf(a).getNextStartedActivity().getStringExtra("defaultTab"));
		a.toMy.performClick();
		assertEquals("我的钓点", shadowOf(a).getNextStartedActivity().getStringExtra("defaultTab"));
		a.toMore.performClick();
		assertEquals("更多", shadowOf(a).getNextStartedActivity().getStringExtra("defaultTab"));
		// back asks first: the key pressed and released leaves the screen open under the question
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Neither the down nor the up event finishes the activity; a confirm dialog appears
		// instead.
		assertFalse(a.isFinishing());
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出吗?", shadowOf(d).getMessage().toString());
		// The negative button leaves the activity running; Host.settle(0) lets queued work run
		// before the check.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle(0);
		assertFalse(a.isFinishing());
		// Calling onKeyDown directly raises the dialog again, and its positive button finishes the
		// activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void weatherPictureFollowsTheTextBeforeTheLastTurn() {
		// Each pair is a weather text and its expected resource suffix; with 转 the picture follows
		// the part before the last 转, so 晴转多云转雨 traces to 晴转多云 and gives sunny, and 雾转晴 traces to
		// 雾 and gives gloomy.
		String[][] cases = { { "晴转多云", "sunny" }, { "多云转雨", "cloudy" }, { "晴转多云转雨", "sunny" },
				{ "雨夹雪", "snowy" }, { "扬沙", "cloudy" }, { "霾", "cloudy" }, { "雾转晴", "gloomy" },
				{ "阴", "gloomy" }, { "小雨", "rainy" } };
		for (String[] k : cases) {
			// Only weather1 is supplied in the JSON, so both images here depend on that field
			// alone.
			Weather w = Weather.getWeather("{\"weather1\":\"" + k[0] + "\"}");
			assertEquals(k[0], "weather_icon_" + k[1], name(w.getSmallImg()));
			assertEquals(k[0], "weather_bg_" + k[1], name(w.getBigImg()));
		}
		// A text that matches no case, such as 冰雹, yields 0 for the small image instead of a
		// resource id.
		assertEquals(0, Weather.getWeather("{\"weather1\":\"冰雹\"}").getSmallImg());
		// a city the server has no weather for: a toast, the weather views stay empty
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class);
		// Code 9999 is written before setup; the city stays at whatever preferences already hold.
		SharePrefenceUtil.setCityCode(c.get(), "9999");
		MyActivity a = c.setup().get();
		assertTrue(Host.settle(() -> "获取天气失败".equals(ShadowToast.getTextOfLatestToast())));
		// After the failure the current-weather text stays empty.
		assertEquals("", a.cur_tq.getText().toString());
	}

	static String name(int id) {
		// Turns a resource id back into its entry name, for example weather_icon_sunny, so
		// expectations can be built from a suffix.
		return org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	@Test
	public void atMostThreeNewsAndAdsTurnEveryFiveSecondsAndWrap() {
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class);
		MyActivity a = home(c, "北京", "010");
		assertEquals(3, a.mAdapter.getCount());
		// Swapping list_news for a two-item sublist and then null changes the count at once, so
		// the adapter reads the field on each getCount, caps it at three and counts null as zero.
		a.list_news = a.list_news.subList(0, 2);
		assertEquals(2, a.mAdapter.getCount());
		a.list_news = null;
		assertEquals(0, a.mAdapter.getCount());
		ShadowLooper m = shadowOf(Looper.getMainLooper());
		// Polls in 10 ms steps, at most 500 times, until the pager leaves page 0, aligning the
		// test to the moment of the first turn.
		for (int k = 0; k < 500 && a.pager.getCurrentItem() == 0; k++)
			m.idleFor(Duration.ofMillis(10));
		// Four seconds after that turn the pager is still on page 1, so turns are not faster than
		// five seconds.
		m.idleFor(Duration.ofSeconds(4));
		assertEquals(1, a.pager.getCurrentItem());
		m.idleFor(Duration.ofSeconds(1));
		// Every further five seconds the page moves on: 2, 0, 1, 2, wrapping after the third ad;
		// the loop's last wait brings it back to 0.
		for (int i = 2; i < 6; i++) {
			assertEquals(i % 3, a.pager.getCurrentItem());
			m.idleFor(Duration.ofSeconds(5));
		}
		// On page 0 the first dot shows the pressed image and the third the normal one.
		assertEquals(R.drawable.navigation_dot_pressed, resId(a.images[0].getDrawable()));
		assertEquals(R.drawable.navigation_dot_normal, resId(a.images[2].getDrawable()));
		// after a swipe to the last page turning goes on from there
		a.pager.setCurrentItem(2);
		m.idleFor(Duration.ofSeconds(5));
		assertEquals(0, a.pager.getCurrentItem());
		// the screen closed, turning stops
		c.pause().stop().destroy();
		// hasCallbacks looks at the handler's queue, so an ad_change still posted after destroy
		// would fail here even before it ran.
		assertFalse(a.handler.hasCallbacks(a.ad_change));
	}
}
