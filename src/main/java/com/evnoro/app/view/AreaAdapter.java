/*
 * Binds a list of Area entries to a list view, one row per entry showing its getArea() text. The
 * city and county adapters reuse it by passing a nested sublist of the same areas tree.
 */
package com.evnoro.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.user.Area;

import java.util.List;

/**
 * 省份列表，一行一个名称
 */
public class AreaAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, so its size and contents are read again on every getCount
	 * and getView call.
	 */
	private List<Area> areas;

	public AreaAdapter(Context context, List<Area> areas) {
		this.mInflater = LayoutInflater.from(context);
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A fresh row is inflated only when no recycled view is passed in; either way its text
			// is set again below.
			convertView = mInflater.inflate(R.layout.item_area, null);
		}
		((TextView) convertView.findViewById(R.id.tv_area)).setText(areas.get(position).getArea());
		return convertView;
	}
}
