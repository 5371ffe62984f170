/*
 * Keeps HTTP settings in static fields shared by every instance: a paging header, a cookie store
 * and a proxy string taken from the device's preferred APN. The constructor rebuilds the header
 * from the current page size, so a new size reaches getHttpHeader only after another instance is
 * constructed. getHttpProxyStr stays null until some instance runs initHTTPProxy, and the stored
 * string changes only when initHTTPProxy runs again.
 */
package com.zallenex.dx.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicHeader;

public class MyHttpCookies {
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	private static int pageSize = 10;

	private static CookieStore uCookie = null;
	/** HTTP Headers */
	private static Header[] httpHeader;
	/** HTTP PROXY */
	private static String httpProxyStr;
	Context context;

	public MyHttpCookies(Context context) {
		this.context = context;

		// set the header
		Header[] header = { new BasicHeader("PagingRows",
				String.valueOf(pageSize)), };
		httpHeader = header;

	}

	/**
	 * With Wi-Fi enabled the proxy string is set to null; otherwise it becomes the APN name, which
	 * may be "".
	 */
	public void initHTTPProxy() {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {

			httpProxyStr = getApnName();
		} else {
			httpProxyStr = null;
		}
	}

	/**
	 * Reads column index 1 of the projection, the "apn" column, from the first row; no rows or any
	 * exception gives "". If the query returns a null cursor, a second query with all columns is
	 * tried and the "user" column is returned instead.
	 */
	public String getApnName() {
		String apn = "";
		try {
			Cursor cursor = context.getContentResolver().query(
					PREFERRED_APN_URI, new String[] { "_id", "apn", "type" },
					null, null, null);
			if (cursor != null) {
				// moveToFirst positions the cursor on the first row so getString can read it;
				// isAfterLast then guards the read.
				cursor.moveToFirst();
				final int counts = cursor.getCount();
				// no apn set
				if (counts == 0) {
					apn = "";
				} else {
					// apn found
					if (!cursor.isAfterLast()) {
						apn = cursor.getString(1);
					}
				}
				cursor.close();
			} else {

				// get the info of the preferred APN
				Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
						null, null, null, null);
				if (c != null) {
					c.moveToFirst();
					String user = c.getString(c.getColumnIndex("user"));
					apn = user;
					c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			apn = "";
		}

		return apn;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		// Static, so it changes the size for every instance, but the header array keeps the old
		// value until the constructor runs again.
		MyHttpCookies.pageSize = pageSize;
	}

	/**
	 * @return the cookie
	 */
	public CookieStore getuCookie() {
		return uCookie;
	}

	/**
	 * @param uCookie
	 *            the cookie to set
	 */
	public void setuCookie(CookieStore uCookie) {
		MyHttpCookies.uCookie = uCookie;
	}

	/**
	 * @return the httpHeader
	 */
	public Header[] getHttpHeader() {
		return httpHeader;
	}

	/**
	 * @return the httpProxyStr
	 */
	public String getHttpProxyStr() {
		return httpProxyStr;
	}

}
