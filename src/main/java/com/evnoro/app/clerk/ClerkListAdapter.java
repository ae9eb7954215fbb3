/*
 * Supplies ListView rows for a list of clerk records, each row showing a real name and a title
 * with its branch in parentheses. The constructor keeps the caller's list, the count and item
 * methods read it directly, and getView inflates or reuses a row and fills it from the bean at the
 * given position.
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

public class ClerkListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	List<ClerkListBean> clerkList=new ArrayList<ClerkListBean>();

	public  ClerkListAdapter(Context context,List<ClerkListBean> clerkList){
    	this.mInflater = LayoutInflater.from(context);
        this.context=context;
        // The list is shared, not copied, so changes the caller makes appear once
        // notifyDataSetChanged is called.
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
		// Ids are positions, so they shift when the list changes.
		return position;
	}
	
	class ViewHolder{
		TextView clerk_name;
		TextView clerk_address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 if (convertView == null) {
			 viewHolder=new ViewHolder();
			 convertView=mInflater.inflate(R.layout.item_clerklist, null);
			 viewHolder.clerk_name=(TextView) convertView.findViewById(R.id.clerk_name);
			 viewHolder.clerk_address=(TextView) convertView.findViewById(R.id.clerk_adress);
			 convertView.setTag(viewHolder);
		 }else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		 viewHolder.clerk_name.setText(clerkList.get(position).getRealname());
		 // For title "Manager" and branch "North" the text reads Manager(North); a null part
		 // prints as "null".
		 viewHolder.clerk_address.setText(clerkList.get(position).getTitle()+"("+clerkList.get(position).getTitle_branch()+")");
		return convertView;
	}

}
