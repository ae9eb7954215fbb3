/*
 * Supplies rows for a date-selection popup list, where each row shows a SelectDateHxBean's name
 * with a checkbox that mirrors its checked flag. Rows are inflated once and reused through a
 * ViewHolder stored in the view's tag, so getView only rebinds the text and the check state.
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

public class ClerkListDatePopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	List<SelectDateHxBean> clerkDHList=new ArrayList<SelectDateHxBean>();

	public  ClerkListDatePopAdapter(Context context,List<SelectDateHxBean> clerkDate){
    	this.mInflater = LayoutInflater.from(context);
        this.context=context;
        // The caller's list is held by reference, so toggling a bean's flag and calling
        // notifyDataSetChanged redraws its checkbox.
        this.clerkDHList=clerkDate;
    }
	@Override
	public int getCount() {
		return clerkDHList.size();
	}

	@Override
	public Object getItem(int position) {
		return clerkDHList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView clerk_date;
		CheckBox cb_checkdate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 if (convertView == null) {
			 viewHolder=new ViewHolder();
			 convertView=mInflater.inflate(R.layout.item_clerkdate_pop, null);
			 viewHolder.clerk_date=(TextView) convertView.findViewById(R.id.clerk_date);
			 viewHolder.cb_checkdate=(CheckBox) convertView.findViewById(R.id.cb_checkdate);
			 convertView.setTag(viewHolder);
		 }else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		 viewHolder.clerk_date.setText(clerkDHList.get(position).getName());
		 
		 // Both branches are needed because a reused row keeps the previous item's check state; no
		 // listener is attached, so the checkbox only reflects the bean.
		 if(clerkDHList.get(position).isChecked()){
			 viewHolder.cb_checkdate.setChecked(true);
		 }else{
			 viewHolder.cb_checkdate.setChecked(false);
		 }
		return convertView;
	}

}
