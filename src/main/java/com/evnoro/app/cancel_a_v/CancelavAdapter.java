/*
 * Backs the platform grid: each cell shows the platform picture loaded with Picasso, plus a marker
 * that is visible only when that item's state flag is set. Notify swaps in the caller's list and
 * redraws, so once it has been called, getCount and getView read the activity's list directly.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnoro.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CancelavAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 偏向xml的视图获取View

    private Context context;

    private List<Cancelav> can_lists = new ArrayList<Cancelav>();

    /**
     * 优惠平台列表的适配器
     */
    public CancelavAdapter(Context cons) {

        context = cons;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return can_lists.size();
    }

    @Override
    public Object getItem(int position) {
        return can_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because items carry no numeric id of their own.
        return position;
    }

    public void Notify(List<Cancelav> can_lists) {
        // The passed list is kept by reference, so changes the caller makes later appear on the
        // next redraw.
        this.can_lists = can_lists;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell reuses the views cached in its tag, and only a new cell is inflated and
        // looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cancelav_item, null);
            holder.cancelav_image = (ImageView) convertView.findViewById(R.id.cancelav_image);
            holder.gv_layout = (RelativeLayout) convertView.findViewById(R.id.gv_layout);
            holder.icon=(ImageView) convertView.findViewById(R.id.icon_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The marker's visibility is set on every bind so a recycled cell never keeps the previous
        // item's state.
        if (can_lists.get(position).isState()) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

    // An empty picture path is skipped, because loading it would give Picasso nothing to fetch.
    if (!"".equals(can_lists.get(position).getGroup_platform_pic())){
        Picasso.with(context)
                .load(can_lists.get(position).getGroup_platform_pic())
                .into(holder.cancelav_image);
    }


        return convertView;
    }

    class ViewHolder {
        ImageView cancelav_image;
        RelativeLayout gv_layout;
        ImageView icon;
    }
}
