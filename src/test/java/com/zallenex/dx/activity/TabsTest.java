/*
 * Tests the tab screen Main_1, which opens on the tab named by its "defaultTab" extra. The first
 * test fakes a GPS fix and a geocoder locality, clears the static city and category state, then
 * waits until the screen has loaded the categories, the city name and the city code map. It checks
 * that a "com.status" broadcast switches tabs and that menu item 0 finishes the screen, then
 * starts each tab's content intent as an activity of its own. The second test checks each starting
 * tag and that a tab choice is stored in the static Main_1.currentItem.
 */
package com.zallenex.dx.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	static final String[] TABS = { "附近钓点", "我的钓点", "更多" };

	@BeforeClass
	public static void backend() {
		Host.start();
	}

	static ActivityController<Main_1> tabs(String tab) {
		return Robolectric.buildActivity(Main_1.class, new Intent(RuntimeEnvironment.getApplication(), Main_1.class)
				.putExtra("defaultTab", tab)).setup();
	}

	@Test
	public void tabScreenLoadsDataLocatesAndSwitches() throws Exception {
		UILApplication app = (UILApplication) RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(116.4);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Address ad = new Address(Locale.CHINA);
		ad.setLocality("北京市");
		shadowOf(app.geocoder).setFromLocation(Arrays.asList(ad));
		// These are statics or application state that can outlast a test, so they are reset first,
		// and the wait below only passes on values that this run produced.
		UILApplication.currenrCityName = "";
		XgcxActivity.cityMap.clear();
		app.setList_category(null);

		Main_1 a = tabs("更多").get();
		TabHost host = a.tabhost;
		assertEquals("更多", host.getCurrentTabTag());
		assertTrue(Host.settle(() -> app.getList_category() != null && "北京市".equals(UILApplication.currenrCityName)
				&& "010".equals(XgcxActivity.cityMap.get("北京"))));
		assertEquals("所有渔场", app.getList_category().get(0).getCateName());
		assertEquals(39.9, app.locData.latitude, 1e-9);
		// The broadcast is expected to move the host to the 我的钓点 tab once pending work has
		// settled.
		app.sendBroadcast(new Intent("com.status"));
		Host.settle(0);
		assertEquals("我的钓点", host.getCurrentTabTag());
		shadowOf(a).clickMenuItem(0);
		assertTrue(a.isFinishing());
		// each tab's activity runs on its own with the tab's intent
		SharePrefenceUtil.setCityCode(a, "010");
		// The text each tab's own activity must come to show, in TABS order: a Beijing spot, the
		// logged-out profile header, and the check-for-updates entry.
		String[] shows = { "顺义潮白河钓场", "点击右上角登陆", "检查更新" };
		for (int i = 0; i < 3; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(TABS[i]);
			View v = shadowOf(spec).getIndicatorAsView();
			assertEquals(TABS[i], ((TextView) v.findViewById(R.id.tab_title)).getText().toString());
			Intent in = shadowOf(spec).getContentAsIntent();
			Activity t = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName())
					.asSubclass(Activity.class), in).setup().get();
			String s = shows[i];
			assertTrue(s, Host.settle(() -> Host.texts(t).contains(s)));
		}
	}

	@Test
	public void eachHomeIconTagOpensItsTabAndAChoiceIsRemembered() {
		for (int i = 0; i < 3; i++)
			assertEquals(i, tabs(TABS[i]).get().tabhost.getCurrentTab());
		// Moving to tab index 2 stores that tab's tag, 更多, in the static currentItem.
		tabs(TABS[0]).get().tabhost.setCurrentTab(2);
		assertEquals("更多", Main_1.currentItem);
	}
}
