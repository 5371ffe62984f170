/*
 * Checks the member's own lists, uploaded photos in a grid, favourite spots, follows and fans, and
 * the user search, against data the backend returns. Tests first create state with
 * LoginTest.member, which leaves the new member's id in preferences, then seed data through call,
 * which posts directly with AsyncHttpClient and waits for the reply. list waits until an adapter
 * holds the expected row count and lays the view out so rows exist; tap and confirm click a row
 * and read the started intent, or the toast that follows the confirm dialog. Names include
 * System.nanoTime so runs do not match members left by earlier runs.
 */
package com.zallenex.dx.activity;

import static com.zallenex.dx.activity.LoginTest.app;
import static com.zallenex.dx.activity.LoginTest.open;
import static com.zallenex.dx.activity.LoginTest.toast;
import static com.zallenex.dx.activity.LoginTest.type;
import static com.zallenex.dx.activity.ProfileTest.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	/** A plain call to the stand-in, for the setup of another test; returns the answer. */
	static String call(String url, RequestParams p) {
		// A one-element array lets the anonymous handler store the reply, since a captured local
		// must be effectively final.
		String[] got = { null };
		new AsyncHttpClient().post(url, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String c) {
				got[0] = c;
			}
		});
		// Only onSuccess is overridden, so a failed request leaves got null and the settle
		// assertion fails.
		assertTrue(Host.settle(() -> got[0] != null));
		// The reply must contain "200" in quotes, and it doubles as the assertion message when it
		// does not.
		assertTrue(got[0], got[0].contains("\"200\""));
		return got[0];
	}

	static String id() {
		// The id saved by the latest login, so calls made after member act as that member.
		return SharePrefenceUtil.getUserID(app());
	}

	static void upload(String goods) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 TYPE_INT_RGB image encoded to PNG in memory is enough for an upload; nothing
		// is written to disk.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", png);
		RequestParams p = new RequestParams();
		p.put("member_id", id());
		p.put("goods_id", goods);
		// The bytes go as the file part named p.png, together with the member and goods ids.
		p.put("file", new ByteArrayInputStream(png.toByteArray()), "p.png");
		call(Constant.addPicMerchan, p);
	}

	static AdapterView<?> list(Activity a, int id, int rows) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(id);
		// Waits until the adapter holds exactly rows entries, then lays out in 480 by 4000 so
		// child views exist for getChildAt and touch events.
		assertTrue(Host.settle(() -> l.getAdapter().getCount() == rows));
		l.measure(0, 0);
		l.layout(0, 0, 480, 4000);
		return l;
	}

	static Intent tap(AdapterView<?> l, int pos) {
		// A null view with the position reused as id; the started intent is read from the list's
		// own activity.
		l.performItemClick(null, pos, pos);
		return shadowOf((Activity) l.getContext()).getNextStartedActivity();
	}

	static String confirm(AdapterView<?> l, int pos) {
		int n = ShadowToast.shownToastCount();
		l.performItemClick(null, pos, pos);
		// The row click must raise a confirm dialog; its positive button is pressed through
		// ProfileTest.button and the toast after it is returned.
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		return ShadowToast.getTextOfLatestToast();
	}

	static Attention attention(int status) {
		// status 0 opens the follows list and 1 the fans list, as the tests below use it.
		return open(Attention.class, new Intent().putExtra("status", status));
	}

	@Test
	public void myPhotosShowInTheGridOpenInThePagerAndALongPressDeletesOne() throws Exception {
		LoginTest.member("摄影");
		// Photos for goods 1 and 7 give the grid two cells carrying those spots' names.
		upload("1");
		upload("7");
		ImageGridUserActivity a = open(ImageGridUserActivity.class, null);
		AdapterView<?> g = list(a, R.id.gridview, 2);
		String shown = Host.texts(a);
		assertTrue(shown, shown.contains("我的照片") && shown.contains("淀山湖钓场") && shown.contains("顺义潮白河钓场"));
		Intent in = tap(g, 1);
		assertEquals(ImagePager_1Activity.class.getName(), in.getComponent().getClassName());
		// The pager caption is position over total plus the spot name, so tapping the second cell
		// gives 2/2.
		assertTrue(Host.texts(open(ImagePager_1Activity.class, in)).contains("2/2  顺义潮白河钓场"));

		// a long press by touch: down, held past the long-press time, up; it opens no pager
		View c = g.getChildAt(0);
		// Touch events are built by hand so the long-press timer runs, which performItemClick
		// would skip; waiting twice the timeout lets the long press fire before the up event.
		long t = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.getLeft() + 5, c.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c.getLeft() + 5, c.getTop() + 5, 0));
		Host.settle(100);
		// The long press must not also count as a tap, so no pager starts; a delete dialog appears
		// instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		int n = ShadowToast.shownToastCount();
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deleted photo leaves the open grid at once, the remaining cell's pager gets only
		// 顺义潮白河钓场, and a freshly opened grid loads one cell.
		assertEquals(1, g.getAdapter().getCount());
		assertEquals("[顺义潮白河钓场]", tap(g, 0).getStringArrayListExtra("all_contents").toString());
		list(open(ImageGridUserActivity.class, null), R.id.gridview, 1);
	}

	@Test
	public void favouritesListTheMembersSpotsAndATapOpensOne() {
		LoginTest.member("收藏");
		// scGoods is completed by appending the member id and query parts, saving goods 3 as a
		// favourite.
		call(Constant.scGoods + id() + "&goodsId=3&collectionPostion=goods", new RequestParams());
		MerchanCollection a = open(MerchanCollection.class, null);
		AdapterView<?> l = list(a, R.id.all_sc, 1);
		assertTrue(Host.texts(a).contains("怀柔红螺湖钓场"));
		Intent in = tap(l, 0);
		assertEquals(MerchanInfo.class.getName(), in.getComponent().getClassName());
		// A tap passes the id, the name and a true sc flag to MerchanInfo.
		assertEquals("3|怀柔红螺湖钓场|true", in.getStringExtra("id") + "|" + in.getStringExtra("name") + "|"
				+ in.getBooleanExtra("sc", false));
	}

	@Test
	public void followsAndFansListUnfollowFollowBackAndOpenUserSearch() {
		String tag = "" + System.nanoTime();
		LoginTest.member("乙" + tag);
		String b = id();
		LoginTest.member("甲" + tag);
		String a = id();
		// The two members follow each other, so a has one follow and one fan, both b.
		call(Constant.insertAtten + a + "&atten_member_id=" + b, null);
		call(Constant.insertAtten + b + "&atten_member_id=" + a, null);

		Attention follows = attention(0);
		AdapterView<?> l = list(follows, R.id.attention_list, 1);
		assertTrue(Host.texts(follows).contains("关注\n乙" + tag));
		// Confirming on the follows list unfollows b and drops the row without reopening the
		// screen.
		assertEquals("取消关注成功", confirm(l, 0));
		assertEquals(0, l.getAdapter().getCount());
		follows.findViewById(R.id.tuan_sc).performClick();
		assertEquals(SearchUser.class.getName(), shadowOf(follows).getNextStartedActivity().getComponent()
				.getClassName());

		Attention fans = attention(1);
		l = list(fans, R.id.attention_list, 1);
		assertTrue(Host.texts(fans).contains("粉丝\n乙" + tag));
		// The search button is hidden on the fans list.
		assertTrue(fans.findViewById(R.id.tuan_sc).getVisibility() != android.view.View.VISIBLE);
		assertEquals("关注成功", confirm(l, 0));
		// Following back puts b into a's follows again, checked on a freshly opened screen.
		list(attention(0), R.id.attention_list, 1);
	}

	@Test
	public void userSearchFindsByNicknameAndFollowingShowsInTheFollowList() {
		String tag = "" + System.nanoTime();
		LoginTest.member("钓神" + tag + "号");
		LoginTest.member("找人" + tag);
		SearchUser s = open(SearchUser.class, null);
		// Part of the nickname is enough to find the member.
		type(s, R.id.search, "钓神" + tag);
		s.findViewById(R.id.startSearch).performClick();
		AdapterView<?> l = list(s, R.id.searchList, 1);
		assertTrue(Host.texts(s).contains("钓神" + tag + "号"));
		assertEquals("关注成功", confirm(l, 0));
		Attention f = attention(0);
		list(f, R.id.attention_list, 1);
		assertTrue(Host.texts(f).contains("钓神" + tag + "号"));
	}

	@Test
	public void userSearchRefusesBlankInputAndSaysWhenNoneIsFound() {
		SearchUser s = open(SearchUser.class, null);
		type(s, R.id.search, "  ");
		// Blank input is refused with a toast.
		assertEquals("请输入您要搜索的关键字", toast(s, R.id.startSearch));
		type(s, R.id.search, "无此人" + System.nanoTime());
		assertEquals("未搜索到用户", toast(s, R.id.startSearch));
		// A search with no match leaves the list empty.
		assertEquals(0, ((AdapterView<?>) s.findViewById(R.id.searchList)).getAdapter().getCount());
	}
}
