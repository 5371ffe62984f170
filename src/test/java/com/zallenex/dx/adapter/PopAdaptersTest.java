/*
 * Checks, under Robolectric, that the sort and category popup adapters mark the chosen row by its
 * text colour. The row helper renders a row through getView and reduces it to its text plus a star
 * when the colour is not black. Each assertion therefore names both the label and whether that row
 * is highlighted.
 */
package com.zallenex.dx.adapter;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.*;

import com.zallenex.dx.activity.UILApplication;
import com.zallenex.dx.entity.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopAdaptersTest {
	final LayoutInflater inf = LayoutInflater.from(RuntimeEnvironment.getApplication());

	/**
	 * Passes back the view from the previous call as the convertView, so every call after the
	 * first also checks that the adapter fills a recycled row correctly. The array lets the helper
	 * hand that view back to the caller.
	 */
	private static String row(BaseAdapter a, int i, TextView[] v) {
		v[0] = (TextView) a.getView(i, v[0], null);
		return v[0].getText() + (v[0].getCurrentTextColor() == Color.BLACK ? "" : "*");
	}

	@Test
	public void sortRowsHighlightTheChosenOne() {
		TuanPopSortAdapter a = new TuanPopSortAdapter(inf, UILApplication.DEFAULT_SORT);
		TextView[] v = new TextView[1];
		// With DEFAULT_SORT the highlighted row is index 1, the nearest-distance entry, while rows
		// 0 and 2 stay black.
		assertEquals(4, a.getCount());
		assertEquals("默认排序", row(a, 0, v));
		assertEquals("距离最近*", row(a, 1, v));
		// Pins the exact highlight colour, which the star alone does not check.
		assertEquals(0xFFF48316, v[0].getCurrentTextColor());
		assertEquals("费用低到高", row(a, 2, v));
		assertEquals("费用高到低", a.getItem(3));
	}

	@Test
	public void categoryRowsHighlightTheChosenOne() {
		PopCategoryAdapter a = new PopCategoryAdapter(inf, "湖库");
		// Before a list is set the adapter has no rows, even though a chosen name was given.
		assertEquals(0, a.getCount());
		a.setListCategory(Category.getListCate("{\"resutObject\":[{\"uplabel_id\":\"1\",\"labelName\":\"湖库\"},"
				+ "{\"uplabel_id\":\"2\",\"labelName\":\"河流\"}]}"));
		TextView[] v = new TextView[1];
		// getListCate puts an all-sites entry with an empty id ahead of the parsed labels (see
		// ParsersTest.categoryList), so two labels give three rows. The chosen "湖库" row is
		// highlighted by name.
		assertEquals(3, a.getCount());
		assertEquals("所有渔场", row(a, 0, v));
		assertEquals("湖库*", row(a, 1, v));
		assertEquals("河流", row(a, 2, v));
		assertEquals("2", ((Category) a.getItem(2)).getCateId());
	}
}
