/*
 * Turns the list activity's shared record list into rows of item_bbcoin_list. Each row shows the
 * good name, add_time and the bbcoin amount, coloured by its sign. getView reuses convertView and
 * its ViewHolder tag, so findViewById runs only when a row is first inflated. getCount and getItem
 * read the caller's list directly, so changes the activity makes appear after
 * notifyDataSetChanged.
 */
package com.evnoro.app.clerk;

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

public class ClerkCancelListAdapter extends BaseAdapter {
    private Context context;


    private LayoutInflater mInflater = null;

    /**
     * Replaced in the constructor by the caller's list; the ArrayList created here is only the
     * field's initial value.
     */
    List<ClerkCancelBean> cancelBeanArrayList = new ArrayList<ClerkCancelBean>();

    View view;

    private PopupWindow popupWindow;

    private LodingDialog dialog;

    public ClerkCancelListAdapter(Context context, List<ClerkCancelBean> cancelBeanArrayList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Created here but not used by any method below.
        dialog = new LodingDialog(context, "", R.style.ShareDialog);
        this.cancelBeanArrayList = cancelBeanArrayList;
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
        // The row id is the position, not the record's id field.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_bbcoin_list, null);
            holder.tv_res_name = (TextView) convertView.findViewById(R.id.tv_res_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as the tag, so no lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_res_name.setText(cancelBeanArrayList.get(position).getGood_name());
        holder.tv_time.setText(cancelBeanArrayList.get(position).getAdd_time());
        // The "+" prefix and coin suffix are added to every row, whatever the amount's sign.
        holder.tv_price.setText("+" + cancelBeanArrayList.get(position).getBbcoin() + "抱抱币");
        // bbcoin must parse as a number; a non-numeric or null value throws here. Negative amounts
        // are shown in red, all others in blue_1.
        if (Double.parseDouble(cancelBeanArrayList.get(position).getBbcoin()) < 0) {
            holder.tv_price.setTextColor(Color.RED);
        } else {
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.blue_1));
        }
        return convertView;
    }

    /**
     * Caches the three TextViews of one inflated row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_res_name, tv_time, tv_price;
    }
}
