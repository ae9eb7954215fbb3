/*
 * Supplies rows for a selectable clerk list, each showing a count, the clerk's real name, a store
 * name and a bbcoin balance. getView inflates the row layout only when no recycled view is given
 * and caches its four TextViews in a ViewHolder tag. On every call it then rebinds all four values
 * and colors the balance by its sign.
 */
package com.evnoro.app.clerk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnoro.app.R;

import java.util.ArrayList;
import java.util.List;

public class ClerkSelectListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	List<ClerkSelectBean> clerklists=new ArrayList<ClerkSelectBean>();

	public  ClerkSelectListAdapter(Context context,List<ClerkSelectBean> clerklist){
    	this.mInflater = LayoutInflater.from(context);
        this.context=context;
        // The caller's list is shared by reference; no copy is made.
        this.clerklists=clerklist;
    }
	@Override
	public int getCount() {
		return clerklists.size();
	}

	@Override
	public Object getItem(int position) {
		return clerklists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions and change when the list changes.
		return position;
	}
	
	class ViewHolder{
		TextView cancel_time_selectlist;
		TextView clerk_selectlist_name;
		TextView clerk_selectlist_address;
		TextView clerk_selectlist_bbcoin;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 if (convertView == null) {
			 viewHolder=new ViewHolder();
			 convertView=mInflater.inflate(R.layout.item_clerklist_select, null);
			 viewHolder.cancel_time_selectlist=(TextView) convertView.findViewById(R.id.cancel_time_selectlist);
			 viewHolder.clerk_selectlist_name=(TextView) convertView.findViewById(R.id.clerk_selectlist_name);
			 viewHolder.clerk_selectlist_address=(TextView) convertView.findViewById(R.id.clerk_selectlist_address);
			 viewHolder.clerk_selectlist_bbcoin=(TextView) convertView.findViewById(R.id.clerk_selectlist_bbcoin);
			 convertView.setTag(viewHolder);
		 }else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		 viewHolder.cancel_time_selectlist.setText(clerklists.get(position).getHx_count());
		 viewHolder.clerk_selectlist_name.setText(clerklists.get(position).getRealname());
		 // The address column shows the store name as it arrives.
		 viewHolder.clerk_selectlist_address.setText(clerklists.get(position).getStore_name());
		 viewHolder.clerk_selectlist_bbcoin.setText(clerklists.get(position).getBbcoin());
		 // parseDouble throws on a null or non-numeric bbcoin, so each value must be a number;
		 // "-3.5" turns red while "0" or "12" use blue_1.
		 if(Double.parseDouble(clerklists.get(position).getBbcoin())<0){
			 viewHolder.clerk_selectlist_bbcoin.setTextColor(Color.RED); 
		 }else{
			 // The color is set in both branches because a recycled row would otherwise keep red
			 // from an earlier negative item.
			 viewHolder.clerk_selectlist_bbcoin.setTextColor(context.getResources().getColor(R.color.blue_1)); 
		 }
		 
		return convertView;
	}

}
