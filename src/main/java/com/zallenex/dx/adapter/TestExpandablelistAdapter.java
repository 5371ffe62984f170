/*
 * Expandable list adapter for cities grouped under index letters. letters and cities are parallel
 * lists: the group at index i is labelled letters.get(i) and its children are the DXCity entries
 * of cities.get(i), so both lists must be the same length. Group rows and the pinned header of
 * CustomExpandableListView are both filled by configureHeader, so the floating header shows the
 * same letter as the group row it stands over.
 */
package com.zallenex.dx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zallenex.dx.R;
import com.zallenex.dx.entity.DXCity;
import com.zallenex.dx.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities grouped by letter: group i shows letters.get(i), its children the cities of
 * cities.get(i). Also fills the pinned header of CustomExpandableListView.
 */
public class TestExpandablelistAdapter extends BaseExpandableListAdapter implements
		CustomExpandableListView.HeaderAdapter {

	LayoutInflater inflater;
	List<String> letters;
	List<List<DXCity>> cities;

	/**
	 * The list view and the per-letter image lists are taken as the screen passes them; the rows
	 * show no images.
	 */
	public TestExpandablelistAdapter(Context context, ExpandableListView listView,
			List<String> letters, List<List<DXCity>> cities, List<ArrayList<Integer>> images) {
		this.inflater = LayoutInflater.from(context);
		this.letters = letters;
		this.cities = cities;
	}

	@Override
	public int getGroupCount() {
		return letters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty city list has no children but still shows its letter.
		return cities.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return letters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cities.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group. hasStableIds returns false, so the list does not
		// rely on them being unique.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandablelist_group_item, parent, false);
		}
		configureHeader(convertView, groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandablelist_child_item, parent, false);
		}
		TextView tv_pp = (TextView) convertView.findViewById(R.id.tv_pp);
		// Only the city name is shown: group 2, child 0 shows the first city under the third
		// letter.
		tv_pp.setText(cities.get(groupPosition).get(childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets city rows receive click events.
		return true;
	}

	/** Shows the letter of groupPosition in a group row or in the pinned header. */
	public void configureHeader(View header, int groupPosition) {
		((TextView) header.findViewById(R.id.group_tv)).setText(letters.get(groupPosition));
	}
}
