/*
 * Login screen. It checks that both fields are filled, posts the phone number and password to the
 * login endpoint and turns a successful answer into a Member. The member and its id are written to
 * the shared preferences, the member cached in UILApplication is cleared and MainActivity.Change
 * is set, so the profile screen picks up the new user; then the screen closes. The registration
 * link opens RegActivity on top of this screen.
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
import com.zallenex.dx.entity.Member;
import com.zallenex.dx.util.SharePrefenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by phone number and password. On success the member is stored and the profile screen is
 * told to refresh (MainActivity.Change).
 */
public class UserLogin extends BaseActivity_NoBar {

	TextView cat_src, login_tv, reg_tv;
	EditText login_phone, login_mm;
	AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		cat_src = (TextView) findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reg_tv = (TextView) findViewById(R.id.reg_tv);
		reg_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserLogin.this, RegActivity.class));
			}
		});
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_mm = (EditText) findViewById(R.id.login_mm);
		login_tv = (TextView) findViewById(R.id.login_tv);
		login_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is checked before the password, so at most one toast shows per tap.
				if (login_phone.getText().toString().trim().equals("")) {
					showToast("请输入手机号");
				} else if (login_mm.getText().toString().trim().equals("")) {
					showToast("请输入密码");
				} else {
					login();
				}
			}
		});
	}

	private void login() {
		showProgress("正在登录中...");
		RequestParams params = new RequestParams();
		// The check above trims, but the raw text is sent, so spaces around either value reach the
		// server.
		params.put("phoneNum", login_phone.getText().toString());
		params.put("password", login_mm.getText().toString());
		client.post(Constant.login, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				finishProgress();
				try {
					JSONObject jo = new JSONObject(content);
					JSONObject jo_user = jo.optJSONObject("resutObject");
					// Success needs both status "200" and a resutObject. A 200 answer without the
					// user object takes the else branch and shows the server's message.
					if (jo.optString("status").equals("200") && jo_user != null) {
						Member member = new Member();
						// optString gives an empty string for a missing key, so absent fields
						// become "" rather than null.
						member.setMember_Id(jo_user.optString("member_Id"));
						member.setMember_Nick_Name(jo_user.optString("member_Nick_Name"));
						member.setMemeber_Sex(jo_user.optString("memeber_Sex"));
						member.setMember_Address(jo_user.optString("member_Address"));
						member.setMember_Avatar(jo_user.optString("member_Avatar"));
						member.setMember_Phone(jo_user.optString("member_Phone"));
						member.setMember_Info(jo_user.optString("member_Info"));
						// The id is stored on its own as well as inside the member, and
						// UserFeedBack sends that id as member_id.
						SharePrefenceUtil.setUserID(UserLogin.this, member.getMember_Id());
						SharePrefenceUtil.setUser(UserLogin.this, member);
						// The profile screen reloads the member from the preferences.
						((UILApplication) getApplication()).setMember(null);
						// The static flag is set before finish, so it is already true when the
						// screens below resume.
						MainActivity.Change = true;
						showToast("登录成功");
						finish();
					} else {
						showToast(jo.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON counts as a failed login; the dialog has already
					// been dismissed.
					showToast("登录失败");
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network failures dismiss the dialog too, so the user can try again.
				finishProgress();
				showToast("网络错误，登录失败");
				super.onFailure(error, content);
			}
		});
	}
}
