// Stand-in for ShareSDK's Platform (a weibo sign-in service): showUser authorises at once, storing a
// user name as "nickname", and reports onComplete on the main thread; removeAccount revokes.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.name = name;
		db = new PlatformDb(context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE));
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.get("nickname") != null;
	}

	public void removeAccount() {
		db.sp.edit().clear().commit();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Reports with action 8 (user info). */
	public void showUser(String account) {
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", name + " user");
		db.sp.edit().putString("nickname", name + " user").commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, 8, res);
				}
			}
		});
	}

	/** The content handed to a share. */
	public static class ShareParams {
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
