/*
 * Covers MoreActivity's links and the screens behind them: the scanner, feedback and spot error
 * reports, the version check and download, sharing, the share-account settings, the hotline, and
 * the push message and news screens. Results are read from the next started intent, the latest
 * dialog or toast, and, for feedback and downloads, by fetching the backend's URLs directly with
 * get. press clicks a dialog button and lets queued work run, so its effects are visible at once.
 */
package com.zallenex.dx.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckedTextView;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.util.FileUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	static byte[] get(String url) throws Exception {
		// Reads the whole body; try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)).setup().get();
	}

	static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Host.settle(0) lets click handlers queued by the dialog run before the caller checks.
		Host.settle(0);
	}

	static void send(UserFeedBack f, String text) {
		f.fkyj.setText(text);
		f.submit_tv.performClick();
	}

	@Test
	public void moreScreenLeadsToScannerFeedbackUpdateShareAccountsAndHotline() throws Exception {
		MoreActivity a = more();
		a.more_erweima.performClick();
		// The scanner is matched by its full class name, the settings screen by its name relative
		// to the package.
		assertEquals("com.siwinn.market.CaptureActivity", next(a).getComponent().getClassName());
		a.more_bounding.performClick();
		assertEquals(".activity.ShareSetting", next(a).getComponent().getShortClassName());
		a.more_suggestion.performClick();
		UserFeedBack f = Robolectric.buildActivity(UserFeedBack.class, next(a)).setup().get();
		String text = "建议" + System.nanoTime();
		send(f, text);
		// The feedback screen finishes after its submission completes, and the text must then
		// appear in what the feedback URL returns.
		assertTrue(Host.settle(() -> f.isFinishing()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new String(get(Constant.feedBack), "UTF-8").contains(text));
		// update: a newer version is offered, downloaded and handed to the installer
		ShadowAlertDialog.reset();
		a.more_update_version.performClick();
		assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The old download is deleted so the byte comparison below proves a new download and not a
		// leftover file.
		FileUtil.updateFile.delete();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.settle(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent install = next(a);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(FileUtil.updateFile), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String url = new JSONObject(new String(get(Constant.version), "UTF-8")).getString("url");
		// The saved file must match byte for byte what the url from the version record serves.
		assertArrayEquals(get(url), Files.readAllBytes(FileUtil.updateFile.toPath()));
		// share the app through OnekeyShare: Android's chooser with the text
		a.more_share_friend.performClick();
		// The started intent is the chooser; the actual send intent sits in its EXTRA_INTENT.
		Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("我正在使用钓行安卓客户端,推荐给大家使用。", share.getStringExtra(Intent.EXTRA_TEXT));
		// hotline: asks, then dials
		a.more_telephone.performClick();
		assertEquals("拨打电话: 12345678900", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing is dialed before the positive button.
		assertNull(next(a));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345678900", call.getDataString());
	}

	@Test
	public void updateIsOfferedOnlyWhenNewerAndDownloadedOnlyOnYes() throws Exception {
		MoreActivity a = more();
		a.more_update_version.performClick();
		assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// Declining the offer starts nothing, even after half a second.
		press(DialogInterface.BUTTON_NEGATIVE);
		Host.settle(500);
		assertNull(next(a));
		// With the installed versionCode raised to 2 the check finds nothing newer, so only the
		// 已是最新版本 toast appears and no dialog.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		ShadowAlertDialog.reset();
		a.more_update_version.performClick();
		assertTrue(Host.settle(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void shareAccountsAreAuthorisedNamedAndRevoked() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShareSetting.class);
		ShareSetting s = Robolectric.buildActivity(ShareSetting.class, in).setup().get();
		Host.settle(0);
		CheckedTextView sw = (CheckedTextView) s.findViewById(R.id.ctvSw);
		CheckedTextView tc = (CheckedTextView) s.findViewById(R.id.ctvTc);
		// Both weibo rows start unauthorised; a tap authorises and shows the account name.
		for (CheckedTextView v : new CheckedTextView[] { sw, tc }) {
			assertFalse(v.isChecked());
			v.performClick();
			Host.settle(0);
			assertTrue(v.isChecked());
			assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("SinaWeibo user", sw.getText().toString());
		assertEquals("TencentWeibo user", tc.getText().toString());
		// opened again: both shown authorised; a tap revokes
		ShareSetting s2 = Robolectric.buildActivity(ShareSetting.class, in).setup().get();
		Host.settle(0);
		String unset = s2.getString(R.string.not_yet_authorized);
		for (int id : new int[] { R.id.ctvSw, R.id.ctvTc }) {
			CheckedTextView v = (CheckedTextView) s2.findViewById(id);
			assertTrue(v.isChecked());
			assertTrue(v.getText().toString().endsWith("Weibo user"));
			v.performClick();
			assertFalse(v.isChecked());
			assertEquals(unset, v.getText().toString());
		}
		// Revoking also invalidates the ShareSDK platform itself, not just the row.
		assertFalse(cn.sharesdk.framework.ShareSDK.getPlatform(s2, "SinaWeibo").isValid());
	}

	@Test
	public void errorReportOnASpotReachesTheServerAndEmptyTextIsRefused() throws Exception {
		// debug true with merName and merID makes the feedback screen an error report on that
		// spot.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), UserFeedBack.class)
				.putExtra("debug", true).putExtra("merName", "顺义潮白河钓场").putExtra("merID", "1");
		UserFeedBack f = Robolectric.buildActivity(UserFeedBack.class, in).setup().get();
		assertEquals("报错：顺义潮白河钓场", f.title.getText().toString());
		// Whitespace-only text is refused with a toast and the screen stays open.
		send(f, "   ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		String text = "电话错了" + System.nanoTime();
		send(f, text);
		assertTrue(Host.settle(() -> f.isFinishing()));
		String all = new String(get(Constant.feedBack), "UTF-8");
		// The stored record must hold content, goods id and goods name in exactly this order and
		// spelling.
		assertTrue(all.contains("\"content\":\"" + text + "\",\"goods_id\":\"1\",\"goods_name\":\"顺义潮白河钓场\""));
	}

	@Test
	public void pushMessageAndNewsScreensOpen() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowMessage.class)
				.putExtra("notification_title", "放鱼通知").putExtra("notification_content", "周六放鱼");
		// ShowMessage shows the push title and content, each followed by a newline.
		assertEquals("放鱼通知\n周六放鱼\n", Host.texts(Robolectric.buildActivity(ShowMessage.class, in).setup().get()));
		// NewsActivity opens without finishing itself.
		assertFalse(Robolectric.buildActivity(NewsActivity.class).setup().get().isFinishing());
	}
}
