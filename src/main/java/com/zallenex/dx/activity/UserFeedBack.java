/*
 * Feedback screen that posts the typed text to the feedBack endpoint. In error-report mode, chosen
 * by a boolean extra, the title and the hint change and the spot's id and name are sent along with
 * the text. Text that is empty after trimming is refused with a toast before any request is made.
 * A progress dialog covers the request, and every outcome dismisses it.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * Sends feedback to the server. With the extra "debug" true it reports an error on the spot named
 * by the extras "merName" and "merID".
 */
public class UserFeedBack extends BaseActivity_NoBar {

	TextView cat_src, title, submit_tv;
	EditText fkyj;
	boolean debug;
	String merName, merID;
	AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feekback);
		Intent intent = getIntent();
		debug = intent.getBooleanExtra("debug", false);
		merName = intent.getStringExtra("merName");
		merID = intent.getStringExtra("merID");
		cat_src = (TextView) findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		fkyj = (EditText) findViewById(R.id.fkyj);
		if (debug) {
			title.setText("报错：" + merName);
			fkyj.setHint("请描述该钓点信息的错误");
		}
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = fkyj.getText().toString().trim();
				// Trimming first means text of only spaces counts as empty; the trimmed text is
				// also what gets sent.
				if (content.equals("")) {
					showToast("请输入内容");
				} else {
					send(content);
				}
			}
		});
	}

	private void send(String content) {
		showProgress("正在提交...");
		RequestParams params = new RequestParams();
		// The member id stored in the preferences by UserLogin is sent with every report.
		params.put("member_id", SharePrefenceUtil.getUserID(this));
		params.put("content", content);
		if (debug) {
			params.put("goods_id", merID);
			params.put("goods_name", merName);
		}
		// The handler's callbacks run on the thread that created it, here the UI thread, so they
		// can touch the dialog and the views directly.
		client.post(Constant.feedBack, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				finishProgress();
				try {
					JSONObject jo = new JSONObject(result);
					showToast(jo.optString("message"));
					// The screen closes only when status is the string "200". Any other status
					// shows the server's message and keeps the text so it can be sent again.
					if (jo.optString("status").equals("200")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON still had the dialog dismissed above, so only a
					// toast is left to show.
					showToast("提交失败");
				}
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				finishProgress();
				showToast("网络错误，提交失败");
				super.onFailure(error, content);
			}
		});
	}
}
