/*
 * Builds the app's main three-tab screen, starts the Baidu push service and, in the background,
 * loads the label categories and the city-name-to-code table. It also starts a location request
 * when no city or position is known yet. The static currentItem holds the tag of the selected tab:
 * it is seeded from the "defaultTab" extra, updated by the tab-change listener and re-applied in
 * onResume, so the last chosen tab comes back after the screen is resumed. A broadcast with action
 * "com.status" jumps straight to the second tab. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zallenex.dx.activity;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.Category;
import com.zallenex.dx.entity.DXCity;
import com.zallenex.dx.util.Utils;

import java.util.List;

public class Main_1 extends TabActivity {
	TabWidget widget;
	LocalActivityManager manager;
	TabHost tabhost;
	public static int height;
	/**
	 * Static, so every instance of this screen shares one value. It holds a tab tag, which is one
	 * of the three title strings below.
	 */
	public static String currentItem;
	UILApplication application;
	TextView shopBus, chosed_num, price_sum;
	RelativeLayout re_selected;
	ReceiveStatus rs;
	/**
	 * These strings are both the visible tab titles and the tab tags. Any value put into
	 * currentItem or passed as "defaultTab" has to match one of them exactly.
	 */
	private String close = "附近钓点",my = "我的钓点", more = "更多";
	AsyncHttpClient client;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UILApplication.location_cuccess) {
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		application = (UILApplication) this.getApplication();
		// Whatever the caller passes here is applied only later, in onResume, by
		// setCurrentTabByTag.
		currentItem = getIntent().getStringExtra("defaultTab");
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
		client = new AsyncHttpClient();
		// On success the parsed categories are stored on the application object for other screens
		// to use. On failure nothing is stored, so the application's category list keeps whatever
		// value it had before.
		client.get(Constant.findLabel, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				List<Category> list = Category.getListCate(content);
				application.setList_category(list);
				super.onSuccess(content);
			};
			
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
		// Location is requested only when no city name is cached or there is no position data.
		// Result messages go to the handler field above.
		if (UILApplication.currenrCityName.equals("") || application.locData == null) {
			application.startRequest(handler);
		}
		
		rs = new ReceiveStatus();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.status");
		// Must stay paired with unregisterReceiver in onDestroy. Without it, the registration
		// outlives the activity.
		registerReceiver(rs, filter);
		manager = new LocalActivityManager(getParent(), true);
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		// Takes 6 px off the TabHost's bottom padding and keeps the other three sides as they are.
		tabhost.setPadding(tabhost.getPaddingLeft(), tabhost.getPaddingTop(),
				tabhost.getPaddingRight(), tabhost.getPaddingBottom() - 6);
		createTab();
		tabhost.setEnabled(false);
		// Fills the shared static XgcxActivity.cityMap with city name to city code. A null or
		// empty list leaves the map untouched.
		client.get(Constant.getAllCity, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {

				List<DXCity> listDX = DXCity.getCityList(content);
				if (listDX != null && listDX.size() > 0) {
					for (int i = 0; i < listDX.size(); i++) {
						XgcxActivity.cityMap.put(listDX.get(i).getName(),
								listDX.get(i).getCode());
					}
				}
				super.onSuccess(content);
			};
		});
	}

	/**
	 * Inflates one tab_indicator view per tab and gives each an icon selector and a title. It then
	 * adds the tabs in this order: nearby, mine, more. That order fixes the indexes that
	 * ReceiveStatus uses.
	 */
	private void createTab() {
		widget = tabhost.getTabWidget();
		Intent intent_close = new Intent(this, CloseNew.class);
		Intent intent_my = new Intent(this, MainActivity.class);
		Intent intent_more = new Intent(this, MoreActivity.class);
		View view_close = getLayoutInflater().inflate(R.layout.tab_indicator,widget, false);
		TextView close_tv = (TextView) view_close.findViewById(R.id.tab_title);
		ImageView icon_close = (ImageView) view_close.findViewById(R.id.tab_icon);
		icon_close.setImageResource(R.drawable.find_selector);
		close_tv.setText(close);
		View view_my = getLayoutInflater().inflate(R.layout.tab_indicator,
				widget, false);
		TextView my_tv = (TextView) view_my.findViewById(R.id.tab_title);
		ImageView icon_my= (ImageView) view_my.findViewById(R.id.tab_icon);
		icon_my.setImageResource(R.drawable.my_selector);
		my_tv.setText(my);
		View view_more = getLayoutInflater().inflate(R.layout.tab_indicator,
				widget, false);
		TextView tv_more = (TextView) view_more.findViewById(R.id.tab_title);
		ImageView icon_more= (ImageView) view_more.findViewById(R.id.tab_icon);
		icon_more.setImageResource(R.drawable.more_selector);
		tv_more.setText(more);
		// 加入tab标签页
		tabhost.addTab(tabhost.newTabSpec(close).setIndicator(view_close)
				.setContent(intent_close));
		tabhost.addTab(tabhost.newTabSpec(my).setIndicator(view_my)
				.setContent(intent_my));
		tabhost.addTab(tabhost.newTabSpec(more).setIndicator(view_more)
				.setContent(intent_more));
		{
			widget = tabhost.getTabWidget();
			// Keeps currentItem equal to the visible tab's tag, which lets onResume restore it.
			tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					currentItem = tabId;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// Re-selects the remembered tab each time the activity resumes. This covers both the first
		// start and returning from another screen.
		tabhost.setCurrentTabByTag(currentItem);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Any "com.status" broadcast switches to index 1, which is the second tab added, the "my" tab.
	 */
	class ReceiveStatus extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (tabhost != null) {
				tabhost.setCurrentTab(1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(rs);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the one onOptionsItemSelected checks for to finish the activity.
		menu.add(0, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 0) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	
}
