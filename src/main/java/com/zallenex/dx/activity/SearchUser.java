/*
 * Lets the user search members by nickname and follow one from the results. A tap on the search
 * icon posts the trimmed query, and each reply replaces list_member, which UserAdapter reads for
 * every row, so the list redraws after each answer. Tapping a row opens a confirm dialog whose
 * positive button sends a follow request built from the stored user ID and the chosen member's ID.
 * The close label just finishes the activity.
 */
package com.zallenex.dx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

public class SearchUser extends BaseActivity_NoBar{
	/**
	 * One client instance is reused for both the search POST and the follow GET.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	EditText search;
	TextView cat_src;
	ImageView startSearch;
	ListView searchList;
	UserAdapter uAdapter;
	LayoutInflater factory;
	/**
	 * Latest search results; null until the first successful search, and replaced whole by each
	 * reply rather than appended to.
	 */
	List<Member> list_member;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		factory = getLayoutInflater();
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		// Both helpers look views up by ID, so they must run after setContentView.
		initView();
		initUI();
	};

	private void initUI() {
		search = (EditText)findViewById(R.id.search);
		search.setHint("用户名");

		startSearch = (ImageView)findViewById(R.id.startSearch);
		startSearch.setOnClickListener(new View.OnClickListener( ) {
			
			@Override
			public void onClick(View v) {
				// Trimming makes a query of only spaces count as empty, so it is rejected before
				// any request is sent.
				String content = search.getText().toString().trim();
				if(content.equals("")){
					showToast("请输入您要搜索的关键字");
				}else{
					showProgress("正在搜索中...");
					RequestParams params = new RequestParams();
					// The nickname goes as a form field; typing "  tom " posts
					// member_Nick_Name=tom.
					params.put("member_Nick_Name", content);
					client.post(Constant.searchUser, params, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String content) {
							finishProgress();
							// The list is assigned before notifyDataSetChanged so getCount sees
							// the new size; if the parser returns null, getCount reports zero
							// rows.
							list_member = JsonParser.getMemberList(content);
							uAdapter.notifyDataSetChanged();
							if(list_member == null || list_member.size() == 0){
								showToast("未搜索到用户");
							}
							super.onSuccess(content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// On failure the previous results stay in list_member and on screen.
							showToast("网络错误");
							finishProgress();
							super.onFailure(error, content);
						}
					});
				}
			}
		});

		searchList = (ListView)findViewById(R.id.searchList);
		// The adapter is attached before any search, so getCount has to cope with a null
		// list_member.
		uAdapter = new UserAdapter();
		searchList.setAdapter(uAdapter);
		
		searchList.setOnItemClickListener(
				new  AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// position indexes list_member directly, matching the order in which
						// getView draws the rows.
						final Member member = list_member.get(position);
						AlertDialog alertDialog = new AlertDialog.Builder(SearchUser.this).
								setTitle("添加关注")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										showProgress("添加中...");
										// The URL is plain concatenation: insertAtten, then the
										// user ID, then "&atten_member_id=" and the member ID, so
										// insertAtten must end where the user ID value begins;
										// user 12 following member 34 gives insertAtten +
										// "12&atten_member_id=34".
										client.get(Constant.insertAtten +
												SharePrefenceUtil.getUserID(SearchUser.this) + "&" +
												"atten_member_id=" + member.getMember_Id(), new AsyncHttpResponseHandler(){
													@Override
													public void onSuccess(String content) {
														finishProgress();
														try {
															JSONObject res = new JSONObject(content);
															// Only a "status" equal to the string "200" counts
															// as success; a missing field gives "" from
															// optString and shows the failure toast.
															if(res.optString("status").equals("200")){
																showToast("关注成功");
															}
															else{
																showToast("关注失败");
															}
														} catch (JSONException e) {
															// A body that is not valid JSON gets the same toast
															// as a network failure.
															showToast("网络错误");
															e.printStackTrace();
														}
														super.onSuccess(content);
													}

													@Override
													public void onFailure(
															Throwable error, String content) {
														finishProgress();
														showToast("网络错误");
														super.onFailure(error, content);
													}
												}	
												);
									}
								}).setNegativeButton("取消", null).create();
						alertDialog.show();
					}
					
				});
	}

	private void initView() {
		cat_src = (TextView)findViewById(R.id.cat_src);
		cat_src.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();		
					}
				}
				);
	}

	/**
	 * Rows are recycled through convertView, so every call rewrites both the nickname text and the
	 * avatar.
	 */
	class UserAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Null check lets the empty list show before the first search.
			return list_member == null ? 0 : list_member.size();
		}

		@Override
		public Object getItem(int position) {
			return list_member.get(position);
		}

		@Override
		public long getItemId(int position) {
			// IDs are just positions, so they change whenever a new search replaces the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = factory.inflate(R.layout.mermber, null);
			TextView tv = (TextView)convertView.findViewById(R.id.user_at);
			tv.setText(list_member.get(position).getMember_Nick_Name());
			final ImageView user_img=(ImageView)convertView.findViewById(R.id.user_img);
			// The avatar is set as the view's background, not its image source. Start, failure and
			// cancel all show the default avatar and completion swaps in the bitmap, so a recycled
			// row drops the previous member's picture as soon as loading starts.
			imageLoader.displayImage(list_member.get(position).getMember_Avatar(),
					user_img,
					new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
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
					if (null != loadedImage) {
						BitmapDrawable memberdraw = new BitmapDrawable(
								loadedImage);
						user_img.setBackgroundDrawable(memberdraw);
					} else {
						// 没有图片时显示默认头像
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
