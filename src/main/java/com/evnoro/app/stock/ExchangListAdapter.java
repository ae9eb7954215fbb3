/*
 * Read-only list of StockBean rows, with a view holder kept in each row's tag. Each row shows the
 * title with a packing label, the intro, the quantity with its unit, and the cover image.
 */
package com.evnoro.app.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnoro.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 订单里用抱抱币兑换的商品列表（只读）
 */
public class ExchangListAdapter extends BaseAdapter {
	private Context context;
	List<StockBean> list;

	public ExchangListAdapter(Context context, List<StockBean> list) {
		this.context = context;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exchang_list_item, null);
			holder.goods = (ImageView) convertView.findViewById(R.id.goods);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goods_type = (TextView) convertView
					.findViewById(R.id.goods_type);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		StockBean bean = list.get(position);
		// category_id "1" labels the item 散装; any other value labels it 零售.
		if (bean.getCategory_id().equals("1")) {
			holder.goods_name.setText(bean.getTitle() + "  |  散装");
		} else {
			holder.goods_name.setText(bean.getTitle() + "  |  零售");
		}
		holder.goods_type.setText(bean.getIntro());
		// e.g. number 3 with unit 箱 shows "x3箱".
		holder.number.setText("x" + bean.getNumber() + bean.getUnit());
		// An empty cover shows the placeholder drawable; setting it explicitly also replaces an
		// image left on a recycled row.
		if (!"".equals(bean.getCover())) {
			// Picasso cancels any earlier request for the same ImageView, so a recycled row does
			// not end up showing a stale image.
			Picasso.with(context).load(bean.getCover()).into(holder.goods);
		} else {
			holder.goods.setImageResource(R.drawable.item_imagebackground);
		}
		return convertView;
	}

	class Holder {
		ImageView goods;
		TextView goods_name, goods_type, number;
	}
}
