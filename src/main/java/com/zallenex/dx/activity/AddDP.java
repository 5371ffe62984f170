/*
 * Collects a review of one item, made of two star ratings, a text opinion and an optional number,
 * from a form and posts it to the server. onCreate reads the item id and name from the launching
 * Intent, then initUI binds the views. The submit click checks the inputs, requires a logged-in
 * user, and sends every field as one form post. A success reply closes the screen and raises two
 * static flags.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.util.SharePrefenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加点评
 * 
 */
public class AddDP extends BaseActivity_NoBar {

	RatingBar ratingBar_yq;
	RatingBar ratingBar_hj;
	EditText fkyj;
	EditText lxfs;
	TextView submit_tv;
	TextView cat_src;
	/**
	 * Both flags are set to true only after a successful submit, and nothing in this class resets
	 * them.
	 */
	public static boolean refresh = false;
	public static boolean listRefresh = false;
	AsyncHttpClient client = new AsyncHttpClient();
	String goods_name;
	int goods_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddp);
		Intent intent = getIntent();
		// A missing extra gives id 0, and that 0 is still sent as goods_Id.
		goods_Id = intent.getIntExtra("goods_Id", 0);
		goods_name = intent.getStringExtra("goods_name");
		initUI();
	}

	private void initUI() {
		ratingBar_yq = (RatingBar) findViewById(R.id.ratingBar_yq);
		ratingBar_hj = (RatingBar) findViewById(R.id.ratingBar_hj);
		fkyj = (EditText) findViewById(R.id.fkyj);
		lxfs = (EditText) findViewById(R.id.lxfs);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in a fixed order and each failure shows only its own toast. A rating
				// of 0 means the star bar was never touched.
				if (ratingBar_yq.getRating() == 0) {
					showToast("请给鱼情打分");
				} else if (ratingBar_hj.getRating() == 0) {
					showToast("请给环境打分");
				} else if (fkyj.getText().toString().trim().equals("")) {
					showToast("请输入评价");
				} else {
					// A user who is not logged in is sent to UserLogin and nothing is posted. The
					// form stays filled, so after logging in they can press submit again.
					if (SharePrefenceUtil.checkLogin(AddDP.this)) {
						showProgress("添加点评中...");
						RequestParams params = new RequestParams();
						params.put("member_Id", SharePrefenceUtil.getUserID(AddDP.this));
						params.put("comment_Content", fkyj.getText().toString());
						params.put("goods_Id", goods_Id + "");
						params.put("goods_name", goods_name);
						// An empty lxfs field is sent as comment_price "0". Unlike the opinion
						// text, this field is not trimmed first.
						if (lxfs.getText().toString().equals("")) {
							params.put("comment_price", "0");
						} else {
							params.put("comment_price", lxfs.getText().toString());
						}
						// Ratings are floats turned into strings, so 4 stars are sent as "4.0" and
						// 3.5 stars as "3.5".
						params.put("comment_fishcode", ratingBar_yq.getRating() + "");
						params.put("comment_code", ratingBar_hj.getRating() + "");
						client.post(AddDP.this, Constant.addDP, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								finishProgress();
								try {
									JSONObject json = new JSONObject(content);
									String status = json.optString("status");
									// Both "200" and "400" in the status field count as success.
									// Any other value, or a body that is not JSON, shows the
									// failure toast and keeps the screen open.
									if (status.equals("200") || status.equals("400")) {
										showToast("点评成功");
										refresh = true;
										listRefresh = true;
										finish();
									} else {
										showToast("网络错误，点评失败");
									}
								} catch (JSONException e) {
									showToast("网络错误，点评失败");
									e.printStackTrace();
								}
								super.onSuccess(content);
							}

							@Override
							public void onFailure(Throwable error, String content) {
								finishProgress();
								showToast("网络错误");
								super.onFailure(error, content);
							}
						});
					} else {
						Intent intent_login = new Intent(AddDP.this, UserLogin.class);
						startActivity(intent_login);
					}
				}

			}
		});
		cat_src = (TextView) findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
