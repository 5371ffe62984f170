/*
 * Checks that SharePrefenceUtil keeps the city, the launcher image, the user id and the member
 * fields in the app's preferences. clearUser must drop only the user data, and clear must drop the
 * user id set after it. The test also checks that Animations builds its animations from resources.
 * The alpha helper starts an animation at time 0 and samples its alpha at a chosen millisecond, so
 * each assertion pins a start or end value.
 */
package com.zallenex.dx.util;

import static com.zallenex.dx.util.SharePrefenceUtil.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.animation.*;

import com.zallenex.dx.entity.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsAndAnimationsTest {
	final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesKeepCityLauncherImageAndMemberUntilCleared() {
		setCity(c, "上海");
		setCityCode(c, "021");
		setLaucherImg(c, "http://h/l.png");
		// checkLogin becomes true only once a user id has been stored.
		assertFalse(checkLogin(c));
		setUserID(c, "7");
		assertTrue(checkLogin(c));
		Member m = new Member();
		m.setMember_Nick_Name("鱼");
		m.setMemeber_Sex("男");
		m.setMember_Address("北京");
		m.setMember_Avatar("http://h/a.png");
		m.setMember_Phone("138");
		m.setMember_Info("i");
		setUser(c, m);
		// The second member has the nick name "null" and an empty sex, and leaves the other fields
		// unset. The assertion below shows that none of this overwrites the values already stored.
		m = new Member();
		m.setMember_Nick_Name("null");
		m.setMemeber_Sex("");
		setUser(c, m);
		m = getMember(c);
		assertEquals("鱼男北京http://h/a.png138i", m.getMember_Nick_Name() + m.getMemeber_Sex()
				+ m.getMember_Address() + m.getMember_Avatar() + m.getMember_Phone() + m.getMember_Info());
		assertEquals("7", getUserID(c));
		// clearUser removes the user id and member fields but keeps the city, the city code and
		// the launcher URL.
		clearUser(c);
		assertFalse(checkLogin(c));
		assertEquals("", getMember(c).getMember_Nick_Name());
		assertEquals("上海021http://h/l.png", getCity(c) + getCityCode(c) + getLaucherUrl(c));
		setUserID(c, "8");
		clear(c);
		assertFalse(checkLogin(c));
	}

	private static float alpha(Animation a, long time) {
		Transformation t = new Transformation();
		a.setStartTime(0);
		a.getTransformation(time, t);
		return t.getAlpha();
	}

	@Test
	public void animationsLoadFromResources() {
		Animations an = new Animations(c);
		// The gone animation has faded to 0 by 500 ms, and the show animation starts from 0.
		assertEquals(0f, alpha(an.alphaAnimations_gone(), 500), 0);
		assertEquals(0f, alpha(an.alphaAnimations_show(), 0), 0);
		assertEquals(0f, alpha(an.A_Animation(), 500), 0);
		// Each call loads a fresh animation, so callers do not share state.
		assertNotSame(an.A_Animation(), an.A_Animation());
		assertTrue(an.s_Animation() instanceof ScaleAnimation);
		assertTrue(an.r_Animation() instanceof RotateAnimation);
		assertTrue(an.t_Animation() instanceof TranslateAnimation);
	}
}
