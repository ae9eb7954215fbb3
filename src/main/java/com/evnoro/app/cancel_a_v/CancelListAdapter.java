/*
 * Draws each CancelBean as a row showing the good name, the add time and the bbcoin amount, with
 * the amount coloured by its sign. The adapter keeps the activity's list object, so getCount and
 * getView follow that list's current contents. Recycled rows reuse their TextViews through a
 * ViewHolder kept in the view tag.
 */
package com.evnoro.app.cancel_a_v;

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

public class CancelListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;

	List<CancelBean> cancelBeanArrayList = new ArrayList<CancelBean>();

	private Context context;

	private PopupWindow popupWindow;
	
	View view;
	
	private LodingDialog dialog;

	/**
	 * Stores the caller's list object itself, so rows added to or cleared from it by the activity
	 * appear here after notifyDataSetChanged.
	 */
	public CancelListAdapter(Context context,List<CancelBean> cancelBeanArrayList) {
		super();
		this.context=context;
		mInflater = LayoutInflater.from(context);
		dialog = new LodingDialog(context, "",R.style.ShareDialog);
		this.cancelBeanArrayList=cancelBeanArrayList;
	}

	@Override
	public int getCount() {
		return cancelBeanArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return cancelBeanArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position; nothing from the bean is used.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its TextViews are looked up only when no recycled view is passed
		// in; otherwise the cached holder is read from the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bbcoin_list, null);
			holder.tv_res_name=(TextView) convertView.findViewById(R.id.tv_res_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_res_name.setText(cancelBeanArrayList.get(position).getGood_name());
		holder.tv_time.setText(cancelBeanArrayList.get(position).getAdd_time());
		holder.tv_price.setText("+" + cancelBeanArrayList.get(position).getBbcoin()+"抱抱币");
		// bbcoin is parsed as a double to choose the colour: "-5" gives red, and "5" or "0" gives
		// blue_1.
		if(Double.parseDouble(cancelBeanArrayList.get(position).getBbcoin())<0){
			holder.tv_price.setTextColor(Color.RED);
		}else{
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.blue_1));
		}
		
		return convertView;
	}
	

	/**
	 * Caches the three TextViews found once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_res_name;

		private TextView tv_price;

		private TextView tv_time;
		
	}
}
