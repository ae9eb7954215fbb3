/*
 * Binds each BbcoinBean to an item_bbcoin_list row showing name, time and amount, with negative
 * amounts in red. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.evnoro.app.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

public class BbcoinAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	List<BbcoinBean> BbcoinBeanArrayList = new ArrayList<BbcoinBean>();
	private Context context;
	View view;
	private LodingDialog dialog;
	/**
	 * Keeps the caller's list by reference, so the caller's clear and addAll show up once it calls
	 * notifyDataSetChanged.
	 */
	public BbcoinAdapter(Context context,List<BbcoinBean> BbcoinBeanArrayList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		dialog = new LodingDialog(context, "", R.style.ShareDialog);
		this.BbcoinBeanArrayList = BbcoinBeanArrayList;
	}
	private PopupWindow popupWindow;
	@Override
	public int getCount() {
		return BbcoinBeanArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return BbcoinBeanArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the record id; callers read the record id from the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated; a reused row already carries its
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bbcoin_list, null);
	
			holder.tv_res_name = (TextView) convertView
					.findViewById(R.id.tv_res_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_res_name.setText(BbcoinBeanArrayList.get(position).getRes_name());
		holder.tv_time.setText(BbcoinBeanArrayList.get(position).getAdd_time());
		holder.tv_price.setText(BbcoinBeanArrayList.get(position).getBbcoin());
		// Both branches set a color because a reused row keeps its last one. For example, "-5" is
		// red, while "5" or "0" gets blue_1.
		if(Double.parseDouble(BbcoinBeanArrayList.get(position).getBbcoin())<0){
			holder.tv_price.setTextColor(Color.RED);
		}
		else{
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.blue_1));
		}
		return convertView;
	}
	 class ViewHolder {
		TextView tv_res_name,tv_price,tv_time;
	}
	 
}
