/*
 * Adapter for StockBean rows that starts collapsed to the first 3 rows and expands to the whole
 * list when the caller's up_layout is tapped. flage and size hold that state. The tap handler
 * flips flage, sets size and swaps the arrow image. getCount recomputes size and the toggle's
 * visibility while collapsed, and noty swaps in a new list while keeping the current mode. Each
 * bound row also records its number text in contentMap by position, and the last touched row in
 * index.
 */
package com.evnoro.app.stock;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockOrderAdapter extends BaseAdapter {
	private Context context;
	private RelativeLayout up_layout;
	private ImageView upimage;
	List<StockBean> list = new ArrayList<StockBean>();
	/**
	 * Position of the row whose number view was last touched; -1 until a touch.
	 */
	private int index = -1;
	int size = 0;
	/**
	 * true means collapsed.
	 */
	boolean flage = true;
	/**
	 * Maps a row position to its number text, seeded from the bean's number the first time that
	 * position is bound.
	 */
	private HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
	public StockOrderAdapter(Context context, final List<StockBean> list,
			RelativeLayout up_layout, final ImageView upimage) {
		this.context = context;
		this.list = list;
		this.up_layout = up_layout;
		this.upimage = upimage;
		up_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example with 5 items: the first tap sets size 5 and shows upshow2, and the
				// second tap sets size 3 and shows upshow. The toggle is visible only with more
				// than 3 items, so collapsing never leaves size above the list length.
				if (flage) {
					size = StockOrderAdapter.this.list.size();
					flage = false;
					upimage.setImageResource(R.drawable.upshow2);
				} else {
					flage = true;
					size = 3;
					upimage.setImageResource(R.drawable.upshow);
				}

				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		// While collapsed the count is recomputed on every call: it is capped at 3, and the toggle
		// shows only when there are more than 3 items. While expanded, size keeps the value set on
		// the tap or by noty.
		if (flage) {
			if (list.size() > 3) {
				size = 3;
				up_layout.setVisibility(View.VISIBLE);
			} else {
				size = list.size();
				up_layout.setVisibility(View.GONE);
			}

		}

		return size;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void noty(List<StockBean> list) {
		// Keeps the caller's list reference; getCount recalculates the collapsed count itself.
		this.list = list;
		// While expanded, the count follows the new list.
		if (!flage) {
			size = list.size();
		}
		StockOrderAdapter.this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are inflated once and reused through the Holder stored as the view's tag.
		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.stock_order_item, null);
			holder.car_style = (TextView) convertView
					.findViewById(R.id.goods_type);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.car_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.car_image = (ImageView) convertView
					.findViewById(R.id.goods);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (contentMap.get(position) == null) {
			contentMap.put(position, list.get(position).getNumber() + "");
		}

		holder.number.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches the view's normal handling.
				index = position;
				return false;
			}
		});

		holder.number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("myadapter", "文字内容已经改变,当前文字:" + s.toString());
				contentMap.put(position, s.toString());
			}
		});

		// category_id "1" gets the "散装" suffix and every other value gets "零售"; a null category_id
		// throws here.
		if (list.get(position).getCategory_id().equals("1")) {
			holder.car_name.setText(list.get(position).getTitle() + "  |  散装");
		} else {
			holder.car_name.setText(list.get(position).getTitle() + "  |  零售");
		}
		holder.car_style.setText(list.get(position).getIntro());
		holder.number.setText(list.get(position).getNumber() + "箱");
		holder.price.setText("￥" + list.get(position).getPrice());
		// An empty cover skips the load; Picasso fetches any other value asynchronously into the
		// row's image.
		if (!"".equals(list.get(position).getCover())) {
			Picasso.with(context).load(list.get(position).getCover())
			.into(holder.car_image);
		}
		

		return convertView;
	}

	class Holder {
		TextView car_style, car_name, number, price;
		ImageView car_image;
	}

}
