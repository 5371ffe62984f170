/*
 * Runs the update check in three steps. execute asks the server, offer shows the choice, and
 * download copies the package. The response callbacks and the dialog run on the main thread.
 * download runs on its own thread and reports back only through the handler.
 */
package com.zallenex.dx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zallenex.dx.constant.Constant;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version. When it is newer than the installed one, offers it; on
 * yes downloads it to FileUtil.updateFile in the background and then signals the handler (what 0).
 * Otherwise says the app is up to date.
 */
public class Version {
	Context context;
	Handler handler;

	public Version(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void execute() {
		new AsyncHttpClient().get(Constant.version, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jo = new JSONObject(content);
					int installed = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
					// optInt gives 0 for a missing or non-numeric versionCode, so such an answer
					// never counts as newer. For example, server 12 against installed 11 opens the
					// offer, while 11 against 11 says the app is up to date.
					if (jo.optInt("versionCode") > installed) {
						offer(jo.optString("versionName"), jo.optString("desc"), jo.optString("url"));
					} else {
						toast("已是最新版本");
					}
				} catch (JSONException e) {
					toast("检查更新失败");
				} catch (PackageManager.NameNotFoundException e) {
					toast("检查更新失败");
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				toast("网络错误，检查更新失败");
				super.onFailure(error, content);
			}
		});
	}

	private void offer(String name, String desc, final String url) {
		// The dialog is built from context, so that context must be able to show a window, for
		// example an Activity.
		new AlertDialog.Builder(context).setTitle("发现新版本 " + name).setMessage(desc)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toast("正在下载新版本...");
						download(url);
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	private void download(final String url) {
		new Thread() {
			public void run() {
				try {
					// The dx folder is created first, because FileOutputStream fails when the
					// parent directory is missing.
					FileUtil.updateFile.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(FileUtil.updateFile);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// The message is sent only after both streams are closed, so the file is
					// complete when the handler acts. Any exception leaves the handler without a
					// message.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
