/*
 * Shows each SelectShopBean as a row with its name and a checkbox reflecting its check state. Rows
 * are recycled through a ViewHolder kept in the tag, so a recycled row skips its lookups. The
 * bound check state is re-read from the bean on every getView.
 */
package com.evnoro.app.clerk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnoro.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stores with a checkbox each (multiple choice); the caller's list is kept by reference.
 */
public class ClerkListShopPopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * The initial empty list is replaced by the caller's list in the constructor.
	 */
	List<SelectShopBean> shopList=new ArrayList<SelectShopBean>();

	public  ClerkListShopPopAdapter(Context context,List<SelectShopBean> shopList){
    	this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.shopList=shopList;
    }
	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView shop_name;
		CheckBox cb_check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 // Only a new row is inflated and looked up; a recycled row gets its views back from the
		 // tag.
		 if (convertView == null) {
			 viewHolder=new ViewHolder();
			 convertView=mInflater.inflate(R.layout.item_clerkshop_pop, null);
			 viewHolder.shop_name=(TextView) convertView.findViewById(R.id.shop_name);
			 viewHolder.cb_check=(CheckBox) convertView.findViewById(R.id.cb_check);
			 convertView.setTag(viewHolder);
		 }else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		 // Name and check state are both rebound on every call, so a recycled row never keeps the
		 // previous store's values.
		 viewHolder.shop_name.setText(shopList.get(position).getName());
		 // The checkbox only mirrors ischecked(); the activity's row click writes the bean.
		 viewHolder.cb_check.setChecked(shopList.get(position).ischecked());
		return convertView;
	}

}
