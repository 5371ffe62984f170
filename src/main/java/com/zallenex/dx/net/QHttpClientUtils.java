/*
 * Builds a fresh DefaultHttpClient on each call from a new MyHttpCookies. Its proxy setup runs
 * first, and its header array then becomes the client's default headers. Its cookie store is
 * attached when there is one, and a non-empty proxy string becomes the default route proxy.
 */
package com.zallenex.dx.net;

import android.content.Context;

import java.util.Arrays;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes the Apache HttpClient of HttpTask and DataLoader: a new one on each call (its user shuts it
 * down), with MyHttpCookies' paging header, cookies and, off Wi-Fi, the APN proxy.
 */
public class QHttpClientUtils {

	public static HttpClient getHttpClient(Context context) {
		MyHttpCookies cookies = new MyHttpCookies(context);
		cookies.initHTTPProxy();
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(ClientPNames.DEFAULT_HEADERS,
				Arrays.asList(cookies.getHttpHeader()));
		if (cookies.getuCookie() != null) {
			client.setCookieStore(cookies.getuCookie());
		}
		String proxy = cookies.getHttpProxyStr();
		if (proxy != null && proxy.length() > 0) {
			// This HttpHost constructor takes the whole string as a host name with the scheme's
			// default port, so the string must hold a bare host with no port.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxy));
		}
		return client;
	}
}
