/*
 * Covers the spot detail screen MerchanInfo and the screens it starts: detail sections, route,
 * call, share, error report, favourites, photo upload, and reviews written in AddDP and listed in
 * ScanDP. detail reaches a spot as a user would, by searching its name, taking the first result's
 * intent and waiting until mDetail loads. confirm and upload simulate a dialog choice and then a
 * camera or gallery result, and return the toast that follows. Favourites and reviews are checked
 * again from their own screens, so each test also depends on what the backend stored.
 */
package com.zallenex.dx.activity;

import static com.zallenex.dx.activity.LoginTest.app;
import static com.zallenex.dx.activity.LoginTest.member;
import static com.zallenex.dx.activity.LoginTest.open;
import static com.zallenex.dx.activity.LoginTest.toast;
import static com.zallenex.dx.activity.LoginTest.type;
import static com.zallenex.dx.activity.NearbySpotsTest.pick;
import static com.zallenex.dx.activity.NearbySpotsTest.search;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	static MerchanInfo detail(String name) {
		MerchanInfo a = open(MerchanInfo.class, pick(search(name), 0));
		// Most buttons on this screen depend on mDetail, so callers wait for it before clicking.
		assertTrue(Host.settle(() -> a.mDetail != null));
		return a;
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Confirms the latest dialog and returns the toast that follows. */
	static String confirm() {
		// The count is read before the click, so the wait ends on the toast that this confirmation
		// caused.
		int n = ShadowToast.shownToastCount();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void detailShowsEachSectionAndLeadsOn() {
		MerchanInfo a = detail("千岛湖");
		String t = Host.texts(a);
		// The whole text is the failure message, to show what the screen held.
		assertTrue(t, t.contains("千岛湖垂钓中心\n人均: \n￥200.0\n"));
		assertTrue(t.contains("优惠\n住宿垂钓套餐九折\n地址\n杭州市淳安县千岛湖镇\n电话\n0571-60003001\n点评  (共"));
		assertTrue(t.contains("资讯\n2014-03-20\n千岛湖巨物赛报名\n"));
		assertEquals("5.0 5.0 5.0", a.mer_rate_pf.getRating() + " " + a.yq_rate_pf.getRating() + " " + a.hj_rate_pf.getRating());
		t = Host.texts(open(MessageListActivity.class, click(a, R.id.just_zx)));
		assertTrue(t, t.contains("千岛湖巨物赛报名\n四月举办巨物钓赛，报名电话见钓场页面。"));

		Intent in = click(a, R.id.bt_webSite_getRoute);
		assertEquals(RoutePlanActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(29600000, in.getIntExtra("latitude", 0));
		assertEquals(119050000, in.getIntExtra("longtitude", 0));
		// The call button starts nothing at first; it asks first, and ACTION_CALL with the tel:
		// Uri appears only after the positive button and a settle.
		assertNull(click(a, R.id.bt_webSite_call));
		assertEquals("是否拨打电话: 0571-60003001", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(10);
		in = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:0571-60003001", in.getAction() + " " + in.getData());
		in = (Intent) click(a, R.id.tjfx).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在使用钓行安卓客户端发现了一家很不错的钓场:千岛湖垂钓中心,地址:杭州市淳安县千岛湖镇",
				in.getStringExtra(Intent.EXTRA_TEXT));
		in = click(a, R.id.debug);
		assertEquals(UserFeedBack.class.getName(), in.getComponent().getClassName());
		assertEquals("true 千岛湖垂钓中心 11", in.getBooleanExtra("debug", false) + " " + in.getStringExtra("merName") + " "
				+ in.getStringExtra("merID"));
		assertTrue(Host.texts(open(UserFeedBack.class, in)).contains("报错：千岛湖垂钓中心"));
	}

	@Test
	public void buttonsThatNeedTheDetailDoNothingWithoutItAndPricesShowWhereTheDecimalMarkIsAComma() {
		member("早到者");
		// Replacing the id with "999" yields no detail; the test waits until the loading dialog
		// closes and then checks that mDetail is still null.
		MerchanInfo a = open(MerchanInfo.class, pick(search("千岛湖"), 0).putExtra("id", "999"));
		assertTrue(Host.settle(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
		assertNull(a.mDetail);
		assertEquals(android.view.View.GONE, a.findViewById(R.id.lin_zx).getVisibility());
		a.maps = new String[] { "谷歌地图" };
		// Favourite, error report and route must each start nothing while mDetail is null.
		for (int id : new int[] { R.id.yhsc, R.id.debug, R.id.bt_webSite_getRoute })
			assertNull(click(a, id));
		java.util.Locale def = java.util.Locale.getDefault();
		// The second detail loads under the German locale, yet the price must show a dot; the
		// locale is restored before the assert.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		MerchanInfo b = detail("千岛湖");
		java.util.Locale.setDefault(def);
		assertEquals("￥200.0", b.rj.getText().toString());
	}

	@Test
	public void favouriteAndUploadNeedLoginThenFavouriteGoesOnAndOff() {
		MerchanInfo a = detail("怀柔");
		// Before login, both favourite and upload lead to UserLogin; afterwards favourite toggles,
		// and the favourites screen lists spot 3 and then nothing.
		assertEquals(UserLogin.class.getName(), click(a, R.id.yhsc).getComponent().getClassName());
		assertEquals(UserLogin.class.getName(), click(a, R.id.sczp).getComponent().getClassName());
		member("收藏者");
		assertEquals("收藏成功", toast(a, R.id.yhsc));
		assertTrue(a.sc);
		assertEquals("[3]", favourites());
		assertEquals("取消收藏成功", toast(a, R.id.yhsc));
		assertFalse(a.sc);
		assertEquals("[]", favourites());
	}

	/** The ids the member's favourites screen lists. */
	static String favourites() {
		MerchanCollection c = open(MerchanCollection.class, null);
		assertTrue(Host.settle(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
		List<Integer> ids = new ArrayList<Integer>();
		// Reads ids only up to the adapter count, matching the rows the screen shows.
		for (int i = 0; i < c.mcAdapter.getCount(); i++)
			ids.add(c.list_sc_merchan.get(i).getGoods_id());
		return ids.toString();
	}

	/** The host's camera or gallery answers the upload's request with a real small picture. */
	static String upload(MerchanInfo a, int which) throws Exception {
		a.findViewById(R.id.sczp).performClick();
		// Item 0 is the camera, whose file comes from EXTRA_OUTPUT and whose result carries no
		// data; item 1 is the gallery, which returns the file's Uri.
		shadowOf(dialog()).clickOnItem(which);
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		File f = which == 0 ? new File(((Uri) req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(a.getCacheDir(), "g.png");
		ProfileTest.picture(f);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, which == 0 ? null : new Intent().setData(Uri.fromFile(f)));
		return confirm();
	}

	@Test
	public void photosFromCameraAndGalleryAreUploadedAndShownInGridAndPager() throws Exception {
		// The suffix makes the nickname differ from run to run, so the assertions that follow can
		// spot this run's uploads.
		String nick = "拍客" + System.nanoTime() % 1000;
		member(nick);
		MerchanInfo a = detail("千岛湖");
		assertEquals("上传成功", upload(a, 0));
		assertEquals("上传成功", upload(a, 1));
		MerchanInfo b = detail("千岛湖");
		int n = b.mDetail.getImageEntityList().size();
		assertTrue(n >= 2);
		// The detail grid shows at most four pictures, so six uploaded pictures give a count of 4.
		assertEquals(Math.min(n, 4), b.img_dy.getAdapter().getCount());
		assertTrue(b.mDetail.getImageEntityList().get(0).getPic_url().endsWith(".jpg"));
		// Item 1 is one of the two pictures just uploaded, so its caption in all_contents is the
		// nickname, and the pager shows "2/n  nick".
		b.img_dy.performItemClick(null, 1, 1);
		Intent in = shadowOf(b).getNextStartedActivity();
		assertEquals(nick, in.getStringArrayListExtra("all_contents").get(1));
		ImagePager_1Activity p = open(ImagePager_1Activity.class, in);
		assertEquals("2/" + n + "  " + nick, ((TextView) p.findViewById(R.id.page_context)).getText());
		in = click(b, R.id.imageView01);
		ImageGridActivity g = open(ImageGridActivity.class, in);
		android.widget.GridView grid = (android.widget.GridView) g.findViewById(R.id.gridview);
		assertEquals(n, grid.getAdapter().getCount());
		// The last grid item passes position n - 1, and the pager shows it as n/n with the spot's
		// name as its caption.
		grid.performItemClick(null, n - 1, 0);
		in = shadowOf(g).getNextStartedActivity();
		assertEquals(n - 1, in.getIntExtra("position", 0));
		p = open(ImagePager_1Activity.class, in);
		assertEquals(n + "/" + n + "  千岛湖垂钓中心", ((TextView) p.findViewById(R.id.page_context)).getText());
	}

	static AddDP review(Intent in, float fish, float env, String text, String price) {
		AddDP d = open(AddDP.class, in);
		((RatingBar) d.findViewById(R.id.ratingBar_yq)).setRating(fish);
		((RatingBar) d.findViewById(R.id.ratingBar_hj)).setRating(env);
		type(d, R.id.fkyj, text);
		type(d, R.id.lxfs, price);
		return d;
	}

	@Test
	public void aReviewAddedFromTheDetailShowsThereAndInBothListsUntilDeleted() {
		String nick = "评友" + System.nanoTime() % 1000;
		member(nick);
		org.robolectric.android.controller.ActivityController<MerchanInfo> c = org.robolectric.Robolectric
				.buildActivity(MerchanInfo.class, pick(search("西溪"), 0)).setup();
		MerchanInfo a = c.get();
		assertTrue(Host.settle(() -> a.mDetail != null));
		// The comment count is read before the review is added, so the heading must then read n +
		// 1.
		int n = Integer.parseInt(a.mDetail.getSiteInfo().getCommentCount());
		Intent in = click(a, R.id.tjdp);
		assertEquals("12 西溪湿地钓点", in.getIntExtra("goods_Id", 0) + " " + in.getStringExtra("goods_name"));
		AddDP d = review(in, 4, 3, "水草丰美" + nick, "");
		assertEquals("点评成功", toast(d, R.id.submit_tv));
		assertTrue(d.isFinishing());
		// Pausing and resuming the detail makes it load again and show the new review first.
		c.pause().resume();
		assertTrue(Host.settle(() -> a.pflr.getText().toString().equals("水草丰美" + nick)));
		assertEquals("点评  (共" + (n + 1) + "条)", a.dpSum.getText().toString());
		// The shown rating is 3.0, the environment rating given, and userrj is 8, which is
		// View.GONE, because no price was typed.
		assertEquals(nick + " 3.0 8", a.userName.getText() + " " + a.merchan_fensu.getRating() + " " + a.userrj.getVisibility());

		ScanDP s = open(ScanDP.class, click(a, R.id.allDP));
		assertTrue(Host.settle(() -> s.list_comm != null));
		assertTrue(Host.texts(s).contains("( 西溪湿地钓点)\n" + nick + "\n"));
		assertEquals("水草丰美" + nick, s.list_comm.get(0).getComment_Content());
		assertEquals(12, click(s, R.id.add_dp).getIntExtra("goods_Id", 0));

		// With status_dp 0, ScanDP lists this member's own reviews; there add_dp is GONE, and
		// tapping a review offers to delete it.
		Intent mine = new Intent().putExtra("id", SharePrefenceUtil.getUserID(app())).putExtra("status_dp", 0);
		ScanDP m = open(ScanDP.class, mine);
		assertTrue(Host.settle(() -> m.list_comm != null));
		assertEquals(8, m.add_dp.getVisibility());
		assertTrue(Host.texts(m).contains("西溪湿地钓点\n"));
		m.all_list_dp.performItemClick(null, 0, 0);
		assertEquals("确认要删除点评吗?", shadowOf(dialog()).getMessage().toString());
		assertEquals("删除成功", confirm());
		assertEquals(0, m.list_comm.size());
		ScanDP s2 = open(ScanDP.class, click(a, R.id.allDP));
		assertTrue(Host.settle(() -> s2.list_comm != null));
		assertFalse(Host.texts(s2).contains(nick));
	}

	@Test
	public void addReviewChecksRatingsAndTextInOrderNeedsLoginAndTakesAPrice() {
		// Checks come in a fixed order: fish rating, then environment rating, then text (spaces
		// alone count as empty), and only then login.
		Intent in = new Intent().putExtra("goods_Id", 10).putExtra("goods_name", "松江泖河钓场");
		assertEquals("请给鱼情打分", toast(review(in, 0, 3, "好", ""), R.id.submit_tv));
		assertEquals("请给环境打分", toast(review(in, 2, 0, "好", ""), R.id.submit_tv));
		assertEquals("请输入评价", toast(review(in, 2, 3, "  ", ""), R.id.submit_tv));
		AddDP d = review(in, 2, 3, "价钱公道", "35");
		assertEquals(UserLogin.class.getName(), click(d, R.id.submit_tv).getComponent().getClassName());
		assertFalse(d.isFinishing());
		member("出价者");
		assertEquals("点评成功", toast(d, R.id.submit_tv));
		ScanDP m = open(ScanDP.class, new Intent().putExtra("id", SharePrefenceUtil.getUserID(app())));
		assertTrue(Host.settle(() -> m.list_comm != null));
		// A price typed as 35 is shown as ￥35.0 above the review text.
		assertTrue(Host.texts(m).contains("人均:\n￥35.0\n价钱公道"));
	}
}
