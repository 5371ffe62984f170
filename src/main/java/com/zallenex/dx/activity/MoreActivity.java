/*
 * Builds the "more" menu, where each row starts a screen or an action: the QR scanner, user
 * feedback, a version check, sharing, share settings, a phone call, and an about row with an empty
 * handler. ShareSDK is initialised in onResume and stopped in onDestroy, around any use of
 * showShare. The version check gets down_handler, and any message it posts there opens the package
 * installer on FileUtil.updateFile. The BACK key is not passed to Activity's handling; the
 * tuan_login view is what finishes the screen.
 */
package com.zallenex.dx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.siwinn.market.CaptureActivity;
import com.zallenex.dx.R;
import com.zallenex.dx.util.FileUtil;
import com.zallenex.dx.util.Version;

public class MoreActivity extends BaseActivity_NoBar {

	TextView tuan_login;
	LinearLayout more_erweima;
	LinearLayout more_suggestion;
	LinearLayout more_update_version;
	LinearLayout more_share_friend;
	LinearLayout more_bounding;
	LinearLayout more_telephone;
	LinearLayout more_about_us;
	
	final Handler handler = new Handler(Looper.getMainLooper());
	

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the activity. The message contents are ignored, and every message triggers the
	 * install.
	 */
	Handler down_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Uri uri = Uri.fromFile(FileUtil.updateFile);
			// 安装
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The APK MIME type makes the view intent open the package installer for the
			// downloaded file.
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			startActivity(intent);
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		initView();
	}
	
	@Override
	protected void onResume() {
		// ShareSDK is initialised on every resume and stopped only in onDestroy.
		ShareSDK.initSDK(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	private void initView() {
		tuan_login = (TextView) findViewById(R.id.tuan_login);
		tuan_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MoreActivity.this.finish();
			}
		});
		more_erweima = (LinearLayout) findViewById(R.id.more_erweima);
		more_erweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent zxing = new Intent(MoreActivity.this, CaptureActivity.class);
				startActivity(zxing);
			}
		});
		
		more_suggestion = (LinearLayout) findViewById(R.id.more_suggestion);
		more_suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent suggest = new Intent(MoreActivity.this, UserFeedBack.class);
				startActivity(suggest);
			}
		});
		
		more_update_version = (LinearLayout) findViewById(R.id.more_update_version);
		more_update_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new Version task, which is given down_handler to report back
				// to.
				new Version(MoreActivity.this, down_handler).execute();
			}
		});
		
		more_share_friend = (LinearLayout) findViewById(R.id.more_share_friend);
		more_share_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showShare(false, null);
			}
		});
		
		more_bounding = (LinearLayout) findViewById(R.id.more_bounding);
		more_bounding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent shareSet = new Intent(MoreActivity.this, ShareSetting.class);
				startActivity(shareSet);
			}
		});
		
		more_telephone = (LinearLayout) findViewById(R.id.more_telephone);
		more_telephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MoreActivity.this)
				.setMessage("拨打电话: 12345678900")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent call = new Intent(Intent.ACTION_CALL);
						call.setData(Uri.parse("tel:12345678900"));
						startActivity(call);
					}
				})
				.setNegativeButton("取消", null)
				.create().show();
			}
		});
		
		more_about_us = (LinearLayout) findViewById(R.id.more_about_us);
		more_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // BACK skips Activity's own key handling and returns false, so the event is reported as
	    // unhandled; every other key goes to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	       return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/** 构建分享用的Intent对象 */
		private Intent getShareIntent(boolean silent, String platform) {
			Intent i = new Intent();
			i.putExtra("address", "");
			i.putExtra("text", "我正在使用钓行安卓客户端,推荐给大家使用。");
			i.putExtra("url", "http://www.share.example");
			if (platform != null) {
				i.putExtra("platform", platform);
			}
			i.putExtra("silent", silent);
			i.putExtra("callback", OnekeyShare.class.getName());
			return i;
		}
		
		private void showShare(boolean silent, String platform) {
			// Setup for OnekeyShare: title, notification icon, text and silent mode, with a
			// platform only when one is given.
			final OnekeyShare oks = new OnekeyShare();
			oks.setTitle("钓行天下");
			oks.setAddress("");
			oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
			oks.setText("我正在使用钓行安卓客户端,推荐给大家使用。");

			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}

			// ShareContentCustomizeDemo is attached so that it can adjust the shared content
			// before it is sent.
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

			oks.show(MoreActivity.this);
		}
}
