/*
 * Shows the list of merchants the user has collected, fetched from the server by appending the
 * stored user id to a base URL. The list appears empty at first, and after a successful response
 * the adapter is rebuilt over the parsed SiteInfo list. Tapping a row opens MerchanInfo with that
 * row's fields and the "sc" flag set to true.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.SiteInfo;
import com.zallenex.dx.util.JsonParser;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.util.List;

public class MerchanCollection extends BaseActivity_NoBar{
	ListView all_sc;
	TextView cat_src;
	LayoutInflater factory;
	MCAdapter mcAdapter;
	/**
	 * Uses the shared ImageLoader singleton, which has to be configured before displayImage is
	 * called in getView.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options ;
	List<SiteInfo> list_sc_merchan;
	AsyncHttpClient client = new AsyncHttpClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.collection);
		 factory = getLayoutInflater();
		 // The image view is cleared before each load so a recycled row never shows an old
		 // picture. Images are cached on disk, decoded with RGB_565 (2 bytes per pixel instead of
		 // 4) and faded in over 300 ms.
		 options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
		 initView();
		 // Both callbacks call finishProgress, so this dialog is closed whether the request
		 // succeeds or fails.
		 showProgress("正在加载数据中...");
		 System.out.println(Constant.findUserSCMerchan+SharePrefenceUtil.getUserID(this));
		 client.get(Constant.findUserSCMerchan+SharePrefenceUtil.getUserID(this),
				 new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						finishProgress();
						// Replaces the whole list. initUI then creates a new adapter so the
						// ListView shows the new rows.
						list_sc_merchan = JsonParser.getListMerchanSc(content);
						initUI();
						super.onSuccess(content);
					};
					public void onFailure(Throwable error, String content) {
						finishProgress();
						showToast("网络错误，加载数据失败");
						super.onFailure(error, content);
					}
				});
		 // Runs before the response arrives. Because the list is still null, getCount returns 0
		 // and an empty list is shown.
		 initUI();
	}
	
	/**
	 * Each call builds a new adapter. The click handler reads list_sc_merchan by row position when
	 * the row is clicked, so it always sees the latest list.
	 */
	private void initUI() {
		all_sc = (ListView) findViewById(R.id.all_sc);
		mcAdapter = new MCAdapter();
		all_sc.setAdapter(mcAdapter);
		all_sc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in_mer = new Intent(MerchanCollection.this, MerchanInfo.class);
				// The goods id is turned into a String by concatenation, so MerchanInfo must read
				// "id" as a String extra.
				in_mer.putExtra("id", list_sc_merchan.get(position).getGoods_id()+"");
				in_mer.putExtra("address", list_sc_merchan.get(position).getGoods_address());
				in_mer.putExtra("phone", list_sc_merchan.get(position).getGoods_telephone());
				in_mer.putExtra("name", list_sc_merchan.get(position).getGoods_Name());
				in_mer.putExtra("imgUrl", list_sc_merchan.get(position).getGoods_image());
				in_mer.putExtra("isDue", list_sc_merchan.get(position).getGoods_isdue());
				in_mer.putExtra("vip", list_sc_merchan.get(position).getGoods_saleinfo());
				// Marks MerchanInfo as opened from the collection list.
				in_mer.putExtra("sc", true);
				startActivity(in_mer);
			}
		});
	}

	private void initView() {
		cat_src = (TextView) findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Rounds to two decimals: 3.14159 times 100 is 314.159, which rounds to 314, giving 3.14.
	 * Halves round up, so 2.675 times 100 gives 267.49999..., which becomes 267 and 2.67 because
	 * of binary floating point.
	 */
	public double getDoubleD(double d) {
		long l = Math.round(d * 100);
		return l / 100d;
	}
	class MCAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 while the list is null, which is what allows the early initUI call.
			return list_sc_merchan == null ? 0 : list_sc_merchan.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list_sc_merchan.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Only inflates when no recycled view is passed in. Every child view is set on each
			// call, so reused rows never keep stale data.
			if (convertView == null) {
				convertView = factory.inflate(com.zallenex.dx.R.layout.list_sites_item, null);
			}
			TextView site_id = (TextView) convertView.findViewById(R.id.site_id);
			site_id.setText(list_sc_merchan.get(position).getGoods_id()+"");
			ImageView merchanImg = (ImageView) convertView.findViewById(R.id.merchan_img);
			imageLoader.displayImage(list_sc_merchan.get(position).getGoods_image(), merchanImg, options);
			RatingBar rate_bar = (RatingBar) convertView.findViewById(R.id.rate_bar);
			final float score = (float) list_sc_merchan.get(position).getScore();
			rate_bar.setRating(score);
			TextView site_name = (TextView) convertView.findViewById(R.id.site_name);
			site_name.setText(list_sc_merchan.get(position).getGoods_Name());
			TextView price = (TextView) convertView.findViewById(R.id.price);
			// The price field is filled with the order style text, not a number.
			price.setText(list_sc_merchan.get(position).getOrder_style());
			TextView site_distance = (TextView) convertView.findViewById(R.id.site_distance);
			// Collected merchants come with no distance, so that field is hidden.
			site_distance.setVisibility(View.GONE);
			TextView address = (TextView) convertView.findViewById(R.id.address);
			address.setText(list_sc_merchan.get(position).getGoods_address());
			
			return convertView;
		}
		
	}
}
