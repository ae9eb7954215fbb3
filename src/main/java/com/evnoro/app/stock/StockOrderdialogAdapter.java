/*
 * Shows DialogBean entries as rows with the title above the content, reusing each row through a
 * holder in its tag. A row with empty content hides its content view, which is how a title-only
 * row such as the last one is drawn.
 */
package com.evnoro.app.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnoro.app.R;

import java.util.List;

/**
 * 积分说明列表：问题加粗，下面是回答；最后一行只有联系电话
 */
public class StockOrderdialogAdapter extends BaseAdapter {
	private Context context;
	private List<DialogBean> list;

	public StockOrderdialogAdapter(Context context, List<DialogBean> list) {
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
					R.layout.stock_order_dialog_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		holder.content.setText(list.get(position).getContent());
		// Visibility is set both ways because rows are recycled; setting only GONE would leave the
		// answer hidden on a row later reused for a full entry.
		holder.content.setVisibility("".equals(list.get(position).getContent()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class Holder {
		TextView title, content;
	}
}
