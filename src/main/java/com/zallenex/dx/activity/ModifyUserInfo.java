/*
 * Edits the signed-in member's nickname, city, sex and description. The current values come in as
 * intent extras and prefill the fields. Submit posts the values to Constant.modifyMember along
 * with the stored user ID. When the server returns status "200", the activity saves a new Member
 * locally, sets MainActivity.Change, clears the member cached on the application and finishes.
 * onCreate runs initView and initUI before onResume, which relies on et_sex being assigned to turn
 * it into a picker.
 */
package com.zallenex.dx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ModifyUserInfo extends BaseActivity_NoBar {
	/**
	 * 修改用户信息
	 */
	TextView cat_src;
	EditText et_nickName;
	EditText et_city;
	EditText et_sex;
	EditText et_info;
	TextView submit_tv;
	String nickName;
	String city;
	String sex;
	String info;
	/**
	 * Kept so that the member cached on the application can be cleared after a successful update.
	 */
	UILApplication application;
	
	AsyncHttpClient client = new AsyncHttpClient();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_info);
		application = (UILApplication) getApplication(); 
		Intent intent = getIntent();
		nickName = intent.getStringExtra("nickName");
		city = intent.getStringExtra("city");
		sex = intent.getStringExtra("sex");
		info = intent.getStringExtra("info");
		initView();
		initUI();
		
	}
	
	/**
	 * The array index matches the dialog's which argument: 0 for the first choice, 1 for the
	 * second.
	 */
	String[] items = new String[]{"男","女"};
	
	@Override
	protected void onResume() {
		
		// et_sex cannot take focus or show a cursor, so the keyboard stays closed, taps reach the
		// click listener and the value comes only from the dialog. Each onResume installs a new
		// listener in place of the old one.
		et_sex.setCursorVisible(false);
		et_sex.setFocusable(false);
		et_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder build = new AlertDialog.Builder(ModifyUserInfo.this)
				.setTitle("选择性别").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							et_sex.setText("男");
						}else if(which==1){
							et_sex.setText("女");
						}
					}
				});
				AlertDialog dialog = build.create();
				dialog.show();
			}
		});
		
		super.onResume();
	}
	
	private void initUI() {
		et_nickName = (EditText) findViewById(R.id.nickName);
		et_city = (EditText) findViewById(R.id.city);
		et_sex = (EditText) findViewById(R.id.sex);
		et_info = (EditText) findViewById(R.id.info);
		// A missing extra and the literal text "null" both leave the field empty rather than
		// showing that text.
		if(nickName != null && !nickName.equals("null"))
			et_nickName.setText(nickName);
		if(city != null && !city.equals("null"))
			et_city.setText(city);
		if(sex != null && !sex.equals("null"))
			et_sex.setText(sex);
		if(info != null && !info.equals("null"))
			et_info.setText(info);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the nickname is required; city, sex and description are sent as they are,
				// even when empty.
				if(et_nickName.getText().toString().trim().equals("")){
					showToast("请输入您的昵称");
				}else{
					showProgress("正在修改中...");
					RequestParams params = new RequestParams();
					params.put("member_Nick_Name", et_nickName.getText().toString().trim());
					params.put("member_Address", et_city.getText().toString().trim());
					params.put("member_Sex", et_sex.getText().toString().trim());
					params.put("member_info", et_info.getText().toString().trim());
					params.put("member_Id", SharePrefenceUtil.getUserID(ModifyUserInfo.this));
					client.post(Constant.modifyMember, params, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String content) {
							finishProgress();
							try {
								JSONObject jo = new JSONObject(content);
								// The server message is toasted whatever the status, and only
								// status "200" counts as success.
								String message = jo.optString("message");
								showToast(message);
								if(jo.optString("status").equals("200")){
									// Only these four fields are set on the new Member before
									// SharePrefenceUtil.setUser stores it.
									Member member = new Member();
									member.setMember_Nick_Name(et_nickName.getText().toString().trim());
									member.setMemeber_Sex(et_sex.getText().toString().trim());
									member.setMember_Address(et_city.getText().toString().trim());
									member.setMember_Info(et_info.getText().toString().trim());
									SharePrefenceUtil.setUser(ModifyUserInfo.this, member);
									MainActivity.Change = true;
									application.setMember(null);
									finish();
								}
							} catch (JSONException e) {
								// A body that is not JSON shows a failure toast; the progress was
								// already dismissed above.
								showToast("修改失败");
								e.printStackTrace();
							}
							super.onSuccess(content);
						}
						@Override
						public void onFailure(Throwable error, String content) {
							
							// On a network failure the progress is dismissed and no toast is
							// shown, so the form stays open for another try.
							finishProgress();
							super.onFailure(error, content);
						}
					});
				}
			}
		});
	}
	
	private void initView() {
		cat_src = (TextView) findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyUserInfo.this.finish();
			}
		});
		
	}

}
