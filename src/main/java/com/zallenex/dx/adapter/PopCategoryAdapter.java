/*
 * List adapter for a popup of category names. The row whose name equals sortSelected is drawn in
 * orange and every other row in black. The list is supplied after construction through
 * setListCategory, and getCount treats an unset list as empty, so the adapter can be attached
 * before the data arrives. Matching is by name, so two categories with the same name are both
 * highlighted.
 */
package com.zallenex.dx.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallenex.dx.R;
import com.zallenex.dx.entity.Category;

import java.util.List;

/**
 * Lists the category names like TuanPopSortAdapter and highlights the one equal to
 * sortSelected. An unset list shows no rows.
 */
public class PopCategoryAdapter extends BaseAdapter {

	List<Category> listCategory;
	LayoutInflater factory;
	String sortSelected;

	public PopCategoryAdapter(LayoutInflater factory, String sortSelected) {
		this.factory = factory;
		this.sortSelected = sortSelected;
	}

	public void setListCategory(List<Category> listCategory) {
		this.listCategory = listCategory;
	}

	@Override
	public int getCount() {
		return listCategory == null ? 0 : listCategory.size();
	}

	@Override
	public Object getItem(int position) {
		return listCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = factory.inflate(R.layout.list_service_item, null);
		}
		TextView sort_type = (TextView) v.findViewById(R.id.sort_type);
		String name = listCategory.get(position).getCateName();
		sort_type.setText(name);
		// sortSelected must be non-null; a category with a null name simply does not match.
		if (sortSelected.equals(name)) {
			sort_type.setTextColor(Color.parseColor("#F48316"));
		} else {
			// A recycled row that last showed the selected item loses its orange text here.
			sort_type.setTextColor(Color.BLACK);
			v.setBackgroundDrawable(null);
		}
		return v;
	}
}
