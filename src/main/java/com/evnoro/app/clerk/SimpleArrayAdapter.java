/*
 * Supplies one-line rows for a shop picker popup, showing the name of each SelectShopBean. getView
 * inflates item_clerkshop_popspan only when no recycled view is supplied and otherwise reuses the
 * TextView cached in the view's ViewHolder tag.
 */
package com.evnoro.app.clerk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnoro.app.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleArrayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	List<SelectShopBean> clerkList=new ArrayList<SelectShopBean>();

	public  SimpleArrayAdapter(Context context,List<SelectShopBean> clerkList){
    	this.mInflater = LayoutInflater.from(context);
        this.context=context;
        // The list is kept by reference, so the caller's edits show after notifyDataSetChanged.
        this.clerkList=clerkList;
    }
	@Override
	public int getCount() {
		return clerkList.size();
	}

	@Override
	public Object getItem(int position) {
		return clerkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions and are not stable across changes.
		return position;
	}
	
	class ViewHolder{
		TextView clerk_shop_span;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 if (convertView == null) {
			 viewHolder=new ViewHolder();
			 convertView=mInflater.inflate(R.layout.item_clerkshop_popspan, null);
			 viewHolder.clerk_shop_span=(TextView) convertView.findViewById(R.id.clerk_shop_span);
			 convertView.setTag(viewHolder);
		 }else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		 viewHolder.clerk_shop_span.setText(clerkList.get(position).getName());
		 
		return convertView;
	}

}
