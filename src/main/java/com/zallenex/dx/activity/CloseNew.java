/*
 * Shows a pull-to-refresh list of sites fetched page by page from the Constant.findSite endpoint,
 * filtered by distance, category and sort order that the user picks from three drop-down popups.
 * The filter fields (categoryID, dis, orderType) and currentData are shared state: every filter
 * change clears currentData and calls getSizeOtherCity1, which derives the page number from
 * currentData's size, posts the request and appends the returned sites before notifying DCAdapter.
 * Location is read from the application object, and when it is not yet known the request is
 * deferred through application.startRequest. DCAdapter always shows one extra row after the sites,
 * which opens the add-merchant screen.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zallenex.dx.R;
import com.zallenex.dx.adapter.PopCategoryAdapter;
import com.zallenex.dx.adapter.TuanPopSortAdapter;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.Category;
import com.zallenex.dx.entity.SiteInfo;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloseNew extends BaseActivity_NoBar implements OnClickListener {

	/**
	 * Initial label of the distance tab, set in initView before any radio choice.
	 */
	private String distanceDefault = "全城";

	/**
	 * Initial label of the category tab; replaced by the chosen Category name.
	 */
	private String categoryDefault = "所有渔场";

	/**
	 * Empty means no category filter: getSizeOtherCity1 only sends uplabel_id when this is
	 * non-empty.
	 */
	String categoryID = "";

	/**
	 * Distance filter sent as "distance"; radio_1..radio_3 set "5", "10", "20", and radio_4 resets
	 * it to empty so the parameter is left out.
	 */
	String dis = "";
	/**
	 * Sort key sent as orderType; initSort maps popup rows 0..3 to "mr", "jl", "jgA", "jgD".
	 */
	String orderType = "jl";

	PullToRefreshListView listview;
	DCAdapter dcAdapter;
	// 当前页码
	int currentPage = 1;

	TextView chosed_distance;
	TextView chosed_service_type;
	TextView chosed_sort;

	List<Category> listCategoty;
	LayoutInflater factory;

	PopupWindow mPopWindow_distance;
	PopupWindow mPopWindow_condition;
	PopupWindow mPopWindow_sort;

	RelativeLayout re_distanse_click, re_condiction_click, re_sort_click;

	ImageView distance_arrow, condiction_arrow, sort_arrow;

	RadioButton radio1, radio2, radio3, radio4;

	TextView tuan_login;

	UILApplication application;
	AsyncHttpClient client;

	// 搜索
	EditText search_dc;
	/**
	 * Sites shown so far across all loaded pages; its size drives both the next page number and
	 * DCAdapter's row count.
	 */
	List<SiteInfo> currentData = new ArrayList<SiteInfo>();
	/**
	 * Total count taken from the "sum" entry of a successful response.
	 */
	int sum;
	/**
	 * Page size sent to the server and divisor for computing the next page.
	 */
	int pageSum = 10;
	int totalPage = 1;

	ImageLoader imgLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	/**
	 * City for which currentData was last loaded; onResume reloads when the stored city differs.
	 * It starts empty, so the first onResume always loads.
	 */
	String c_city = "";

	/**
	 * Loads the next page for the current filters and appends it to currentData. The three filter
	 * tabs are made unclickable for the duration of the request and re-enabled in every outcome,
	 * success, failure or no location, so filters cannot change mid-request.
	 */
	public void getSizeOtherCity1(final String location, final String areaCode) {
		
			re_distanse_click.setClickable(false);
			re_condiction_click.setClickable(false);
			re_sort_click.setClickable(false);
			final RequestParams params = new RequestParams();
			// The city code comes from shared preferences on each call, so a city change is picked
			// up without resetting any field here.
			params.put("goods_citycode",
					SharePrefenceUtil.getCityCode(CloseNew.this));
			// Empty strings act as "not set": areaCode, categoryID and dis are only added to the
			// request when non-empty, and every caller here passes "" for areaCode.
			if (!areaCode.equals("")) {
				params.put("goods_areacode", areaCode);
			}
			if (!categoryID.equals("")) {
				params.put("uplabel_id", categoryID);
			}

			if (!dis.equals("")) {
				params.put("distance", dis);
			}
			// With a known location the request goes out at once; otherwise the else branch asks
			// the application for a location first and builds the rest of the parameters inside
			// the callback.
			if (application.locData != null) {
				
			
			params.put("goods_Jingdu", String.valueOf(application.locData.longitude));
			params.put("goods_WeiDu", String.valueOf(application.locData.latitude));
			params.put("orderType", orderType);
			// The page number follows from how many sites are already held: with 20 sites and
			// pageSum 10 it is 20/10+1 = 3; after a clear it is 0/10+1 = 1. With 15 sites it is
			// 15/10+1 = 2, so page 2 is asked for again.
			currentPage = (currentData.size() / pageSum) + 1;
			params.put("page", String.valueOf(currentPage));
			params.put("pageSize", String.valueOf(pageSum));

			client.post(Constant.findSite, params,
					new AsyncHttpResponseHandler() {

						public void onSuccess(String result) {
					
							// Ends the pull-to-refresh spinner whether the refresh came from a
							// pull or from a filter change.
							listview.onRefreshComplete();
							re_condiction_click.setClickable(true);
							re_sort_click.setClickable(true);
							re_distanse_click.setClickable(true);
							// SiteInfo.getSites may return null, and the map may lack "sum" or
							// "siteList"; each is checked before use, so a malformed answer just
							// leaves the list unchanged.
							Map resultMap = SiteInfo.getSites(result);
							if (resultMap != null) {// 如果有
								if (resultMap.containsKey("sum")) {
									sum = (Integer) resultMap.get("sum");
								}
								List<SiteInfo> siteList = (List<SiteInfo>) resultMap
										.get("siteList");
								if (siteList != null) {
									// Entries that List.removeAll judges equal to the incoming
									// ones are taken out first and the page is then appended, so a
									// page that is fetched again does not show those entries
									// twice; they move to the end instead.
									currentData.removeAll(siteList);
									currentData.addAll(siteList);
								}
							}

							// Runs even when nothing was parsed, so the list reflects any clear
							// done before the request.
							dcAdapter.notifyDataSetChanged();
							super.onSuccess(result);
						}

						public void onFailure(Throwable error, String content) {
							listview.onRefreshComplete();
							re_distanse_click.setClickable(true);
							re_condiction_click.setClickable(true);
							re_sort_click.setClickable(true);
							showToast("网络错误,获取数据失败");
							super.onFailure(error, content);
						}

					});
			}else{
				// The Handler is created on the calling (UI) thread, so handleMessage and the
				// request it starts run there too.
				application.startRequest(new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				    	// If the position is still unknown when the callback runs, no list request
				    	// is sent, and the bars and the list are released as after an answer.
				    	if (application.locData != null) {
							// Same parameters and page computation as the immediate branch, now
							// using the location obtained by the callback.
							params.put("goods_Jingdu", String.valueOf(application.locData.longitude));
							params.put("goods_WeiDu", String.valueOf(application.locData.latitude));
							params.put("orderType", orderType);
							currentPage = (currentData.size() / pageSum) + 1;
							params.put("page", String.valueOf(currentPage));
							params.put("pageSize", String.valueOf(pageSum));

							client.post(Constant.findSite, params,
									new AsyncHttpResponseHandler() {

										public void onSuccess(String result) {
									
											listview.onRefreshComplete();
											re_condiction_click.setClickable(true);
											re_sort_click.setClickable(true);
											re_distanse_click.setClickable(true);
											Map resultMap = SiteInfo.getSites(result);
											if (resultMap != null) {// 如果有
												if (resultMap.containsKey("sum")) {
													sum = (Integer) resultMap.get("sum");
												}
												List<SiteInfo> siteList = (List<SiteInfo>) resultMap
														.get("siteList");
												if (siteList != null) {
									
													// This branch appends the page as received, without
													// first removing equal entries.
													currentData.addAll(siteList);
												}
											}

											dcAdapter.notifyDataSetChanged();
											super.onSuccess(result);
										}

										public void onFailure(Throwable error, String content) {
											listview.onRefreshComplete();
											re_distanse_click.setClickable(true);
											re_condiction_click.setClickable(true);
											re_sort_click.setClickable(true);
											showToast("网络错误,获取数据失败");
											super.onFailure(error, content);
										}

									});
						} else {
							listview.onRefreshComplete();
							re_distanse_click.setClickable(true);
							re_condiction_click.setClickable(true);
							re_sort_click.setClickable(true);
						}

				        super.handleMessage(msg);
				    }
				});
				  
			}
	}

	/**
	 * Called when the activity is first created.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_close);
		// The application object holds the shared location (locData) and the cached category list
		// used throughout this screen.
		application = (UILApplication) getApplication();
		client = new AsyncHttpClient();

		factory = getLayoutInflater();
		// initView must run after setContentView, since it looks up views from the inflated
		// layout.
		initView();

		// Image options for the site thumbnails in DCAdapter: view cleared before loading, disc
		// cache, downsampling by powers of two, RGB_565 bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

	}

	
	/**
	 * For the back key this returns false without calling super.onKeyDown, so the activity's
	 * default back handling does not start from here; the tuan_login view, which calls finish, is
	 * the exit offered.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The search box is not focusable, so a tap fires its click listener, which opens
		// MerchanSearch, instead of bringing up a keyboard.
		search_dc.setCursorVisible(false);
		search_dc.setFocusable(false);

		// The category list is fetched once and cached on the application; initCategory reads it
		// from there when the category popup opens. If the fetch fails it stays null and is tried
		// again on the next resume.
		if (application.getList_category() == null) {

			client.get(Constant.findLabel, new AsyncHttpResponseHandler() {

				public void onSuccess(String result) {
					List<Category> listCate = Category.getListCate(result);
					application.setList_category(listCate);
					super.onSuccess(result);
				}

				public void onFailure(Throwable error, String content) {

					super.onFailure(error, content);
					showToast("获取服务列表失败");
				}

			});

		}
	
		/* 上一个选择的是否是同一个城市如果不是将重新刷新数据 */
		if (currentData.size() <= 0
				|| !c_city.equals(SharePrefenceUtil.getCity(this))) {
			// Reloads from page 1 when nothing is loaded yet or the stored city has changed since
			// the last load; otherwise resuming keeps the list and scroll state.
			currentData.clear();
			getSizeOtherCity1("", "");
			// Recorded right after starting the request, so a quick second resume does not start
			// another full reload for the same city.
			c_city = SharePrefenceUtil.getCity(this);
		}

		super.onResume();
	}

	private void initView() {
		tuan_login = (TextView) findViewById(R.id.tuan_login);
		tuan_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 搜索栏
		search_dc = (EditText) findViewById(R.id.search_dc);
		search_dc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/**
				 * 跳转搜索界面
				 */
				Intent intent_search = new Intent(CloseNew.this,
						MerchanSearch.class);
				startActivity(intent_search);
			}
		});

		// 筛选里的各个布局

		re_distanse_click = (RelativeLayout) findViewById(R.id.re_distanse_click);
		re_condiction_click = (RelativeLayout) findViewById(R.id.re_condiction_click);
		re_sort_click = (RelativeLayout) findViewById(R.id.re_sort_click);

		re_distanse_click.setOnClickListener(this);
		re_condiction_click.setOnClickListener(this);
		re_sort_click.setOnClickListener(this);

		chosed_distance = (TextView) findViewById(R.id.chose_distance);
		chosed_distance.setText(distanceDefault);
		distance_arrow = (ImageView) findViewById(R.id.distance_arrow);
		condiction_arrow = (ImageView) findViewById(R.id.condiction_arrow);

		chosed_service_type = (TextView) findViewById(R.id.chose_service_type);
		chosed_service_type.setText(categoryDefault);

		chosed_sort = (TextView) findViewById(R.id.chose_sort);
		chosed_sort.setText(UILApplication.DEFAULT_SORT);
		sort_arrow = (ImageView) findViewById(R.id.sort_arrow);

		// listview
		listview = (PullToRefreshListView) findViewById(R.id.dc_list);
		// BOTH lets the user pull from the top to reload and from the bottom to load the next
		// page; onRefresh tells them apart.
		listview.setMode(Mode.BOTH);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list adds a header row, so data rows sit at positions
				// 1..size and the trailing add row at size+1. With 3 sites, positions 1-3 open
				// MerchanInfo for sites 0-2 and position 4 opens AddMerchan.
				if (position < currentData.size() + 1) {
					Intent intent = new Intent(CloseNew.this, MerchanInfo.class);
					// The list wraps DCAdapter in a HeaderViewListAdapter, so the site is read
					// from the wrapped adapter at position-1 to undo the header offset.
					HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) parent
							.getAdapter();
					DCAdapter siteAdapter = (DCAdapter) headerAdapter
							.getWrappedAdapter();
					if (siteAdapter != null) {
						SiteInfo info = (SiteInfo) siteAdapter
								.getItem(position - 1);
						intent.putExtra("id", ""
								+ info.getGoods_id());
						intent.putExtra("address", info.getGoods_address());
						intent.putExtra("phone", info.getGoods_telephone());
						intent.putExtra("name", info.getGoods_Name());
						intent.putExtra("imgUrl", info.getGoods_image());
						intent.putExtra("isDue", info.getGoods_isdue());
						intent.putExtra("vip", info.getGoods_saleinfo());

					}
					startActivity(intent);
				} else {
					//添加商家
					Intent intent_add_merchan = new Intent(CloseNew.this,
							AddMerchan.class);
					startActivity(intent_add_merchan);
				}
			}
		});

		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Stamps the refresh header with the current date and time before loading.
				String label1 = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label1);

				// 如果滑到底部
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END && (currentData.size() >= pageSum)) {
					// 获取基本数据
					getSizeOtherCity1("", "");

				} else {
					// A pull from the top, or a pull from the bottom while fewer than pageSum
					// sites are held, restarts from page 1. With 7 sites a bottom pull reloads
					// everything, while with 10 or more it fetches the next page.
					currentPage = 1;
					currentData.clear();
					// 获取基本数据
					getSizeOtherCity1("", "");
				}
			}

		});
		ListView actualListView = listview.getRefreshableView();

		// Registered on the inner ListView returned by getRefreshableView rather than on the
		// pull-to-refresh wrapper.
		registerForContextMenu(actualListView);

		dcAdapter = new DCAdapter();
		listview.setAdapter(dcAdapter);

	}

	/**
	 * 距离对应view
	 * 
	 * @param view
	 */
	public void initRadio(View view) {
		// Called with each freshly inflated distance popup, so the radio fields always point at
		// the views currently shown and this activity handles their clicks in onClick.
		radio1 = (RadioButton) view.findViewById(R.id.radio_1);
		radio2 = (RadioButton) view.findViewById(R.id.radio_2);
		radio3 = (RadioButton) view.findViewById(R.id.radio_3);
		radio4 = (RadioButton) view.findViewById(R.id.radio_4);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		radio3.setOnClickListener(this);
		radio4.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// One handler for the three filter tabs and the four distance radio buttons. Opening a tab
		// marks it selected and flips its arrow up; the matching popup's dismiss listener
		// deselects it and flips the arrow back.
		switch (view.getId()) {

		case R.id.re_distanse_click:

			distance_arrow.setImageResource(R.drawable.ic_arrow_up_black);
			re_distanse_click.setSelected(true);

			re_condiction_click.setSelected(false);
			re_sort_click.setSelected(false);

			View mCondition_area = getLayoutInflater().inflate(
					R.layout.pop_distance, null);
			// 初始化选择取值
			initRadio(mCondition_area);
			// The radio whose text matches the tab label is checked, so the popup reopens showing
			// the current choice; a label matching none leaves all unchecked.
			String chosed_distance_text = chosed_distance.getText().toString();

			if (chosed_distance_text.equals(radio1.getText().toString())) {
				radio1.setChecked(true);
			} else if (chosed_distance_text.equals(radio2.getText().toString())) {
				radio2.setChecked(true);
			} else if (chosed_distance_text.equals(radio3.getText().toString())) {
				radio3.setChecked(true);
			} else if (chosed_distance_text.equals(radio4.getText().toString())) {
				radio4.setChecked(true);
			}

			// Each popup is built once and configured only then; later opens just swap in the
			// newly inflated content view.
			if (mPopWindow_distance == null) {
				mPopWindow_distance = new PopupWindow(mCondition_area,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mPopWindow_distance.setWidth(CloseNew.this.screenWidth);

				// Height in pixels is picked from the screen width: 480 gives 170, 720 or 800
				// gives 200, any other width 180.
				if (CloseNew.this.screenWidth == 480) {
					mPopWindow_distance.setHeight(170);
				} else {
					if ((CloseNew.this.screenWidth == 720)
							|| (CloseNew.this.screenWidth == 800)) {
						mPopWindow_distance.setHeight(200);
					} else {

						mPopWindow_distance.setHeight(180);
					}
				}

				mPopWindow_distance.setOutsideTouchable(true);
				mPopWindow_distance.setFocusable(true);

				// Touch coordinates are relative to the popup, so a touch above it, on the tab
				// row, has negative y. When x falls within another tab's left-right span and y
				// lies between -getBottom() and getTop() of that tab, that tab's click is fired so
				// the user can switch popups in one tap.
				mPopWindow_distance.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						float x = event.getX();
						float y = event.getY();
						if (x > re_condiction_click.getLeft()
								&& x < re_condiction_click.getRight()
								&& y < re_condiction_click.getTop()
								&& y > -re_condiction_click.getBottom()) {
							re_condiction_click.performClick();
						} else if (x > re_sort_click.getLeft()
								&& x < re_sort_click.getRight()
								&& y < re_sort_click.getTop()
								&& y > -re_sort_click.getBottom()) {
							re_sort_click.performClick();
						}

						// Returning false leaves the event to the popup's normal handling, so an
						// outside touch still dismisses it.
						return false;
					}
				});

				// make pop-up windows click out of pop-up area can be closed
				mPopWindow_distance.setBackgroundDrawable(new ColorDrawable(0));
				
				// 给PopupWindow注册一个监听器，当PopupWindow消失的时候调用
				mPopWindow_distance.setOnDismissListener(new OnDismissListener() {
					
					public void onDismiss() {
						re_distanse_click.setSelected(false);
						distance_arrow.setImageResource(R.drawable.ic_arrow_down_black);
					}
				});
			} else {
				mPopWindow_distance.setContentView(mCondition_area);
			}
			mPopWindow_distance.showAsDropDown(re_distanse_click, 0, 0);

			mPopWindow_distance.update();

			break;

		case R.id.re_condiction_click:
			condiction_arrow.setImageResource(R.drawable.ic_arrow_up_black);
			re_condiction_click.setSelected(true);
			re_sort_click.setSelected(false);
			re_distanse_click.setSelected(false);

			View mCategory = getLayoutInflater()
					.inflate(R.layout.pop_sort, null);

			// Builds the list content before the popup exists, so the first show already has its
			// adapter.
			initCategory(mCategory);
			if (mPopWindow_condition == null) {
				mPopWindow_condition = new PopupWindow(mCategory,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mPopWindow_condition.setWidth(CloseNew.this.screenWidth);

				// Screen widths 480 and 540 get a 400 px tall category popup; all others 700 px.
				if (CloseNew.this.screenWidth == 480) {
					mPopWindow_condition.setHeight(400);
				} else {
					if (CloseNew.this.screenWidth == 540) {
						mPopWindow_condition.setHeight(400);
					} else {
						mPopWindow_condition.setHeight(700);
					}
				}

				mPopWindow_condition.setOutsideTouchable(true);
				mPopWindow_condition.setFocusable(true);
				mPopWindow_condition
						.setTouchInterceptor(new OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								float x = event.getX();
								float y = event.getY();
								if (x > re_distanse_click.getLeft()
										&& x < re_distanse_click.getRight()
										&& y < re_distanse_click.getTop()
										&& y > -re_distanse_click.getBottom()) {
									re_distanse_click.performClick();
								} else if (x > re_sort_click.getLeft()
										&& x < re_sort_click.getRight()
										&& y < re_sort_click.getTop()
										&& y > -re_sort_click.getBottom()) {
									re_sort_click.performClick();
								}
								return false;
							}
						});

				// make pop-up windows click out of pop-up area can be closed
				mPopWindow_condition
						.setBackgroundDrawable(new ColorDrawable(0));
				
				// 给PopupWindow注册一个监听器，当PopupWindow消失的时候调用
		
				mPopWindow_condition.setOnDismissListener(new OnDismissListener() {
					
					public void onDismiss() {
						re_condiction_click.setSelected(false);
						condiction_arrow.setImageResource(R.drawable.ic_arrow_down_black);
					}
				});
			} else {
				mPopWindow_condition.setContentView(mCategory);
			}
			mPopWindow_condition.showAsDropDown(re_condiction_click, 0, 0);
			mPopWindow_condition.update();
			break;

		case R.id.re_sort_click:
			sort_arrow.setImageResource(R.drawable.ic_arrow_up_black);
			re_sort_click.setSelected(true);
			re_distanse_click.setSelected(false);
			re_condiction_click.setSelected(false);

			View mSort = getLayoutInflater().inflate(R.layout.pop_sort, null);
			initSort(mSort);
			if (mPopWindow_sort == null) {
				mPopWindow_sort = new PopupWindow(mSort,
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				// The sort popup gets no explicit height and keeps the WRAP_CONTENT given at
				// construction.
				mPopWindow_sort.setWidth(CloseNew.this.screenWidth);
				mPopWindow_sort.setOutsideTouchable(true);
				mPopWindow_sort.setFocusable(true);

				mPopWindow_sort.setWidth(CloseNew.this.screenWidth);

				// Same tab-switching rule as the distance popup, here for the category and
				// distance tabs.
				mPopWindow_sort.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float x = event.getX();
						float y = event.getY();
						if (x < re_condiction_click.getRight()
								&& x > re_condiction_click.getLeft()
								&& y < re_condiction_click.getTop()
								&& y > -re_condiction_click.getBottom()) {
							re_condiction_click.performClick();
						} else if (event.getX() < re_distanse_click.getRight()
								&& event.getX() > re_distanse_click.getLeft()
								&& y < re_distanse_click.getTop()
								&& y > -re_distanse_click.getBottom()) {
							re_distanse_click.performClick();
						}
						return false;
					}
				});

				// make pop-up windows click out of pop-up area can be closed

				mPopWindow_sort.setBackgroundDrawable(new ColorDrawable(0));
				
				// 给PopupWindow注册一个监听器，当PopupWindow消失的时候调用
				mPopWindow_sort.setOnDismissListener(new OnDismissListener() {
					
					public void onDismiss() {
						re_sort_click.setSelected(false);
						sort_arrow.setImageResource(R.drawable.ic_arrow_down_black);
					}
				});
			} else {
				mPopWindow_sort.setContentView(mSort);
			}
			mPopWindow_sort.showAsDropDown(re_sort_click, 0, 0);

			mPopWindow_sort.update();
			break;

		// 以下为距离弹出框的内部选择
		case R.id.radio_1:

			// Each radio choice updates the label, closes the popup, sets dis and reloads from
			// page 1 by clearing currentData before the fetch.
			chosed_distance.setText(radio1.getText().toString());

			if (mPopWindow_distance != null && mPopWindow_distance.isShowing())
				mPopWindow_distance.dismiss();
			// 更新距离回调
			dis = "5";
			currentData.clear();
			getSizeOtherCity1("", "");
			break;
		case R.id.radio_2:
			chosed_distance.setText(radio2.getText().toString());
			if (mPopWindow_distance != null && mPopWindow_distance.isShowing())
				mPopWindow_distance.dismiss();
			dis = "10";
			currentData.clear();
			getSizeOtherCity1("", "");
			break;
		case R.id.radio_3:
			dis = "20";
			chosed_distance.setText(radio3.getText().toString());
			if (mPopWindow_distance != null && mPopWindow_distance.isShowing())
				mPopWindow_distance.dismiss();
			currentData.clear();
			getSizeOtherCity1("", "");
			break;
		case R.id.radio_4:
			// Clearing dis drops the distance parameter from the request, so radio_4 removes the
			// distance filter.
			dis = "";
			chosed_distance.setText(radio4.getText().toString());
			if (mPopWindow_distance != null && mPopWindow_distance.isShowing())
				mPopWindow_distance.dismiss();
			currentData.clear();
			getSizeOtherCity1("", "");
			break;

		default:
			break;
		}
	}

	/**
	 * 类目对应view
	 * 
	 * @param category
	 */
	private void initCategory(View category) {
		// The current label is given to the adapter as the selected value, presumably to mark the
		// matching row.
		String sortSelected = chosed_service_type.getText().toString();
		ListView list_sort = (ListView) category.findViewById(R.id.list_sort);
		final PopCategoryAdapter sortAdapter = new PopCategoryAdapter(
				getLayoutInflater(), sortSelected);
		// Read from the application cache on every open, so a list fetched after an earlier open
		// appears the next time.
		listCategoty = application.getList_category();
		sortAdapter.setListCategory(listCategoty);
		list_sort.setAdapter(sortAdapter);
		list_sort.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterview, View view,
					int i, long l) {
				// Both the distance and the category popups are dismissed before the reload.
				if (CloseNew.this.mPopWindow_distance != null)
					CloseNew.this.mPopWindow_distance.dismiss();

				// The item's id becomes the uplabel_id filter and its name the tab label; clearing
				// currentData makes the next fetch start at page 1.
				categoryID = ((Category) sortAdapter.getItem(i)).getCateId();
				chosed_service_type
						.setText(((Category) sortAdapter.getItem(i)).getCateName());
				if (CloseNew.this.mPopWindow_condition != null)
					CloseNew.this.mPopWindow_condition.dismiss();
				currentData.clear();
				getSizeOtherCity1("", "");
			}
		});

	}

	/**
	 * 筛选对应view
	 * 
	 * @param mSort
	 */
	private void initSort(View mSort) {
		String sortSelected = chosed_sort.getText().toString();
		ListView list_sort = (ListView) mSort.findViewById(R.id.list_sort);
		final TuanPopSortAdapter sortAdapter = new TuanPopSortAdapter(
				getLayoutInflater(), sortSelected);
		list_sort.setAdapter(sortAdapter);
		list_sort.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterview, View view,
					int i, long l) {

				if (CloseNew.this.mPopWindow_sort != null)
					CloseNew.this.mPopWindow_sort.dismiss();
				// Row positions map to sort keys in fixed order; a position above 3 keeps the
				// previous orderType while still relabelling and reloading.
				if (i == 0) {
					orderType = "mr";// 默认排序
				} else if (i == 1) {
					orderType = "jl";// 距离
				} else if (i == 2) {
					orderType = "jgA";// 价格由低到高
				} else if (i == 3) {
					orderType = "jgD";// 价格由高到低
				} 
				// The label shows the adapter item's string form, which initSort later passes back
				// to a new adapter as the selected value.
				chosed_sort.setText((sortAdapter.getItem(i)).toString());
				currentData.clear();
				getSizeOtherCity1("", "");

			}
		});
	}

	/**
	 * Rounds to two decimal places through text. Locale.US makes the separator a dot, which
	 * Double.valueOf can parse whatever the device locale: 2.5 formats as "2.50" and parses back
	 * to 2.5.
	 */
	public double getDouble(double d_dis) {
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		String s = df.format(d_dis);
		return Double.valueOf(s);

	}

	// 列表数据，最后一项为添加商家
	class DCAdapter extends BaseAdapter {

		/**
		 * One more row than there are sites, for the trailing add-merchant row.
		 */
		public int getCount() {
			return currentData.size() + 1;
		}

		/**
		 * Only valid for positions below currentData.size(); the trailing add row has no backing
		 * item.
		 */
		public Object getItem(int position) {
			return currentData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// Sites use the list_sites_item layout and the trailing row the add_merchan layout; a
			// new row is inflated on every call.
			if (position < currentData.size()) {
				view = factory.inflate(R.layout.list_sites_item, null);
			} else {
				view = factory.inflate(R.layout.add_merchan, null);
			}

			if (position < currentData.size()) {
				TextView site_id = (TextView) view.findViewById(R.id.site_id);
				String s = String.valueOf(currentData.get(position)
						.getGoods_id());
				site_id.setText(s);

				ImageView merchanImg = (ImageView) view
						.findViewById(R.id.merchan_img);
				imgLoader.displayImage(currentData.get(position)
						.getGoods_image(), merchanImg, options);

				RatingBar rate_bar = (RatingBar) view
						.findViewById(R.id.rate_bar);
				// The site's score is cast to float for the rating bar.
				float score = (float) currentData.get(position).getScore();
				rate_bar.setRating(score);

				TextView site_name = (TextView) view
						.findViewById(R.id.site_name);
				site_name.setText(currentData.get(position).getGoods_Name());

				// 优惠
				TextView price = (TextView) view.findViewById(R.id.price);
				price.setText(currentData.get(position).getOrder_style());

				TextView site_distance = (TextView) view
						.findViewById(R.id.site_distance);

				// 设置距离单位

				String s_disnance = "";
				Double d_dis = Double
						.valueOf(currentData.get(position).getDistance());
				// The distance value is divided by 1000 and shown in the unit M below 1 and in KM
				// from 1 upward.
				d_dis = d_dis / 1000;
				// Below 1 it is shown as whole M, truncated: 853.4 gives 0.8534, times 1000 gives
				// 853, shown as "853M".
				if (d_dis < 1) {
					int i_dis = (int) (d_dis * 1000);
					s_disnance = String.valueOf(i_dis);
					site_distance.setText(s_disnance + "M");
				} else {
					// From 1 upward it is rounded to two decimals: 2500 gives 2.5, shown as
					// "2.5KM"; anything over 50 after rounding shows " >50KM".
					d_dis = getDouble(d_dis);
				
					if(d_dis>50){
						site_distance.setText(" >50KM");
					}else{
						s_disnance = String.valueOf(d_dis);
						site_distance.setText(s_disnance + "KM");
					}
				}

				TextView address = (TextView) view.findViewById(R.id.address);
				address.setText(currentData.get(position).getGoods_address());

			}

			

			return view;

		}

	}

}
