// Stand-in for ShareSDK's OnekeyShare: the content is customised for the platform (the set one, else
// each known one), then its text goes to Android's own share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String title, text, platform;
	private ShareContentCustomizeCallback callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * These three setters ignore their arguments. OnekeyShare uses them for the recipient address,
	 * the progress notification and skipping the edit page.
	 */
	public void setAddress(String address) {
	}

	public void setNotification(int icon, String title) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		if (callback != null) {
			Platform[] list = platform == null ? ShareSDK.getPlatformList(context)
					: new Platform[] { ShareSDK.getPlatform(context, platform) };
			for (Platform p : list) {
				callback.onShare(p, params);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, params.getText());
		context.startActivity(Intent.createChooser(send, title));
	}
}
