/*
 * Adapter for a list of four fixed sort options. The row whose text exactly matches the
 * sortSelected string given to the constructor is drawn in orange, and every other row in black
 * with its background removed.
 */
package com.zallenex.dx.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallenex.dx.R;

public class TuanPopSortAdapter extends BaseAdapter{

	String[] sort={"默认排序","距离最近","费用低到高","费用高到低"};
	LayoutInflater factory;
	String sortSelected;

	public TuanPopSortAdapter(LayoutInflater factory,String sortSelected){
		this.factory=factory;
		this.sortSelected=sortSelected;
	}

	@Override
	public int getCount() {
		return sort.length;
	}

	@Override
	public Object getItem(int position) {
		return sort[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if(v==null){
			// Inflates a row only when no recycled view is passed in; otherwise the given row is
			// reused.
			v=factory.inflate(R.layout.list_service_item, null);
		}
		TextView sort_type=(TextView) v.findViewById(R.id.sort_type);
		sort_type.setText(sort[position]);
		// sortSelected must not be null, since equals is called on it; the match is an exact
		// string comparison.
		if(sortSelected.equals(sort[position])){
			sort_type.setTextColor(Color.parseColor("#F48316"));
		}else{
			sort_type.setTextColor(Color.BLACK);
			v.setBackgroundDrawable(null);
		}
		return v;
	}


}
