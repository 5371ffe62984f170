/*
 * Searches merchant sites by name on the server and lists the matches, with one extra trailing row
 * that opens AddMerchan. A tap on the search button checks the trimmed text, then getData posts
 * it. The response is parsed into searchSiteList and the adapter is refreshed. Tapping a result
 * row passes that SiteInfo's fields to MerchanInfo. searchSiteList is shared by the response
 * handler, MCAdapter and the item click listener, and it stays null until the first successful
 * response, so until then the list holds only the extra row.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.SiteInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MerchanSearch extends BaseActivity_NoBar {

	ListView searchList;
	
	ImageView cat_src;
	ImageView caterory_back;
	LayoutInflater factory;
	List<SiteInfo> searchSiteList;
	MCAdapter mcAdapter;
	
	EditText search;
	ImageView startSearch;
	
	/**
	 * One client serves every search, and earlier requests are not cancelled, so each response
	 * overwrites searchSiteList and the list shows whichever response completed last.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// RGB_565 bitmaps and in-sample scaling cut the memory used by each thumbnail; images are
		// cached on disc and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		// Assigned before initUI attaches the adapter, because MCAdapter.getView inflates every
		// row through it.
		factory=getLayoutInflater();
		initUI();
	}
	
	public void exit(View view) {
		finish();
	}

	public void getData(String content){
		// The progress shown here is dismissed in both callbacks, so a completed request always
		// clears it.
		showProgress("正在搜索中...");
		RequestParams params = new RequestParams();
		params.put("goods_Name", content);
		client.post(Constant.searchMerchan, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				finishProgress();
				// A null or empty result still goes on to notifyDataSetChanged, which drops any
				// earlier results and leaves only the trailing row.
				searchSiteList = SiteInfo.getListMerchanSearch(content);
				if(searchSiteList == null || searchSiteList.size() <= 0){
					showToast("未搜索到钓点");
				}
				if(mcAdapter != null){
					mcAdapter.notifyDataSetChanged();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				showToast("网络错误");
				finishProgress();
				super.onFailure(error, content);
			}
		});
	}
	
	private void initUI() {
		search = (EditText) findViewById(R.id.search);
		search.setHint("请输入钓点名称");
		
		startSearch = (ImageView) findViewById(R.id.startSearch);
		startSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = search.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces gets the same prompt as
				// an empty field.
				if(content.equals("")){
					showToast("请输入您要搜索的关键字");
				}else{
					getData(content);
				}
			}
		});
		
		
		searchList = (ListView) findViewById(R.id.searchList);
		mcAdapter = new MCAdapter();
		searchList.setAdapter(mcAdapter);
		
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any position at or past the result count, which is the trailing row, opens
				// AddMerchan, and so does any tap made before results exist.
				if(searchSiteList!=null && position < searchSiteList.size()){
					Intent intent = new Intent(MerchanSearch.this, MerchanInfo.class);
					SiteInfo info = searchSiteList.get(position);
					if(info != null){
						// The goods id is concatenated with an empty string so that it is sent as
						// a String extra.
						intent.putExtra("id", info.getGoods_id()+"");
						intent.putExtra("address", info.getGoods_address());
						intent.putExtra("phone", info.getGoods_telephone());
						intent.putExtra("name", info.getGoods_Name());
						intent.putExtra("imgUrl", info.getGoods_image());
						intent.putExtra("isDue", info.getGoods_isdue());
						intent.putExtra("vip", info.getGoods_saleinfo());
						startActivity(intent);
					}
				}else{
					Intent intent_add_merchan = new Intent(MerchanSearch.this, AddMerchan.class);
					startActivity(intent_add_merchan);
				}
			}
		});
	}
	
	/**
	 * Rounds to two decimals by formatting and parsing back: 3.14159 becomes "3.14" and then 3.14.
	 * Locale.US keeps '.' as the separator, so Double.valueOf can parse the text whatever the
	 * device locale is.
	 */
	public double getDouble(double d_dis){
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        String s = df.format(d_dis);
        return Double.valueOf(s);
	}
	
	class MCAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// one extra row for the "add merchant" entry
			if(searchSiteList == null){
				return 1;
			}else{
				return searchSiteList.size()+1;
			}
		}

		@Override
		public Object getItem(int arg0) {
			// For result rows the position is the list index, so this returns the SiteInfo shown
			// in that row.
			return searchSiteList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is simply its position.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Each call inflates a fresh view and leaves convertView unused. The layout follows
			// the position: results get list_sites_item and the last row gets add_merchan.
			View view = null;
			if(searchSiteList!=null && position<searchSiteList.size()){
				view = factory.inflate(R.layout.list_sites_item, null);
			}else{
				view = factory.inflate(R.layout.add_merchan, null);
			}
			
			
			if(searchSiteList!=null && position<searchSiteList.size()){
				TextView site_id = (TextView) view.findViewById(R.id.site_id);
				site_id.setText(searchSiteList.get(position).getGoods_id()+"");
				
				ImageView merchanImg = (ImageView) view.findViewById(R.id.merchan_img);
				// Loads the thumbnail asynchronously with the options built in onCreate.
				imageLoader.displayImage(searchSiteList.get(position).getGoods_image(), merchanImg, options);
				
				RatingBar rate_bar = (RatingBar) view.findViewById(R.id.rate_bar);
				// The score is narrowed to float because RatingBar takes a float rating.
				float score = (float) searchSiteList.get(position).getScore();
				rate_bar.setRating(score);
				
				TextView site_name = (TextView) view.findViewById(R.id.site_name);
				site_name.setText(searchSiteList.get(position).getGoods_Name());
				
				TextView price = (TextView) view.findViewById(R.id.price);
				price.setText(searchSiteList.get(position).getOrder_style());
				
				TextView site_distance = (TextView) view.findViewById(R.id.site_distance);
				site_distance.setVisibility(View.GONE);
				
				TextView address = (TextView) view.findViewById(R.id.address);
				address.setText(searchSiteList.get(position).getGoods_address());
				
			}
			
			// the "add merchant" row is only shown when there are no results
			if(searchSiteList!=null&&searchSiteList.size() !=0){
				// With 3 results, position 3 is hidden. With a null or empty list, position 0 is
				// the only row and it is forced visible.
				if(position==searchSiteList.size()){
					view.setVisibility(View.GONE);
				}
			}else{
				view.setVisibility(View.VISIBLE);
			}
			
			return view;
		}
		
	}
	
}
