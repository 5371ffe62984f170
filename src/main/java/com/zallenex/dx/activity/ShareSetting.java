/*
 * Manages authorization of the Sina and Tencent Weibo accounts through two checkable rows. Tapping
 * an authorized row removes its account; tapping an unauthorized one registers this activity as
 * listener and requests the user profile. Platform callbacks are packed into a Message (arg1 1, 2
 * or 3 for complete, error or cancel, arg2 the action) and sent to handler, so handleMessage
 * updates rows on the thread that created handler, the main thread. SDK setup and the initial row
 * state run in a posted Runnable.
 */
package com.zallenex.dx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.zallenex.dx.R;

import java.util.HashMap;

public class ShareSetting extends BaseActivity_NoBar implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	TextView cat_src;
	protected Handler handler;

	/**
	 * Success shows a toast, then falls through into default, which checks the row and labels it
	 * with the stored nickname, or the platform's display name when the nickname is empty or the
	 * string "null". Failure toasts and cancel does nothing visible; both leave the row as it was.
	 */
	public boolean handleMessage(Message msg) {
		Platform weibo = (Platform) msg.obj;
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				// 成功
				text = weibo.getName() + " completed at " + text;
				Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
			}
			default: {
				CheckedTextView ctv = getView(weibo);
				if(ctv != null){
					ctv.setChecked(true);
					String userName = weibo.getDb().get("nickname");
					if(userName == null || userName.length() <= 0 || "null".equals(userName)){
						userName = getWeiboName(weibo);
					}
					ctv.setText(userName);
				}
			}
			break;
			case 2: {
				// 失败
				text = weibo.getName() + " caught error at " + text;
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			}
			break;
			case 3: {
				// 取消
				text = weibo.getName() + " canceled at " + text;
			}
			break;
		}
		return false;
	}

	public void onClick(View v) {
		// getWeibo maps the tapped view ID to a platform; the cast assumes v is one of the two
		// CheckedTextView rows.
		Platform weibo = getWeibo(v.getId());
		CheckedTextView ctv = (CheckedTextView) v;
		if(weibo == null){
			// 如果该微博没有接入， 则此处检测不到该微博的实例， 始终视为取消授权
			ctv.setChecked(false);
			ctv.setText(R.string.not_yet_authorized);
		}else{
			if(weibo.isValid()) {
				weibo.removeAccount();
				ctv.setChecked(false);
				ctv.setText(R.string.not_yet_authorized);
			} else {
				// The listener is set before showUser so the outcome reaches onComplete, onError
				// or onCancel.
				weibo.setPlatformActionListener(this);
				weibo.showUser(null);
				super.onClick(v);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_auth);

		// handler is assigned before the deferred setup posts any request, so callbacks always
		// find it set.
		handler = new Handler(this);
		handler.post(new Runnable() {
			@Override
			public void run() {
				ShareSDK.initSDK(ShareSetting.this);
				initUI();
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	

	private void initUI() {
		findViewById(R.id.ctvSw).setOnClickListener(this);
		findViewById(R.id.ctvTc).setOnClickListener(this);
		cat_src = (TextView)findViewById(R.id.cat_src);
		cat_src.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();		
					}
				}
				);
		// Only platforms with a valid account get their row checked. Without a stored nickname the
		// row first shows the platform name and a showUser request goes out; handleMessage
		// relabels it when that completes.
		Platform[] weibos = ShareSDK.getPlatformList(this);
		for (Platform weibo : weibos) {
			if (weibo.isValid()) {
				CheckedTextView ctv = getView(weibo);
				if(ctv != null){
					ctv.setChecked(true);
					String userName = weibo.getDb().get("nickname"); 
					if(userName == null || userName.length() <= 0 || "null".equals(userName)){
						userName = getWeiboName(weibo);
						weibo.setPlatformActionListener(this);
						weibo.showUser(null);
					}
					ctv.setText(userName);
				}
			}
		}
	}

	public void onCancel(Platform weibo, int action) {
		// arg2 carries the action code, which handleMessage passes to actionToString.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	public void onError(Platform weibo, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	/**
	 * Returns null for a null platform or name, a name other than SinaWeibo or TencentWeibo, or a
	 * view that is not a CheckedTextView, so callers check before touching the row.
	 */
	private CheckedTextView getView(Platform weibo) {
		if(weibo == null){
			return null;
		}
		String name = weibo.getName();
		if(name == null){
			return null;
		}
		
		View v = null;
		if("SinaWeibo".equals(name)){
			v = findViewById(R.id.ctvSw);
		}else if("TencentWeibo".equals(name)){
			v = findViewById(R.id.ctvTc);
		}
		if(v == null){
			return null;
		}else if(!(v instanceof CheckedTextView)){
			return null;
		}
		return (CheckedTextView)v;
	}
	
	private String getWeiboName(Platform weibo){
		if(weibo == null){
			return null;
		}
		String name = weibo.getName();
		if(name == null){
			return null;
		}
		
		// 0 means no matching string resource, and any other platform name is returned unchanged.
		int res = 0;
		if("SinaWeibo".equals(name)){
			res = R.string.sinaweibo;
		}else if("TencentWeibo".equals(name)){
			res = R.string.tencentweibo;
		}
		
		if(res != 0){
			return getResources().getString(res);
		}
		
		// 没有对应的资源时使用平台名
		return name;
	}

	private Platform getWeibo(int vid) {
		String name = null;
		// Any other view ID leaves name null and yields no platform, which onClick treats as
		// unauthorized.
		switch (vid) {
			case R.id.ctvSw: {
				name = "SinaWeibo";
			}
			break;
			case R.id.ctvTc: {
				name = "TencentWeibo";
			}
			break;
		}

		return name == null ? null : ShareSDK.getPlatform(this, name);
	}

	/**
	 * Codes 3, 4 and any code not listed give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
			case 1: return "正在授权中";
			case 2: return "ACTION_GETTING_FRIEND_LIST";
			case 6: return "ACTION_FOLLOWING_USER";
			case 5: return "ACTION_SENDING_DIRECT_MESSAGE";
			case 7: return "ACTION_TIMELINE";
			case 8: return "ACTION_USER_INFOR";
			case 9: return "ACTION_SHARE";
			default: {
				return "UNKNOWN";
			}
		}
	}
}
