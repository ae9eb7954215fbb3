/*
 * Shows one ChannelBean per row, with its platform name and picture. Rows are recycled through a
 * ViewHolder kept in the view's tag. Pictures are loaded asynchronously by Picasso into the row's
 * ImageView.
 */
package com.evnoro.app.cancel_a_v;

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
 * 核销渠道列表的适配器，每行显示渠道图片和名称；列表按引用持有
 */
public class CancelavNewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<ChannelBean> channelBeans;

	public CancelavNewAdapter(Context context, List<ChannelBean> channelBeans) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.channelBeans = channelBeans;
	}

	@Override
	public int getCount() {
		return channelBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return channelBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list's order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its two child views looked up only once; recycled rows get
		// them back from the tag without another findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cancelav_new, null);
			holder.channel_image = (ImageView) convertView.findViewById(R.id.channel_image);
			holder.channel_name = (TextView) convertView.findViewById(R.id.channel_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChannelBean bean = channelBeans.get(position);
		holder.channel_name.setText(bean.getGroup_platform_name());
		// 图片地址为空时不加载
		if (!"".equals(bean.getGroup_platform_pic())) {
			// Picasso loads the image asynchronously and binds it to this ImageView, so a recycled
			// row is given the new row's image.
			Picasso.with(context).load(bean.getGroup_platform_pic()).into(holder.channel_image);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView channel_image;
		TextView channel_name;
	}
}
