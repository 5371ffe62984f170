/*
 * Home screen that shows local weather, a rotating ad pager with dot indicators, and up to three
 * news headlines, each filled by its own asynchronous HTTP request started in onCreate. Weather
 * comes from the stored city code. Choosing a city returns through onActivityResult, which
 * refetches the weather when the stored city differs from the label. The ad response builds one
 * dot per ad and the pager adapter, then starts ad_change, which advances the page every
 * refreshTime ms. onPageSelected writes the same currentPosition and redraws the dots, so swipes
 * and the timer share one counter, while the news response replaces list_news and refreshes
 * MessageAdapter.
 */
package com.zallenex.dx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.ADEntivity;
import com.zallenex.dx.entity.NewsEntity;
import com.zallenex.dx.entity.Weather;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.util.List;

public class MyActivity extends BaseActivity_NoBar implements
		ViewPager.OnPageChangeListener {

	LayoutInflater factory;
	ImageView wea_img;
	LinearLayout img_bg;
	/**
	 * One indicator dot per ad, filled by the ad response; each index matches a pager page.
	 */
	ImageView[] images;
	/**
	 * Page index shared by onPageSelected and ad_change; ad_change increments it without bound and
	 * wraps it with modulo when it selects a page.
	 */
	int currentPosition;
	private static final String STATE_POSITION = "STATE_POSITION";
	TextView cur_temp, cur_tq, cur_wd, cur_fj;
	ImageView toClose, toMy, toMore;
	ViewPager pager;
	ListView top_message;
	TextView choseCity;
	LinearLayout viewGroup;
	List<NewsEntity> list_news;
	MessageAdapter mAdapter;
	int pagerPosition;
	Weather wea;
	/**
	 * Delay in milliseconds between automatic ad page changes.
	 */
	public static final int refreshTime = 5000;
	AsyncHttpClient client;
	EditText search;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Request code passed when opening the city picker.
	 */
	public static int requestWeather = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_find);
		factory = this.getLayoutInflater();
		// Binds the weather views before getWeather, whose callback writes into them.
		initWeather();
		client = new AsyncHttpClient();
		getWeather();
		client.get(Constant.url + "queryAdImg.do",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						list_ad = ADEntivity.getADList(content);
						// For example, 3 ads give 3 dots, with the first drawn pressed to match
						// page 0.
						images = new ImageView[list_ad.size()];
						for (int i = 0; i < list_ad.size(); i++) {
							ImageView image = new ImageView(MyActivity.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							lp.gravity = Gravity.CENTER_VERTICAL;
							lp.leftMargin = 10;
							lp.rightMargin = 10;
							lp.bottomMargin = 10;
							lp.topMargin = 10;
							image.setLayoutParams(lp);
							images[i] = image;
							if (i == 0) {
								images[i]
										.setImageResource(R.drawable.navigation_dot_pressed);
							} else {
								images[i]
										.setImageResource(R.drawable.navigation_dot_normal);
							}
							// With a single ad no dots are shown, though the array is still filled
							// for onPageSelected.
							if (list_ad.size() > 1)
								viewGroup.addView(images[i]);
						}
						pager.setAdapter(new ImagePagerAdapter(list_ad));
						// Rotation starts only once the ads are known; ad_change then reposts
						// itself.
						handler.postDelayed(ad_change,refreshTime);
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						showToast("获取数据失败");
						super.onFailure(error);
					}

				});
		// Binds pager, viewGroup and the news list that the response callbacks above write into.
		initView();
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Used by ImagePagerAdapter for every ad image: the view is cleared first, the image is
		// cached on disk and subsampled, RGB_565 takes half the memory per pixel of ARGB_8888, and
		// the image fades in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		client.get(Constant.findNews, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Replaces the whole list; notifyDataSetChanged makes MessageAdapter redraw up to
				// three titles from it.
				list_news = NewsEntity.getNewsList(content);
				mAdapter.notifyDataSetChanged();
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showToast("获取数据失败");
				super.onFailure(error, content);
			}
		});
	}

	DisplayImageOptions options;

	private void initWeather() {
		img_bg = (LinearLayout) findViewById(R.id.img_bg);
		wea_img = (ImageView) findViewById(R.id.wea_img);
		cur_tq = (TextView) findViewById(R.id.cur_tq);
		cur_wd = (TextView) findViewById(R.id.cur_wd);
		cur_temp = (TextView) findViewById(R.id.cur_temp);
		cur_fj = (TextView) findViewById(R.id.cur_fj);
		choseCity = (TextView) findViewById(R.id.choseCity);
		// Shows the stored city name; onResume refreshes it after the picker changes it.
		choseCity.setText(SharePrefenceUtil.getCity(this));
		choseCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, XgcxActivity.class);
				intent.putExtra("back", true);
				// The result is handled in onActivityResult, whatever resultCode comes back.
				startActivityForResult(intent, requestWeather);
			}
		});
		search = (EditText) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this,
						MerchanSearch.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests weather for the stored city code and fills the weather views; a null parse result
	 * leaves the previous values on screen.
	 */
	public void getWeather() {
		client.get(Constant.findWeatherByCityId
				+ SharePrefenceUtil.getCityCode(this),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						wea = Weather.getWeather(content);
						if (wea != null) {
							img_bg.setBackgroundResource(wea.getBigImg());
							wea_img.setImageResource(wea.getSmallImg());
							cur_tq.setText(wea.getWeather1());
							cur_wd.setText(wea.getTemp() + "°");
							cur_temp.setText(wea.getTemp1());
							cur_fj.setText(wea.getWD() + "  " + wea.getWS());
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						showToast("获取天气失败");
						super.onFailure(error, content);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult runs before onResume, so the label still shows the old city here; a
		// mismatch with the stored city means the picker changed it, and the weather is refetched.
		if (!choseCity.getText().toString()
				.equals(SharePrefenceUtil.getCity(this))) {
			getWeather();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The ad rotation posts itself again every refreshTime ms; it ends with the screen.
		handler.removeCallbacks(ad_change);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The field cannot take focus, so a tap only fires its click listener and opens the search
		// screen.
		search.setCursorVisible(false);
		search.setFocusable(false);
		choseCity.setText(SharePrefenceUtil.getCity(this));
		super.onResume();
	}

	private void initView() {
		toClose = (ImageView) findViewById(R.id.toClose);
		toMy = (ImageView) findViewById(R.id.toMy);
		toMore = (ImageView) findViewById(R.id.toMore);
		// Each of the three icons opens Main_1 with a defaultTab extra naming the tab to show.
		toClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, Main_1.class);
				intent.putExtra("defaultTab", "附近钓点");
				startActivity(intent);
			}
		});
		toMy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, Main_1.class);
				intent.putExtra("defaultTab", "我的钓点");
				startActivity(intent);
			}
		});
		toMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, Main_1.class);
				intent.putExtra("defaultTab", "更多");
				startActivity(intent);
			}
		});
		pager = (ViewPager) findViewById(R.id.pager);
		// onPageSelected keeps the dots and currentPosition in step with manual swipes.
		pager.setOnPageChangeListener(this);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		top_message = (ListView) findViewById(R.id.top_message);

		top_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyActivity.this,
						MessageListActivity.class);
				// The row position indexes list_news directly, because MessageAdapter shows the
				// list's first entries in order.
				intent.putExtra("item", list_news.get(position));
				startActivity(intent);
			}
		});
		mAdapter = new MessageAdapter();
		top_message.setAdapter(mAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed: the screen closes only if the dialog is confirmed, and Cancel just
		// dismisses it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("确认要退出吗?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 广告
	 */
	Handler handler = new Handler();

	/**
	 * Ad list from the ad response, shared by the pager adapter, the dot updates and ad_change.
	 */
	List<ADEntivity> list_ad;

	/**
	 * Pager adapter that inflates one page per ad, loads its image, and opens the merchant screen
	 * when the image is tapped.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<ADEntivity> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<ADEntivity> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added and returned as the key.
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyActivity.this,
							MerchanInfo.class);
					// Extras come from list_ad, the same list the adapter holds, so the page
					// position selects one ad's goods id (as a string), address, phone, name,
					// image URL, due flag and VIP flag.
					intent.putExtra("id", list_ad.get(position).getGoods_Id()
							+ "");
					intent.putExtra("address", list_ad.get(position)
							.getAddress());
					intent.putExtra("phone", list_ad.get(position).getPhone());
					intent.putExtra("name", list_ad.get(position).getName());
					intent.putExtra("imgUrl", list_ad.get(position)
							.getImgUrl());
					intent.putExtra("isDue", list_ad.get(position).getIsDue());
					intent.putExtra("vip", list_ad.get(position).getVip());
					startActivity(intent);

				}
			});
			imageLoader.displayImage(images.get(position).getAdver_Image(),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// Maps the loader's failure type to a short toast message.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(MyActivity.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							// Target height depends on screen height: 800 or less gives 300, 1280
							// or more gives 450, and anything between gives 380.
							int height;
							if (screenHeight <= 800)
								height = 300;
							else if (screenHeight >= 1280)
								height = 450;
							else
								height = 380;

							// Stretches the bitmap to exactly screenWidth by the chosen height;
							// for example, a 600x200 image on a 720-wide, 1000-high screen scales
							// by 1.2 and 1.9 to 720x380, ignoring aspect ratio.
							Matrix matrix = new Matrix();
							float scale_hight = (float) (height)
									/ loadedImage.getHeight();
							float scale_width = (float) (screenWidth)
									/ loadedImage.getWidth();
							matrix.postScale(scale_width, scale_hight);
							Bitmap bmpMain = Bitmap
									.createBitmap(loadedImage, 0, 0, loadedImage
											.getWidth(),
											loadedImage.getHeight(), matrix,
											true);
							// Clears the image bitmap and shows the scaled one as the background
							// instead.
							imageView.setImageBitmap(null);
							imageView.setBackgroundDrawable(new BitmapDrawable(
									bmpMain));
						}
					});

			// The page view itself is the key object that isViewFromObject compares against.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * 广告结束
	 */
	/**
	 * 新闻列表适配器
	 */
	class MessageAdapter extends BaseAdapter {

		// 最多显示三条
		@Override
		public int getCount() {
			// A null list, before news arrives, gives zero rows; 5 news items give 3.
			int i = 0;
			if (null == list_news) {
				i = 0;
			} else if (list_news.size() > 3) {
				i = 3;
			} else {
				i = list_news.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return list_news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView)
				convertView = factory.inflate(R.layout.message_item, null);
			TextView messgae_content = (TextView) convertView
					.findViewById(R.id.messgae_content);
			messgae_content.setText(list_news.get(position).getTitle());
			return convertView;
		}

	}

	public void onPageScrollStateChanged(int position) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Stores the selected page so the timer continues from it, and draws only that page's dot as
	 * pressed.
	 */
	public void onPageSelected(int position) {
		currentPosition = position;
		for (int i = 0; i < list_ad.size(); i++) {
			if (position == i) {
				images[i].setImageResource(R.drawable.navigation_dot_pressed);
			} else {
				images[i].setImageResource(R.drawable.navigation_dot_normal);
			}
		}
	}

	Runnable ad_change = new Runnable() {

		@Override
		public void run() {
			// With an empty ad list nothing is reposted, so the rotation stops.
			if (list_ad.size() != 0) {
				currentPosition++;
				// Example with 3 ads: currentPosition 2 becomes 3, and 3 % 3 selects page 0,
				// wrapping back to the first ad.
				int mLastMsgPointCount = currentPosition % list_ad.size();
				pager.setCurrentItem(mLastMsgPointCount);
				handler.postDelayed(ad_change, refreshTime);
			}
		}
	};
}
