/*
 * Binds a list of Activity records to item_activity rows using the view-holder pattern. Each
 * inflated row keeps its three child views in its tag, so a recycled row skips findViewById. The
 * adapter holds the caller's list reference, so changes to that list show up after
 * notifyDataSetChanged. Preview images load asynchronously through Picasso.
 */
package com.evnoro.app.message;

import android.content.Context;
import android.text.TextUtils;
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
 * 活动列表：预览图、标题、日期
 */
public class ActivityAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Activity> lists;

    public ActivityAdapter(Context context, List<Activity> lists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating without a parent drops the layout parameters of the layout's root element.
            convertView = mInflater.inflate(R.layout.item_activity, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Activity activity = lists.get(position);
        holder.tv_title.setText(activity.getTitle());
        holder.tv_time.setText(activity.getAdd_time());
        // 没有预览图时清掉复用行留下的旧图
        if (TextUtils.isEmpty(activity.getPreview_pic())) {
            holder.iv_img.setImageDrawable(null);
        } else {
            // fit() waits until the ImageView has been measured and then resizes the image to its
            // bounds, so the view needs a non-zero size.
            Picasso.with(context).load(activity.getPreview_pic()).fit().into(holder.iv_img);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_title, tv_time;
    }
}
