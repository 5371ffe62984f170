/*
 * Registration screen that checks the form fields in a fixed order and posts the nickname, phone
 * number and password to the registration endpoint. A progress indicator covers the request, and
 * the screen closes only when the server's result field is "0". Otherwise the server's description
 * is shown as a toast.
 */
package com.zallenex.dx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends BaseActivity_NoBar {

	TextView cat_src,submit_tv;
	EditText reg_nc, reg_mm,ed_yzm,reg_phone;
	CheckBox check_xieyi;
	AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		initUI();
	}

	private void initUI() {
		cat_src = (TextView) findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegActivity.this.finish();
			}
		});
		reg_nc = (EditText) findViewById(R.id.reg_nc);
		reg_mm = (EditText) findViewById(R.id.reg_mm);
		ed_yzm = (EditText) findViewById(R.id.ed_yzm);
		check_xieyi = (CheckBox) findViewById(R.id.check_xieyi);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		reg_phone = (EditText) findViewById(R.id.reg_phone);
		submit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first failing check shows its message and stops; emptiness checks trim
				// spaces, but the equality check does not, so "abc " and "abc" pass the emptiness
				// checks yet count as different passwords.
				if(reg_nc.getText().toString().trim().equals("")){
					showToast("请输入昵称");
				}else if(!isPhoneNum(reg_phone.getText().toString())){
					showToast("请输入正确的手机号码");
				}else if(reg_mm.getText().toString().trim().equals("")){
					showToast("请输入密码");
				}else if(ed_yzm.getText().toString().trim().equals("")){
					showToast("请确认密码");
				}else if(!check_xieyi.isChecked()){
					showToast("您没有同意用户使用协议");
				}else if(!reg_mm.getText().toString().equals(ed_yzm.getText().toString())){
					showToast("两次输入的密码不一致");
				}
				else{
					// Each callback path below ends this progress indicator before showing its
					// toast.
					showProgress("正在注册中...");
					RequestParams params = new RequestParams();
					params.put("nickName", reg_nc.getText().toString());
					params.put("phoneNum", reg_phone.getText().toString());
					params.put("password", reg_mm.getText().toString());
					client.post(Constant.reg, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									finishProgress();
									JSONObject jo;
									try {
										jo = new JSONObject(content);
										// optString gives an empty string for a missing key, so a
										// reply without result is treated as a failure and shows
										// resultDes.
										String status = jo.optString("result");
										String resultDes = jo.optString("resultDec");
										if(status.equals("0")){
											showToast("注册成功");
											RegActivity.this.finish();
										}else{
											showToast(resultDes);
										}
									} catch (JSONException e) {
										// A body that is not JSON only prints the stack trace, and
										// the screen stays open.
										e.printStackTrace();
									}
									super.onSuccess(content);
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									finishProgress();
									showToast("网络错误，注册失败");
									super.onFailure(error, content);
								}
							});
				}
			}
		});
	}
}
