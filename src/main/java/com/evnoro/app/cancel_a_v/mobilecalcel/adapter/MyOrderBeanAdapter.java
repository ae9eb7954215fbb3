/*
 * Shows one MyOrderCancelBean per row, with goods name, creation time, coin amount and order
 * number. Rows are recycled through a ViewHolder kept in the view's tag, so each recycled row
 * skips the four findViewById lookups.
 */
package com.evnoro.app.cancel_a_v.mobilecalcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.mobilecalcel.bean.MyOrderCancelBean;

import java.util.List;

/**
 * 顾客未消费订单列表的适配器，列表按引用持有
 */
public class MyOrderBeanAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MyOrderCancelBean> orderList;

    public MyOrderBeanAdapter(Context context, List<MyOrderCancelBean> orderList) {
        this.mInflater = LayoutInflater.from(context);
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and looked up; a recycled row gets its four TextViews back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_order, null);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
            holder.bbcoin = (TextView) convertView.findViewById(R.id.bbcoin);
            holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrderCancelBean bean = orderList.get(position);
        holder.goods_name.setText(bean.getGoods_name());
        holder.create_time.setText(bean.getCreateTime());
        // The amount gets the "抱抱币" suffix, so a bbcoin of 50 shows as 50抱抱币.
        holder.bbcoin.setText(bean.getBbcoin() + "抱抱币");
        // The order number gets a label prefix, so an order id of 1001 shows as 订单号：1001.
        holder.order_id.setText("订单号：" + bean.getOrderId());
        return convertView;
    }

    class ViewHolder {
        TextView goods_name;
        TextView create_time;
        TextView bbcoin;
        TextView order_id;
    }
}
