/*
 * Lists comments fetched from a server in one of two modes: the user's own comments when status_dp
 * is 0, or the comments for the item named by id. onCreate picks the URL, shows a progress dialog
 * and starts the fetch. On success the response is parsed into list_comm and initUI binds the
 * header, the button and the list adapter. In own-comments mode the header and add button are
 * hidden, and tapping a row offers deletion; once the server confirms, the comment is removed from
 * the list. onResume fetches again when AddDP.listRefresh is set.
 */
package com.zallenex.dx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.zallenex.dx.entity.Comment;
import com.zallenex.dx.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanDP extends BaseActivity_NoBar{
	String merName,id;
	TextView mer_name;
	/**
	 * 0 means the user's own comments; any other value means the comments for item id. This one
	 * value decides the URL, the parser, header visibility, the row title and whether tapping a
	 * row offers deletion.
	 */
	int status_dp = 0;
	ImageView add_dp;
	ListView all_list_dp;
	TextView caterory_back;
	DPAdapter dAdapter;
	AsyncHttpClient client;
	LayoutInflater factory;
	List<Comment> list_comm;
	String url = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alldp);
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		status_dp = intent.getIntExtra("status_dp", 0);
		merName = intent.getStringExtra("merName");
		client = new AsyncHttpClient();
		// The id is appended directly to whichever base URL the mode selects.
		if(status_dp == 0){
			url = Constant.findCommentByMemberId+id;
		}else{
			url = Constant.findCommentEntity+id;
		}
		showProgress("正在加载数据...");
		getData();
		// getLayoutInflater is only read in getView, which runs after the response handler has
		// attached the adapter.
		factory = getLayoutInflater();
		initView();
	}
	public void getData(){
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				finishProgress();
				// Each mode uses its own parser, matching the two endpoints chosen in onCreate.
				if(status_dp != 0){
					list_comm = Comment.getCommentList(content);
				}else{
					list_comm = Comment.getCommentListMy(content);
				}
				// initUI runs after every successful load, including reloads from onResume, so the
				// adapter and listeners are rebuilt each time.
				initUI();
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				finishProgress();
				showToast("网络错误");
				super.onFailure(error, content);
			}
		});
	}
	private void initUI(){
		mer_name = (TextView) findViewById(R.id.mer_name);
		add_dp = (ImageView) findViewById(R.id.add_dp);
		mer_name.setText("( "+merName+")");
		if(status_dp == 0){
			mer_name.setVisibility(View.GONE);
			add_dp.setVisibility(View.GONE);
		}
		add_dp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentt = new Intent(ScanDP.this,AddDP.class);
				// The add button is visible only when status_dp is non-zero. In that case id must
				// be a numeric string, because Integer.valueOf throws NumberFormatException
				// otherwise.
				intentt.putExtra("goods_Id", Integer.valueOf(id));
				intentt.putExtra("goods_name", merName);
				startActivity(intentt);
			}
		});
		all_list_dp = (ListView) findViewById(R.id.all_list_dp);
		dAdapter = new DPAdapter();
		all_list_dp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The Comment object itself is captured and later removed by reference, not by
				// position, so the right item is dropped even if the list changes before the
				// reply.
				final Comment comment = list_comm.get(position);
				final String commentId = comment.getComment_Id();
				if(status_dp == 0){
					new AlertDialog.Builder(ScanDP.this)
					.setMessage("确认要删除点评吗?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							client.get(Constant.deleteUserDP + commentId,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String content) {
											try {
												JSONObject jo = new JSONObject(content);
												// A deletion counts only when isSuccessTD passes and
												// status equals "200". When isSuccessTD fails, no
												// toast is shown at all.
												if (StringUtils.isSuccessTD(content)) {
													if (jo.optString("status").equals("200")) {
														showToast("删除成功");
														list_comm.remove(comment);
														dAdapter.notifyDataSetChanged();
													} else {
														showToast("网络错误，删除失败");
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											super.onSuccess(content);
										}

										@Override
										public void onFailure(Throwable error,
												String content) {
											showToast("网络错误，删除失败");
											super.onFailure(error, content);
										}
									});
						}	
					}).setNegativeButton("取消", null).create().show();
				}
			}
		});
		all_list_dp.setAdapter(dAdapter);
	}
	private void initView(){
		caterory_back = (TextView) findViewById(R.id.cat_src);
		 caterory_back.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	                finish();
	            }
	        });
	}
	
	class DPAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// list_comm is assigned just before initUI attaches this adapter.
			return list_comm.size();
		}
		@Override
		public Object getItem(int arg0) {
			return list_comm.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			// Rows are recycled: a view is inflated only when none is passed in. Every field
			// below, including the price's visibility, is set on each call, so values from a
			// reused row do not linger.
			if (view == null) {
				view = factory.inflate(R.layout.all_dp_item, null);
			}
			TextView userName = (TextView) view.findViewById(R.id.userName);
			if(status_dp == 0){
				userName.setText(list_comm.get(position).getGoods_name());
			}else{
			userName.setText(list_comm.get(position).getMemberName());
			}
			RatingBar merchan_fensu = (RatingBar) view.findViewById(R.id.merchan_fensu);
			// The comment's code value is shown as the star rating.
			float score = (float) list_comm.get(position).getComment_code();
			merchan_fensu.setRating(score);
			TextView userrj = (TextView) view.findViewById(R.id.userrj);
			TextView tv_userrj = (TextView) view.findViewById(R.id.tv_userrj);
			// The price is truncated to int for this test, so a price of 0.5 is hidden just like
			// 0.
			if((int) list_comm.get(position).getComment_price() != 0){
				tv_userrj.setVisibility(View.VISIBLE);
				userrj.setVisibility(View.VISIBLE);
				userrj.setText("￥"+list_comm.get(position).getComment_price());
			}else{
				tv_userrj.setVisibility(View.GONE);
				userrj.setVisibility(View.GONE);
			}
			TextView pfsj = (TextView) view.findViewById(R.id.pfsj);
			// The date is in epoch milliseconds.
			Date date = new Date(list_comm.get(position).getComment_Date());
			pfsj.setText(dateToString(date));
			TextView pflr = (TextView) view.findViewById(R.id.pflr);
			pflr.setText(list_comm.get(position).getComment_Content());
			return view;
		}
	}
	 @Override
	    protected void onResume() {
	        // The static flag is shared with AddDP and is cleared once the reload starts, so one
	        // change triggers one fetch.
	        if(AddDP.listRefresh){
	        	getData();
	        	AddDP.listRefresh=false;
	        }
	        super.onResume();
	    }
	 public String dateToString(Date date){
		 // Formats as year-month-day in the default time zone, dropping the time of day.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 return sdf.format(date);
	 }
}
