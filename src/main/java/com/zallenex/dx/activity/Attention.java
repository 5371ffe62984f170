/*
 * Shows a list of members loaded from one of two server URLs, chosen by the integer "status"
 * intent extra: 0 lists members with an unfollow prompt per row, and any other value lists members
 * with a follow prompt and hides the search image. onCreate must read status before initView and
 * initUI run, because both branch on it. The GET callback replaces list_member, and UserAdapter
 * reads that field on each call, so the list stays empty until the reply arrives. Row clicks send
 * a GET carrying the stored user ID and the member's ID, and treat a JSON "status" of "200" as
 * success.
 */
package com.zallenex.dx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.Member;
import com.zallenex.dx.util.JsonParser;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Attention extends BaseActivity_NoBar
{
	TextView user_title;
	TextView cat_src;
	ImageView tuan_sc;
	ImageView tuan_br;
	LayoutInflater factory;
	/**
	 * 0 by default; every branch tests only status==0, so any non-zero value, such as 1 or -1,
	 * selects the second mode.
	 */
	int status=0;
	String url;
	UserAdapter uAdapter;
	/**
	 * Null until the first reply; getCount treats null as zero rows, so the list can be drawn
	 * before the data arrives.
	 */
	List<Member> list_member;
	ListView attention_list;
	AsyncHttpClient client = new AsyncHttpClient();

	DisplayImageOptions options;//listview的图片加载显示
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.attention);
	    factory=getLayoutInflater();

		// resetViewBeforeLoading clears a recycled row's avatar before the new one loads. RGB_565
		// stores 2 bytes per pixel instead of 4, and the fade-in lasts 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
	    Intent intent=getIntent();
	    // Passing the current value as the default keeps 0 when the caller sets no extra.
	    status=intent.getIntExtra("status", status);
	    if (status==0)
		{
	    	// The user ID is appended directly to the constant, so the constant must end where the
	    	// ID value belongs.
	    	url=Constant.getAtten+SharePrefenceUtil.getUserID(Attention.this);	
		}
	    else
		url=Constant.getFin+SharePrefenceUtil.getUserID(Attention.this);

	    // Both calls must come after status is set, and before the request, because the callback
	    // uses uAdapter.
	    initView();
	    initUI();

	    showProgress("正在加载数据...");
	    client.get(url, new AsyncHttpResponseHandler() {
	    	@Override
	    	public void onSuccess(String content) {
	    		// notifyDataSetChanged makes the ListView call getCount and getView again against
	    		// the new list.
	    		list_member=JsonParser.getMemberList(content);
	    		uAdapter.notifyDataSetChanged();
	    		finishProgress();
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
	private void initUI()
	{
		attention_list=(ListView) findViewById(R.id.attention_list);

		uAdapter=new UserAdapter();
		attention_list.setAdapter(uAdapter);

		attention_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// arg2 is the row position, which matches list_member because the adapter indexes
				// the same list.
				final Member member=list_member.get(arg2);
				if (status==0) {
					new AlertDialog.Builder(Attention.this).setTitle("取消关注")
					.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// The query is built as the prefix, then the user ID, then
							// "&atten_member_id=" and the member's ID.
							client.get(Constant.deleteAtten+SharePrefenceUtil.getUserID(Attention.this)+"&atten_member_id="+member.getMember_Id(),new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(String content) {
									finishProgress();
									try {
										JSONObject jo=new JSONObject(content);
										// optString returns an empty string when the key is
										// missing, so a reply without "status" counts as a failure
										// instead of throwing.
										if (jo.optString("status").equals("200")) {
											showToast("取消关注成功");
											// The captured member is removed from the list. A
											// fresh adapter is then set, so the list is redrawn
											// from the new contents.
											list_member.remove(member);
											uAdapter=new UserAdapter();
											attention_list.setAdapter(uAdapter);
										}else showToast("取消关注失败");
									} catch (JSONException e) {
										showToast("网络错误");
										e.printStackTrace();
									}

									super.onSuccess(content);
								}
								@Override
								public void onFailure(Throwable error,
										String content) {
										finishProgress();
										showToast("网络错误");
									super.onFailure(error, content);
								}
							});
						}
						}).setNegativeButton("取消", null).create().show();
				}else
				{
					new AlertDialog.Builder(Attention.this).setTitle("添加关注")
					.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							showProgress("添加中...");
							client.get(Constant.insertAtten+SharePrefenceUtil.getUserID(Attention.this)+"&atten_member_id="+member.getMember_Id(),new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(String content) {
									finishProgress();
									try {
										JSONObject jo=new JSONObject(content);
										// A successful follow only shows a toast; list_member is
										// left unchanged.
										if (jo.optString("status").equals("200")) {
											showToast("关注成功");
										}else showToast("关注失败");
									} catch (JSONException e) {
										showToast("网络错误");
										e.printStackTrace();
									}

									super.onSuccess(content);
								}
								@Override
								public void onFailure(Throwable error,
										String content) {
										finishProgress();
										showToast("网络错误");
									super.onFailure(error, content);
								}
							});
						}
					}).setNegativeButton("取消", null).create().show();
				}
			}
		});
	}

	private void initView()
	{
		user_title=(TextView) findViewById(R.id.user_title);
		if (status==0) {
			user_title.setText("关注");
		}else
			user_title.setText("粉丝");

		cat_src=(TextView) findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tuan_sc=(ImageView)findViewById(R.id.tuan_sc);
		// Only the visibility depends on mode; both listeners below are attached in either mode.
		if (status!=0) tuan_sc.setVisibility(View.GONE);

		tuan_sc.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				Log.i("ccc","onTouch ca");
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});

		tuan_sc.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent in_search=new Intent(Attention.this, SearchUser.class);
				startActivity(in_search);
				
			}
		});
	}
	class UserAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return list_member==null?0:list_member.size();
		}

		@Override
		public Object getItem(int position) {
			return list_member.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
			{
				// A recycled row is reused when the ListView offers one; a new row is inflated
				// only when convertView is null.
				convertView=factory.inflate(R.layout.mermber, null);
			}
			TextView tv=(TextView) convertView.findViewById(R.id.user_at);
			tv.setText(list_member.get(position).getMember_Nick_Name());

			final ImageView user_img=(ImageView) convertView.findViewById(R.id.user_img);
			// The avatar is drawn as the view's background. The default avatar is set when loading
			// starts, fails or is cancelled, and when the loaded bitmap is null.
			imageLoader.displayImage(list_member.get(position).getMember_Avatar(), user_img, options, new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
					user_img.setBackgroundResource(R.drawable.default_avatar);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
					user_img.setBackgroundResource(R.drawable.default_avatar);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (loadedImage!=null) {
						user_img.setBackgroundDrawable(new BitmapDrawable(loadedImage));
					}else
					{
					user_img.setBackgroundResource(R.drawable.default_avatar);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					user_img.setBackgroundResource(R.drawable.default_avatar);
				}
			});
			return convertView;
		}
	}
}
