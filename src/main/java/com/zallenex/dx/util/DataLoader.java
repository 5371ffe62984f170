/*
 * Runs form-encoded POST requests on a fixed pool of threads and delivers results to the caller's
 * Handler, using MapResult to skip the network for ids already loaded. DisplayData checks the
 * store first when id is non-empty; a hit is sent at once on the calling thread with what 1 and
 * the value in the bundle under "result". A miss or an empty id submits a DatasLoader, which
 * posts, stores a successful body under its id and sends what 1 with the body in msg.obj, or what
 * -1 on failure. Handlers must therefore read both the bundle and obj. The isc flag picks whether
 * a failed post is resent and whether the connection manager stays open.
 */
package com.zallenex.dx.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zallenex.dx.entity.MapResult;
import com.zallenex.dx.net.QHttpClientUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class DataLoader {
	MapResult mapR = null;

	public DataLoader(Context _context) {
		super();
		mapR = MapResult.getMapResults();
		// Each DataLoader builds its own pool of five threads; a sixth concurrent request waits in
		// the queue.
		executorService = Executors.newFixedThreadPool(5); // 创建一个线程池
		this.context = _context;
	}

	/**
	 * Holds only the most recently submitted task; earlier tasks keep running through the
	 * executor.
	 */
	private DatasLoader dataLoader = null;
	private Context context = null;

	public void DisplayData(String url, List<NameValuePair> params,
			Handler handler, String id, boolean isc) {

		// id must be non-null; "" turns off both the lookup here and the store after loading.
		if (!id.equals("")) {

			String str = mapR.getValueForKey(id);
			if (str != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", str);
				msg.what = 1;
				msg.setData(bundle);
				handler.sendMessage(msg);
				System.out.println("memoryCache");
			} else {
				System.out.println("not memoryCache");
				dataLoader = new DatasLoader(url, params, handler, id, isc);
				executorService.submit(dataLoader);
			}
		} else {
			dataLoader = new DatasLoader(url, params, handler, id, isc);
			executorService.submit(dataLoader);
		}
	}

	private ExecutorService executorService; // 线程池

	// 用来下载资源的Runnable
	class DatasLoader implements Runnable {
		/**
		 * Always ends by sending exactly one message, since every failure path sets result to the
		 * error string rather than throwing.
		 */
		@Override
		public void run() {

			String result = "";
			HttpPost post = new HttpPost(url);
			try {
				if (params != null) {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							params, "UTF-8");
					post.setEntity(entity);
				}
				// 设置连接超时和 Socket 超时
				client.getParams().setParameter("http.connection.timeout",
						Integer.valueOf(30000));
				client.getParams().setParameter("http.socket.timeout", 30000);
				HttpResponse respons = client.execute(post);

				if (respons.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(respons.getEntity(), "UTF-8");
				} else {
					result = "网络连接错误";
				}
				Log.i("aaa", "ok");
			} catch (Exception e) {
				// With isc set, a failed post is sent once more and its response is read like the
				// first. The connection manager is shut down in either case.
				if (isc) {
					System.out.println(isc);
					try {
						HttpResponse respons = client.execute(post);
						if (respons.getStatusLine().getStatusCode() == 200) {
							result = EntityUtils.toString(respons.getEntity(), "UTF-8");
						} else {
							result = "网络连接错误";
						}
					} catch (Exception e1) {
						result = "网络连接错误";
						post.abort();
						e1.printStackTrace();

					} finally {
						client.getConnectionManager().shutdown();
					}
				} else {
					System.out.println("result");
					post.abort();
					result = "网络连接错误";
					e.printStackTrace();
				}
			} finally {
				// HttpClient对象用完以后, 关闭连接( 如果需要链接不关闭则设置isc为true)
				if (!isc) {
					client.getConnectionManager().shutdown();
				}
			}
			// Sent from the pool thread; the Handler delivers it on its own looper.
			Message msg = new Message();
			if (result.equals("网络连接错误")) {
				msg.what = -1;
				handler.sendMessage(msg);
			} else {
				// Only successful bodies are stored, so a failed load is attempted again on the
				// next DisplayData with the same id.
				if (!id.equals("")) {
					mapR.putValueForKey(id, result);
				}
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
			
		}

		int l_num = 0;
		List<NameValuePair> params;
		Handler handler;
		String url;
		String id;
		HttpClient client;
		boolean isc = false;

		public DatasLoader(String url, List<NameValuePair> params,
				Handler handler, String id, boolean isc) {
			super();
			this.params = params;
			this.handler = handler;
			this.url = url;
			this.id = id;
			// The client is fetched when the task is built, using the outer DataLoader's context.
			client = QHttpClientUtils.getHttpClient(context);
			this.isc = isc;
		}

	}
}
