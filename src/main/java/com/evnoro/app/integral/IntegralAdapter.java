/*
 * Draws one row per points-history entry from a list that the caller supplies through Noty. Noty
 * keeps the caller's list reference and redraws. getView reuses rows through a Holder stored as
 * the view tag. Each row shows the time, a signed score with a matching icon and colour, and the
 * item name, joined to the content when there is any.
 */
package com.evnoro.app.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnoro.app.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until the first Noty. After that it is the caller's own list.
     */
    private List<Integral> integrals = new ArrayList<Integral>();
    private Context context;

    public IntegralAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return integrals.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the entry at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void Noty(List<Integral> integrals) {
        // The list is kept by reference, not copied. Later changes the caller makes show up on the
        // next notify.
        this.integrals = integrals;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integral_item, null);
            holder.integral_time = (TextView) convertView.findViewById(R.id.integral_time);
            holder.stock_context = (TextView) convertView.findViewById(R.id.stock_context);
            holder.integral_style = (ImageView) convertView.findViewById(R.id.integral_style);
            holder.score = (TextView) convertView.findViewById(R.id.score);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.integral_time.setText(integrals.get(position).getAdd_time());
        // A minus of 0 marks a gain: a score of 50 shows "+50" with the normal icon and title
        // colour. Otherwise the minus value is printed as it is, with the red colour and the
        // deduction icon.
        if (integrals.get(position).getMinus() == 0) {
            holder.score.setText("+" + integrals.get(position).getScore());
            holder.integral_style.setImageResource(R.drawable.message_zhengchang);
            holder.stock_context.setTextColor(context.getResources().getColor(R.color.public_title_background));
        } else {
            holder.score.setText(integrals.get(position).getMinus() + "");
            holder.stock_context.setTextColor(context.getResources().getColor(R.color.public_red));
            holder.integral_style.setImageResource(R.drawable.message_kou);
        }
        // An empty content shows only res_name. Otherwise the row reads name, then an em dash,
        // then the content.
        if(integrals.get(position).getContent().equals("")){
            holder.stock_context.setText(integrals.get(position).getRes_name());
        }else{
            holder.stock_context.setText(integrals.get(position).getRes_name() + "—" + integrals.get(position).getContent());
        }

        return convertView;
    }

    class Holder {
        TextView integral_time;
        TextView stock_context;
        ImageView integral_style;
        TextView score;
    }
}
