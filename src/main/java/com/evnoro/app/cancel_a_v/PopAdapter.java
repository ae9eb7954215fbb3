/*
 * Shows each Platform filter option as a single text row. Rows are recycled without a holder.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.model.Platform;

import java.util.List;

/**
 * 核销记录筛选弹窗的适配器，每行显示一个筛选项名称
 */
public class PopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Platform> list;

	public PopAdapter(Context context, List<Platform> list, PopupWindow pop) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item_pop layout's root must be a TextView, because the row itself is cast to one
			// when its name is set.
			convertView = mInflater.inflate(R.layout.item_pop, null);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}

}
