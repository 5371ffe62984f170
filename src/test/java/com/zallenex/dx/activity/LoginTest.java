/*
 * Exercises sign-up, sign-in and the stored login state through RegActivity, UserLogin,
 * MainActivity and SharePrefenceUtil. Helpers build each screen with Robolectric, fill its fields
 * by view id, and toast clicks a button and waits for the toast each screen uses to report success
 * or the first failed check. phone makes a fresh eleven-digit number per call so registrations in
 * one run do not collide. member chains registration and login so other test classes can start
 * from a signed-in member.
 */
package com.zallenex.dx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.entity.Member;
import com.zallenex.dx.util.SharePrefenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String phone() {
		// Math.floorMod keeps the offset in 0 to 8999999999 even when nanoTime is negative, so the
		// sum has ten digits from 1000000000 to 9999999999 and the result is 1 followed by them,
		// eleven digits in all.
		return "1" + (1000000000L + Math.floorMod(System.nanoTime(), 9000000000L));
	}

	static <T extends Activity> T open(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Clicks the view and returns the toast that follows. */
	static String toast(Activity a, int id) {
		// The count is taken before the click so an earlier toast cannot satisfy the wait; a click
		// that raises no toast fails the assertion.
		int n = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		return ShadowToast.getTextOfLatestToast();
	}

	static RegActivity reg(String nick, String phone, String pw, String pw2, boolean agree) {
		RegActivity a = open(RegActivity.class, null);
		type(a, R.id.reg_nc, nick);
		type(a, R.id.reg_phone, phone);
		type(a, R.id.reg_mm, pw);
		// ed_yzm takes the repeated password.
		type(a, R.id.ed_yzm, pw2);
		((CheckBox) a.findViewById(R.id.check_xieyi)).setChecked(agree);
		return a;
	}

	static UserLogin login(Intent in, String phone, String pw) {
		UserLogin a = open(UserLogin.class, in);
		type(a, R.id.login_phone, phone);
		type(a, R.id.login_mm, pw);
		return a;
	}

	/** Registers and signs in a new member through the app's screens; returns the phone. */
	static String member(String nick) {
		String p = phone();
		// Both steps must report success, or the calling test fails at once.
		assertEquals("注册成功", toast(reg(nick, p, "pw", "pw", true), R.id.submit_tv));
		assertEquals("登录成功", toast(login(null, p, "pw"), R.id.login_tv));
		return p;
	}

	@Test
	public void loginStoresTheMemberAndTheProfileShowsIt() {
		String p = phone();
		toast(reg("钓友" + p, p, "pw", "pw", true), R.id.submit_tv);
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric
				.buildActivity(MainActivity.class).setup();
		// The profile's user_login view must start UserLogin.
		main.get().findViewById(R.id.user_login).performClick();
		Intent in = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), in.getComponent().getClassName());
		UserLogin a = login(in, p, "pw");
		assertEquals("登录成功", toast(a, R.id.login_tv));
		// On success the login screen finishes, and the member's nickname and phone are stored in
		// preferences.
		assertTrue(a.isFinishing());
		assertTrue(SharePrefenceUtil.checkLogin(app()));
		assertEquals("钓友" + p, SharePrefenceUtil.getMember(app()).getMember_Nick_Name());
		assertEquals(p, SharePrefenceUtil.getMember(app()).getMember_Phone());
		// The profile is checked after a pause and resume, and must then show the nickname and the
		// 退出 label.
		main.pause().resume();
		String shown = Host.texts(main.get());
		assertTrue(shown, shown.contains("钓友" + p) && shown.contains("退出"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		String p = phone();
		toast(reg("n", p, "pw", "pw", true), R.id.submit_tv);
		// A single space counts as empty for both fields.
		assertEquals("请输入手机号", toast(login(null, " ", "pw"), R.id.login_tv));
		assertEquals("请输入密码", toast(login(null, p, " "), R.id.login_tv));
		UserLogin a = login(null, p, "px");
		// A wrong password leaves the screen open and stores no login.
		assertEquals("手机号或密码错误", toast(a, R.id.login_tv));
		assertFalse(a.isFinishing());
		assertFalse(SharePrefenceUtil.checkLogin(app()));
	}

	@Test
	public void registerSignsUpANewMemberWhoCanThenSignIn() {
		String p = phone();
		RegActivity a = reg("新人", p, "secret", "secret", true);
		assertEquals("注册成功", toast(a, R.id.submit_tv));
		assertTrue(a.isFinishing());
		assertEquals("登录成功", toast(login(null, p, "secret"), R.id.login_tv));
		// A second registration with a used phone is refused, whatever the other fields hold.
		assertEquals("该手机号已注册", toast(reg("又一个", p, "x", "x", true), R.id.submit_tv));
	}

	@Test
	public void registerChecksRunInOrderAndSendNothingUntilAllPass() {
		String p = phone();
		// Checks run in field order, nickname, phone, password, confirmation, agreement, then
		// match, and each case fills only what the earlier checks need; a phone passes only with
		// eleven digits starting with 1, as 23800000000 and the ten-digit 1380000000 show.
		assertEquals("请输入昵称", toast(reg(" ", "123", "", "", false), R.id.submit_tv));
		assertEquals("请输入正确的手机号码", toast(reg("n", "23800000000", "", "", false), R.id.submit_tv));
		assertEquals("请输入正确的手机号码", toast(reg("n", "1380000000", "", "", false), R.id.submit_tv));
		assertEquals("请输入密码", toast(reg("n", p, " ", "", false), R.id.submit_tv));
		assertEquals("请确认密码", toast(reg("n", p, "a", " ", false), R.id.submit_tv));
		assertEquals("您没有同意用户使用协议", toast(reg("n", p, "a", "b", false), R.id.submit_tv));
		// The mismatch check comes only after the agreement check, and the screen stays open.
		RegActivity a = reg("n", p, "a", "b", true);
		assertEquals("两次输入的密码不一致", toast(a, R.id.submit_tv));
		assertFalse(a.isFinishing());
		assertEquals("注册成功", toast(reg("n", p, "a", "a", true), R.id.submit_tv));
	}

	@Test
	public void prefsKeepLoginStateAndSkipEmptyMemberFields() {
		Context c = app();
		// Login state rests on the saved user ID: an empty ID counts as logged out, any other
		// value as logged in.
		assertFalse(SharePrefenceUtil.checkLogin(c));
		SharePrefenceUtil.setUserID(c, "");
		assertFalse(SharePrefenceUtil.checkLogin(c));
		SharePrefenceUtil.setUserID(c, "5");
		assertTrue(SharePrefenceUtil.checkLogin(c));
		Member m = new Member();
		m.setMember_Nick_Name("老王");
		m.setMemeber_Sex("男");
		m.setMember_Address("北京");
		// setUser merges: the second call skips empty fields and the literal text null, keeping 老王
		// and 男 while adding 钓鱼, and fields never set read back as empty strings.
		SharePrefenceUtil.setUser(c, m);
		SharePrefenceUtil.setCity(c, "上海");
		m = new Member();
		m.setMember_Nick_Name("null");
		m.setMemeber_Sex("");
		m.setMember_Info("钓鱼");
		SharePrefenceUtil.setUser(c, m);
		Member s = SharePrefenceUtil.getMember(c);
		assertEquals("老王|男|北京|钓鱼||", s.getMember_Nick_Name() + "|" + s.getMemeber_Sex() + "|"
				+ s.getMember_Address() + "|" + s.getMember_Info() + "|" + s.getMember_Avatar() + "|" + s.getMember_Phone());
		// clearUser removes the member data and the ID but keeps the chosen city.
		SharePrefenceUtil.clearUser(c);
		assertFalse(SharePrefenceUtil.checkLogin(c));
		assertEquals("", SharePrefenceUtil.getMember(c).getMember_Nick_Name());
		assertEquals("上海", SharePrefenceUtil.getCity(c));
	}
}
