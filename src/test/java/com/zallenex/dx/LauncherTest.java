/*
 * Tests the manifest's launcher, the city picker, against the backend started once for the class.
 * The first test picks a city and checks that it is stored and that MyActivity opens next. The
 * second checks the grouping by letter and the letter bar's jump to a group.
 */
package com.zallenex.dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zallenex.dx.activity.MyActivity;
import com.zallenex.dx.activity.XgcxActivity;
import com.zallenex.dx.entity.DXCity;
import com.zallenex.dx.util.SharePrefenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@BeforeClass
	public static void backend() {
		Host.start();
	}

	@Test
	public void launcherShowsCitiesByLetterAndAChoiceOpensHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zallenex.dx");
		assertEquals(XgcxActivity.class.getName(), launch.getComponent().getClassName());
		XgcxActivity activity = Robolectric.buildActivity(XgcxActivity.class, launch).setup().get();
		// The list appears only after the city answer is handled, so the test waits for it instead
		// of reading it at once.
		assertTrue(Host.settle(() -> activity.findViewById(R.id.expandable) != null));
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable);
		assertEquals("B", list.getExpandableListAdapter().getGroup(0).toString());
		assertTrue(Host.texts(activity).contains("北京"));

		// Robolectric does not lay the list out on its own, so measure and layout create the rows
		// that getChildAt and the click need.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// Flat position 0 is group B's row and position 1 is its first city. That city should be
		// 北京, with area code 010.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertEquals("北京", SharePrefenceUtil.getCity(activity));
		assertEquals("010", SharePrefenceUtil.getCityCode(activity));
		assertEquals(MyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void citiesGroupUnderTheirLetterAndTouchingALetterSelectsItsGroup() {
		XgcxActivity activity = Robolectric.buildActivity(XgcxActivity.class).setup().get();
		assertTrue(Host.settle(() -> activity.findViewById(R.id.expandable) != null));
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		String groups = "";
		int cities = 0;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			groups += adapter.getGroup(g);
			// Every city must sit under the group named by its own letter.
			for (int c = 0; c < adapter.getChildrenCount(g); c++, cities++)
				assertEquals(adapter.getGroup(g), ((DXCity) adapter.getChild(g, c)).getLetter());
		}
		assertEquals("BCFGHJKLNSTWXYZ", groups);
		assertEquals(20, cities);
		// the letter bar: touching S (10th of 15 letters) brings group S to the top
		View letters = activity.findViewById(R.id.letter_view);
		letters.layout(0, 0, 30, 1500);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// At y 950 on the 1500-high bar, 950 / 1500 * 15 = 9.5, so the index is 9.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 950, 0));
		// A second layout applies the selection made by the touch, so the first visible row
		// belongs to group 9.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(9, ExpandableListView.getPackedPositionGroup(
				list.getExpandableListPosition(list.getFirstVisiblePosition())));
	}
}
