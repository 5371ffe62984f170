/*
 * Exercises HttpTask, DataLoader and QHttpClientUtils against a local HTTP server started once for
 * the class, plus the backend started by Host.start. Results arrive as Messages on a main-looper
 * Handler that copies each one into got. next waits until a given count has arrived, so message
 * indexes count every delivery made so far in that test. The server records the hit count, the
 * last request body and the PagingRows header in static fields. Tests compare these before and
 * after calls to tell network fetches from cached ones.
 */
package com.zallenex.dx.net;

import static org.junit.Assert.*;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.*;

import com.sun.net.httpserver.HttpServer;
import com.zallenex.dx.Host;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.MapResult;
import com.zallenex.dx.util.DataLoader;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
	/**
	 * Written on the server's thread and read by the tests. They hold only the most recent
	 * request's values.
	 */
	static String base, body, paging;
	/**
	 * Counts every request to the local server. Tests compare it before and after a call to see
	 * whether DataLoader went to the network.
	 */
	static final AtomicInteger hits = new AtomicInteger();
	final List<Message> got = new ArrayList<Message>();
	/**
	 * Copies each message with Message.obtain, because the Looper recycles the original once
	 * dispatch returns.
	 */
	final Handler h = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
	final Context app = RuntimeEnvironment.getApplication();

	/** Answers /500 with status 500, /err with the error text, any other path with "体" + path. */
	@BeforeClass
	public static void backend() throws Exception {
		Host.start();
		// Port 0 lets the system pick a free port, and base is then built from the port actually
		// bound.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			hits.incrementAndGet();
			paging = ex.getRequestHeaders().getFirst("PagingRows");
			body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			String p = ex.getRequestURI().getPath();
			// The /err answer arrives with status 200, yet failuresReportMinusOne expects -1 for
			// it, so the error text alone counts as a failure.
			byte[] b = (p.equals("/err") ? "网络连接错误" : "体" + p).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
			ex.sendResponseHeaders(p.equals("/500") ? 500 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
	}

	/**
	 * Answers every query with one APN row, whatever the selection. That row fits only a
	 * three-column projection, because MatrixCursor rejects a row whose length differs from the
	 * columns requested.
	 */
	public static class Apn extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { 1, "cmwap", "default" });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Blocks through Host.settle until n messages have been handled, then returns the nth one,
	 * counting from 1.
	 */
	private Message next(int n) {
		assertTrue(Host.settle(() -> got.size() >= n));
		return got.get(n - 1);
	}

	@Test
	public void httpTaskPostsFormAndReportsTheBody() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("goods_Name", "潮白"));
		new HttpTask(h, form, app).execute(Constant.searchMerchan);
		Message m = next(1);
		// what 1 marks success, with the body stored under "result" in the message data.
		assertEquals(1, m.what);
		assertTrue(m.getData().getString("result").contains("顺义潮白河钓场"));
	}

	@Test
	public void dataLoaderCachesUnderItsIdOnly() {
		DataLoader dl = new DataLoader(app);
		String id = "lib" + System.nanoTime();
		int before = hits.get();
		// This first call goes to the network: the form is posted as "q=1" and a PagingRows header
		// of "10" is sent, and the body arrives as the message's obj.
		dl.DisplayData(base + "ok", Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "1")), h, id, false);
		assertEquals(1, next(1).what);
		assertEquals("体/ok", got.get(0).obj);
		assertEquals("q=1", body);
		assertEquals("10", paging);
		// The same id again is served from the cache, which delivers the body under "result" in
		// the data bundle and leaves the hit count one above before.
		dl.DisplayData(base + "ok", null, h, id, false);
		assertEquals("体/ok", next(2).getData().getString("result"));
		assertEquals(before + 1, hits.get());
		// An empty id caches nothing, so both calls reach the server. That makes three hits in
		// total, and nothing is stored under "".
		dl.DisplayData(base + "e", null, h, "", false);
		dl.DisplayData(base + "e", null, h, "", false);
		assertEquals("体/e", next(4).obj);
		assertEquals(before + 3, hits.get());
		assertNull(MapResult.getMapResults().getValueForKey(""));
	}

	@Test
	public void failuresReportMinusOne() {
		new HttpTask(h, null, app).execute(base + "500");
		assertEquals(-1, next(1).what);
		// A 500 status, the error text with status 200, and a refused connection on port 1 all
		// report what -1.
		new HttpTask(h, null, app).execute(base + "err");
		assertEquals(-1, next(2).what);
		new HttpTask(h, null, app).execute("http://127.0.0.1:1/");
		assertEquals(-1, next(3).what);
		String id = "lib" + System.nanoTime();
		DataLoader dl = new DataLoader(app);
		dl.DisplayData(base + "500", null, h, id, false);
		assertEquals(-1, next(4).what);
		// A failed load stores nothing under its id, so the retry below goes to the network again
		// and fails again.
		assertNull(MapResult.getMapResults().getValueForKey(id));
		dl.DisplayData("http://127.0.0.1:1/", null, h, id, false);
		assertEquals(-1, next(5).what);
	}

	/** The first answer breaks off in its body; the kept connection's resend gets a whole one. */
	@Test
	public void dataLoaderDeliversTheResentAnswer() throws Exception {
		java.net.ServerSocket ss = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// Accepts two connections in turn. The first reply announces a chunked body but sends
			// a malformed chunk and closes. The second declares Content-Length 6, which is the two
			// Chinese characters at three UTF-8 bytes each.
			for (String r : new String[] { "Transfer-Encoding: chunked\r\n\r\nzz\r\n", "Content-Length: 6\r\n\r\n再发" }) {
				try (java.net.Socket s = ss.accept()) {
					java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
					// Skips the request line and headers up to the blank line before replying.
					while (!in.readLine().isEmpty()) {
					}
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + r).getBytes("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new DataLoader(app).DisplayData("http://127.0.0.1:" + ss.getLocalPort() + "/", null, h, "", true);
		// Only the second, complete answer must reach the handler.
		assertEquals("再发", next(1).obj);
		ss.close();
	}

	@Test
	public void clientIsNewPerCallWithTheApnProxyOnlyOffWifi() {
		WifiManager w = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off and no APN provider registered yet, no proxy is set.
		w.setWifiEnabled(false);
		HttpClient a = QHttpClientUtils.getHttpClient(app);
		// Each call builds a new client, so proxy settings are read again on every call.
		assertNotSame(a, QHttpClientUtils.getHttpClient(app));
		assertNull(a.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
		// Registering Apn under the "telephony" authority makes the client use the APN's "cmwap"
		// value as its proxy host.
		Robolectric.setupContentProvider(Apn.class, "telephony");
		assertEquals(new HttpHost("cmwap"), proxy());
		w.setWifiEnabled(true);
		// Turning Wi-Fi back on removes the proxy even though the APN row is still present.
		assertNull(proxy());
	}

	private Object proxy() {
		return QHttpClientUtils.getHttpClient(app).getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
}
