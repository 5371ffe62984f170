/*
 * Posts form-encoded parameters to the URL passed as the first execute argument on a background
 * thread, then reports the outcome to a Handler. doInBackground yields either the response body of
 * a 200 reply or a fixed error string. onPostExecute compares its result against that same string
 * to choose RESULT_ERROR or RESULT_OK, and only the OK message carries the body, under the bundle
 * key "result".
 */
package com.zallenex.dx.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zallenex.dx.entity.MapResult;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class HttpTask extends AsyncTask<String, Integer, String> {
	/**
	 * Values placed in Message.what by onPostExecute; RESULT_ERROR messages carry no bundle data.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_ERROR = -1;
	private Handler handler = null;
	List<NameValuePair> params = null;
	MapResult mapR = null;
	String key = "";
	public Context context;
	public static String proxyHost;
	public static int proxyPort;

	public HttpTask(Handler handler, List<NameValuePair> params, Context context) {
		super();
		this.handler = handler;
		this.params = params;
		this.context = context;
		mapR = MapResult.getMapResults();
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * execute must be given at least one URL, because url[0] is read before the try block.
	 */
	@Override
	protected String doInBackground(String... url) {

		String result = null;
		System.out.println(url[0]);
		HttpClient client = QHttpClientUtils.getHttpClient(context);
		HttpPost post = new HttpPost(url[0]);
		try {
			// With null params the POST is sent with no body.
			if (params != null) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				post.setEntity(entity);
			}
			HttpResponse respons = null;
			// When the first execute throws, the same post is sent once more; if that second call
			// also throws, the outer catch turns it into the error string.
			try {
				respons = client.execute(post);
			} catch (Exception e) {
				// retry once
				respons = client.execute(post);
				e.printStackTrace();
			}
			// Any status other than 200 aborts the request and yields the error string, so the
			// body of a non-200 reply is never passed on.
			if (respons.getStatusLine().getStatusCode() == 200) {

				result = EntityUtils.toString(respons.getEntity());

				return result;
			} else {
				post.abort();
				return "网络连接错误";
			}
		} catch (Exception e) {
			post.abort();
			e.printStackTrace();
			return "网络连接错误";
		}

	}

	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Runs on the thread that started the task; a body that is exactly the error string is
	 * reported as RESULT_ERROR too.
	 */
	@Override
	protected void onPostExecute(String result) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		if (result.equals("网络连接错误")) {
			msg.what = RESULT_ERROR;
			handler.sendMessage(msg);
		} else {
			bundle.putString("result", result);
			msg.what = RESULT_OK;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
