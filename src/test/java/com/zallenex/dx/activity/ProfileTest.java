/*
 * Exercises the profile part of MainActivity and the ModifyUserInfo editor for a logged-in member
 * and for no member: where each link leads, logout, hiding of literal "null" fields, avatar
 * changes and profile edits. The avatar tests stand in for the camera, gallery and crop. They
 * write a real PNG with ImageIO, build the crop's bitmap result, and feed both back through
 * receiveResult using the intents the activity asked for, in the order camera or gallery, then
 * crop, then upload. button presses a button on the latest AlertDialog and lets the resulting work
 * settle. Edits are checked end to end by logging in again and reading the member values stored
 * after that login.
 */
package com.zallenex.dx.activity;

import static com.zallenex.dx.activity.LoginTest.app;
import static com.zallenex.dx.activity.LoginTest.open;
import static com.zallenex.dx.activity.LoginTest.toast;
import static com.zallenex.dx.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.dx.Host;
import com.zallenex.dx.R;
import com.zallenex.dx.entity.Member;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	/**
	 * The order matters: the first test pairs these ids one-to-one with the expected targets
	 * ScanDP, ImageGridUserActivity, MerchanCollection, Attention and Attention.
	 */
	static final int[] LINKS = { R.id.my_dp, R.id.my_pic, R.id.user_save_merchan, R.id.user_focus, R.id.user_fans };

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The host's camera or gallery: a real small picture in the file. */
	static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		// Image type 1 is BufferedImage.TYPE_INT_RGB; a 20 by 20 PNG is enough for BitmapFactory
		// to decode it in crop.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, 1), "png", f);
	}

	/** The host's crop: the picture at the intent's data, scaled as asked. */
	static Intent crop(Intent in) {
		Bitmap b = BitmapFactory.decodeFile(in.getData().getPath());
		// Returns the cropped picture the way the activity reads it, as a 150 by 150 Bitmap under
		// the "data" extra.
		return new Intent().putExtra("data", Bitmap.createScaledBitmap(b, 150, 150, false));
	}

	static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		Host.settle(0);
	}

	static Intent forResult(Activity a) {
		// Fails with a NullPointerException if nothing was started for a result; tests that expect
		// no request check getNextStartedActivityForResult for null instead.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	@Test
	public void profileOfAMemberOpensTheirScreensAndLogoutClearsIt() {
		LoginTest.member("阿明");
		String id = SharePrefenceUtil.getUserID(app());
		MainActivity a = open(MainActivity.class, null);
		assertEquals("阿明|退出|返回", text(a, R.id.userName) + "|" + text(a, R.id.user_login) + "|"
				+ text(a, R.id.user_register));
		assertEquals(View.VISIBLE, shown(a, R.id.user_edit));
		Class<?>[] to = { ScanDP.class, ImageGridUserActivity.class, MerchanCollection.class, Attention.class,
				Attention.class };
		Intent[] in = new Intent[5];
		for (int i = 0; i < 5; i++) {
			in[i] = click(a, LINKS[i]);
			assertEquals(to[i].getName(), in[i].getComponent().getClassName());
		}
		// My reviews get the member id with status_dp 0, while the two Attention links differ only
		// by status: 0 for user_focus and 1 for user_fans.
		assertEquals(id + "|0", in[0].getStringExtra("id") + "|" + in[0].getIntExtra("status_dp", -1));
		assertEquals(0, in[3].getIntExtra("status", -1));
		assertEquals(1, in[4].getIntExtra("status", -1));
		assertEquals("阿明", click(a, R.id.user_edit).getStringExtra("nickName"));

		a.findViewById(R.id.user_login).performClick();
		// Confirming logout clears the login flag, the stored nickname and the application's
		// member, and turns the header back into login and register.
		button(AlertDialog.BUTTON_POSITIVE);
		assertFalse(SharePrefenceUtil.checkLogin(a));
		assertEquals("", SharePrefenceUtil.getMember(a).getMember_Nick_Name());
		assertNull(((UILApplication) a.getApplication()).getMember());
		assertEquals("点击右上角登陆|登陆|注册", text(a, R.id.userName) + "|" + text(a, R.id.user_login) + "|"
				+ text(a, R.id.user_register));
		assertEquals(View.GONE, shown(a, R.id.user_edit));
		assertEquals(UserLogin.class.getName(), click(a, R.id.my_pic).getComponent().getClassName());
	}

	@Test
	public void loggedOutProfileSendsEachLinkToLoginAndOffersRegister() {
		MainActivity a = open(MainActivity.class, null);
		assertEquals("点击右上角登陆|登陆|注册", text(a, R.id.userName) + "|" + text(a, R.id.user_login) + "|"
				+ text(a, R.id.user_register));
		assertEquals(View.GONE, shown(a, R.id.user_edit));
		for (int id : LINKS)
			assertEquals(UserLogin.class.getName(), click(a, id).getComponent().getClassName());
		assertEquals(UserLogin.class.getName(), click(a, R.id.user_login).getComponent().getClassName());
		assertEquals(RegActivity.class.getName(), click(a, R.id.user_register).getComponent().getClassName());
		a.findViewById(R.id.user_head).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void profileHidesNullTextsAndShowsSexAsIconOrText() {
		// The member has literal "null" strings in sex, address, avatar and info, and none of them
		// may reach the screen or the editor fields.
		SharePrefenceUtil.setUserID(app(), "1");
		Member m = new Member();
		m.setMember_Nick_Name("张三");
		m.setMemeber_Sex("null");
		m.setMember_Address("null");
		m.setMember_Avatar("null");
		m.setMember_Info("null");
		((UILApplication) app()).setMember(m);
		MainActivity a = open(MainActivity.class, null);
		// user_live becomes INVISIBLE, so it keeps its space, while both sex views and the info
		// view become GONE.
		assertEquals(View.INVISIBLE, shown(a, R.id.user_live));
		assertEquals(View.GONE, shown(a, R.id.user_sex));
		assertEquals(View.GONE, shown(a, R.id.user_sex1));
		assertEquals(View.GONE, shown(a, R.id.user_info));
		assertFalse(Host.texts(a).contains("null"));
		Intent edit = click(a, R.id.user_edit);
		ModifyUserInfo e = open(ModifyUserInfo.class, edit);
		assertEquals("张三|||", text(e, R.id.nickName) + "|" + text(e, R.id.sex) + "|" + text(e, R.id.city) + "|"
				+ text(e, R.id.info));

		// The same Member object is changed and the screen reopened: 男 shows the icon view
		// user_sex1, and 保密 shows the text view user_sex instead.
		m.setMemeber_Sex("男");
		m.setMember_Address("杭州");
		a = open(MainActivity.class, null);
		assertEquals(View.VISIBLE, shown(a, R.id.user_sex1));
		assertEquals(View.GONE, shown(a, R.id.user_sex));
		assertEquals("杭州", text(a, R.id.user_live));
		m.setMemeber_Sex("保密");
		a = open(MainActivity.class, null);
		assertEquals(View.GONE, shown(a, R.id.user_sex1));
		assertEquals("保密", text(a, R.id.user_sex));
	}

	@Test
	public void newAvatarFromTheCameraIsCroppedUploadedStoredAndShown() throws Exception {
		LoginTest.member("拍照");
		MainActivity a = open(MainActivity.class, null);
		a.findViewById(R.id.user_head).performClick();
		button(AlertDialog.BUTTON_POSITIVE);
		Intent cam = forResult(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The activity names the file the camera must write; a cancelled result must not lead to a
		// crop request.
		File f = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(cam, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		picture(f);
		// A camera result carries no data intent, so the crop is started from the file written
		// just before, and the test checks this through its data Uri.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		Intent crop = forResult(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(f), crop.getData());
		int n = ShadowToast.shownToastCount();
		Intent cut = crop(crop);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cut);
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		String ava = SharePrefenceUtil.getMember(a).getMember_Avatar();
		try (InputStream is = new URL(ava).openStream()) {
			assertTrue(is.readAllBytes().length > 0);
		}
		View head = a.findViewById(R.id.user_head);
		// The header shows the very Bitmap instance from the crop result, not a copy loaded again.
		assertTrue(((BitmapDrawable) head.getBackground()).getBitmap() == cut.getParcelableExtra("data"));
		// the profile opened again loads the new avatar from the server
		ImageView again = open(MainActivity.class, null).findViewById(R.id.user_head);
		// getCreatedFromResId returns -1 once the drawable is no longer a resource image, which
		// shows the avatar loaded from the server replaced the default.
		assertTrue(Host.settle(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == -1));
	}

	@Test
	public void galleryPickGoesToTheCropAndAnEmptyCropIsRefused() throws Exception {
		LoginTest.member("相册");
		MainActivity a = open(MainActivity.class, null);
		a.findViewById(R.id.user_head).performClick();
		// The negative button takes the gallery path; the picked file's Uri is sent back as the
		// result data.
		button(AlertDialog.BUTTON_NEGATIVE);
		Intent pick = forResult(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		File f = new File(a.getCacheDir(), "chosen.png");
		picture(f);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		Intent crop = forResult(a);
		assertEquals(Uri.fromFile(f), crop.getData());
		int n = ShadowToast.shownToastCount();
		// A crop result with no "data" extra must toast 修改失败 and leave the stored avatar empty.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > n));
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", SharePrefenceUtil.getMember(a).getMember_Avatar());
	}

	@Test
	public void editProfileReachesTheServerAndTheProfileShowsIt() {
		String p = LoginTest.member("旧名");
		// The controller is kept so the same MainActivity can go through pause and resume, which
		// is when it should show the edited values.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ModifyUserInfo e = open(ModifyUserInfo.class, click(main.get(), R.id.user_edit));
		assertEquals("旧名", text(e, R.id.nickName));
		type(e, R.id.nickName, "新名");
		type(e, R.id.city, "杭州");
		type(e, R.id.info, "爱钓鱼");
		e.findViewById(R.id.sex).performClick();
		// Item 1 in the sex chooser is 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(e, R.id.sex));
		assertEquals("修改成功", toast(e, R.id.submit_tv));
		assertTrue(e.isFinishing());
		main.pause().resume();
		MainActivity a = main.get();
		assertEquals("新名|杭州|爱钓鱼", text(a, R.id.userName) + "|" + text(a, R.id.user_live) + "|"
				+ text(a, R.id.user_info));
		assertEquals(View.VISIBLE, shown(a, R.id.user_sex1));
		// Clearing the stored user and logging in again with the value member returned shows that
		// the edits were saved on the server, not only on the device.
		SharePrefenceUtil.clearUser(a);
		assertEquals("登录成功", toast(LoginTest.login(null, p, "pw"), R.id.login_tv));
		Member m = SharePrefenceUtil.getMember(a);
		assertEquals("新名|女|杭州", m.getMember_Nick_Name() + "|" + m.getMemeber_Sex() + "|" + m.getMember_Address());
	}

	@Test
	public void editProfileNeedsANicknameAndShowsTheServersRefusal() {
		// With no logged-in member, an empty nickname is refused locally; a filled one reaches the
		// server, which refuses it, and the editor stays open.
		ModifyUserInfo e = open(ModifyUserInfo.class, null);
		assertEquals("请输入您的昵称", toast(e, R.id.submit_tv));
		type(e, R.id.nickName, "无主");
		assertEquals("修改失败", toast(e, R.id.submit_tv));
		assertFalse(e.isFinishing());
		assertEquals("", SharePrefenceUtil.getMember(e).getMember_Nick_Name());
	}
}
