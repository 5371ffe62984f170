/*
 * Keeps the header view outside the list's children. The list measures it in onMeasure, places it
 * at the top left in onLayout and draws it over the rows in dispatchDraw. configureHeaderView runs
 * after each layout and each scroll. It finds the group of the first visible row, lets the adapter
 * fill the header for that group, and sets the flag that decides whether the header is drawn.
 */
package com.zallenex.dx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with a pinned header: the view given to setHeaderView is drawn at the top
 * and shows the group of the first visible row, filled by the adapter (a HeaderAdapter).
 */
public class CustomExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	/** Implemented by the adapter: shows groupPosition's title in the header view. */
	public interface HeaderAdapter {
		void configureHeader(View header, int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling. A later setOnScrollListener call replaces this
		// listener, and the header then stops following the rows.
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	/** The group shown in the pinned header, or -1 when it is hidden. */
	private int configureHeaderView() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		mHeaderVisible = false;
		// With no header, no HeaderAdapter or no rows laid out yet, the header stays hidden,
		// because mHeaderVisible was cleared just before.
		if (mHeaderView == null || !(adapter instanceof HeaderAdapter) || getChildCount() == 0) {
			return -1;
		}
		// This maps the flat position to its group. If the first visible row is the third city of
		// group 2, the packed position gives group 2.
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0 || group >= adapter.getGroupCount()) {
			return -1;
		}
		((HeaderAdapter) adapter).configureHeader(mHeaderView, group);
		mHeaderVisible = true;
		return group;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first and the header after them, so the header covers the top row.
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		configureHeaderView();
		invalidate();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
