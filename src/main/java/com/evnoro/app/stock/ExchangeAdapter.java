/*
 * Lets the user pick quantities of stock items to buy with a coin balance, and keeps a
 * remaining-balance label and a total-count label up to date. Quantities live on the StockBean
 * objects themselves. The minus and plus controls, the quantity field's watcher and the public
 * getters all read and write those beans. Quantity changes recompute the remaining balance through
 * getAllpricce, which also refreshes the count label and the all field. The button handlers then
 * call notifyDataSetChanged so getView rebinds the rows from the beans. Callers read the selection
 * afterwards through getList, getexList, getNext, getCategory and getAllnumber.
 */
package com.evnoro.app.stock;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExchangeAdapter extends BaseAdapter  {
	private Context context;

	ListView listView;
	/**
	 * This is the caller's list itself, assigned in the constructor, so quantities set here are
	 * visible in the list the caller passed in.
	 */
	List<StockBean> stock;
	private int index = -1;
	private HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
	/**
	 * Both labels belong to the caller's layout. text_money gets the remaining balance and
	 * allnumber_tv the total item count.
	 */
	TextView text_money;
	TextView allnumber_tv;
	/**
	 * category changes only when a getNext call finds more than one unit in category "1";
	 * otherwise it keeps its old value. all is the total quantity from the last getAllpricce call.
	 */
	int category = 0;
	int all = 0;
	Holder holder;
	/**
	 * "#.00" always gives two decimals but no leading zero, so 0.5 prints as ".50" and 0 prints as
	 * ".00". Locale.US keeps the '.' that ExchangeActivity parses back from text_money.
	 */
	DecimalFormat     nf   = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
	Button stock_button;
	public ExchangeAdapter(Context context, List<StockBean> stock,
						   TextView text_money,Button stock_button,TextView allnumber_tv) {
		super();
		this.context = context;
		this.stock = stock;
		this.text_money = text_money;
		this.stock_button = stock_button;
		this.allnumber_tv = allnumber_tv;
	}

	@Override
	public int getCount() {
		return stock.size();
	}

	@Override
	public Object getItem(int position) {
		return stock.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies every item, zero quantities included, into a new list and returns that list's
	 * toString, so the text format comes from StockBean.toString.
	 */
	public String getList() {

		List<StockBean> lists = new ArrayList<StockBean>();

		for (int i = 0; i < stock.size(); i++) {

			lists.add(stock.get(i));
		}

		return lists.toString();
	}

	/**
	 * Works like getList but skips items whose quantity is 0. For example, quantities 2, 0 and 1
	 * give a string with two elements.
	 */
	public String getexList() {

		List<StockBean> lists = new ArrayList<StockBean>();

		for (int i = 0; i < stock.size(); i++) {

			if (stock.get(i).getNumber() != 0) {
				lists.add(stock.get(i));
			}

		}

		return lists.toString();
	}

	public int getCategory(){
		return category;
	}

	public int getAllnumber(){
		return all;
	}

	/**
	 * Sorts the selection into a code. It returns 1 when items with category_id "1" add up to more
	 * than one unit, and stores that sum in category. It returns 2 when they add up to exactly one
	 * unit, even if other items are picked. Otherwise it returns 3 if any item has a quantity and
	 * 4 if nothing is picked. Example: two category "1" items at quantity 1 each give 1, with
	 * category set to 2.
	 */
	public int getNext(){

		int ca = 0;


		for (int i = 0; i <stock.size();i++){

			if (stock.get(i).getCategory_id().equals("1")){

				ca += stock.get(i).getNumber();

			}

		}

		if (ca>1){
			category = ca;
			return 1;
		}else if (ca == 1){

			return 2;
		}else {


			int allnumber = 0;

			for (int i = 0; i <stock.size();i++){

				allnumber += stock.get(i).getNumber();
			}

			if (allnumber>0){
				return 3;
			}else {
				return 4;
			}

		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StockBean bean = stock.get(position);
		// A local holder, so the listeners below reach this row's views and not the last bound row's.
		final Holder holder;
		// Only a new row inflates and looks up its child views; a recycled row reuses the Holder
		// stored as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exchange_item, null);
			holder = new Holder();
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goods_type = (TextView) convertView
					.findViewById(R.id.goods_type);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.price_no = (TextView) convertView
					.findViewById(R.id.price_no);
			holder.number_tv = (TextView) convertView
					.findViewById(R.id.number_tv);
			holder.xiang = (TextView) convertView.findViewById(R.id.xiang);
			holder.subtract = (RelativeLayout) convertView
					.findViewById(R.id.subtract);
			holder.number = (EditText) convertView.findViewById(R.id.number);
			holder.add = (RelativeLayout) convertView.findViewById(R.id.add);
			holder.goods = (ImageView) convertView.findViewById(R.id.goods);
			holder.add_image = (ImageView) convertView
					.findViewById(R.id.add_image);
			holder.subtract_image = (ImageView) convertView
					.findViewById(R.id.subtract_image);
			holder.right_icon = (ImageView) convertView
					.findViewById(R.id.right_icon);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A price of 0 marks an item that cannot be exchanged. Its price line shows a notice and
		// the add control is switched off.
		if (Double.parseDouble(stock.get(position).getBbcoin()) == 0){

			holder.price.setText("该商品暂不支持兑换");
			holder.add.setClickable(false);
			holder.add_image.setImageResource(R.drawable.add_iconno);

		}else {

			holder.price.setText(stock.get(position).getBbcoin() + "抱抱币");
		}



		holder.xiang.setText(stock.get(position).getUnit());
		holder.goods_name.setText(stock.get(position).getTitle() + "  |  "+stock.get(position).getCategory_name());
		holder.goods_type.setText(stock.get(position).getIntro());

		// An empty cover URL shows the placeholder drawable instead of asking Picasso to load
		// anything.
		if (!"".equals(stock.get(position).getCover())) {

			Picasso.with(context).load(stock.get(position).getCover())
					.into(holder.goods);
		} else {
			holder.goods.setImageResource(R.drawable.item_imagebackground);
		}
		int number = stock.get(position).getNumber();
		// At quantity 0 the minus control is greyed and disabled, so no bound row offers a
		// decrement below zero.
		if (number == 0) {
			holder.subtract_image.setImageResource(R.drawable.subtract_iocn2);
			holder.subtract.setClickable(false);
		} else {
			holder.subtract_image.setImageResource(R.drawable.subtract_iocn);
			holder.subtract.setClickable(true);
		}

		// The listeners capture this position and the local holder and are set again on every
		// bind, so a recycled row acts on the item it currently shows.
		holder.subtract.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the quantity from the bean at click time, because typing or other
						// handlers may have changed it since the bind.
						int number = stock.get(position).getNumber();
						if (number == 0) {
							holder.subtract_image
									.setImageResource(R.drawable.subtract_iocn2);
							holder.subtract.setClickable(false);
						} else {
							number--;
							stock.get(position).setNumber(number);
						}
						// Recomputing the balance also rewrites the count label. The rebind then
						// redraws this row's number and icons.
						text_money.setText(nf.format(getAllpricce()) + "抱抱币");
						notifyDataSetChanged();
					}
				});
		holder.add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A zero-priced item never gains quantity; the click only disables the add
						// control again.
						if (Double.parseDouble(stock.get(position).getBbcoin()) == 0){

							holder.add.setClickable(false);
							holder.add_image.setImageResource(R.drawable.add_iconno);
						}else {

							int number = stock.get(position).getNumber();
							number++;
							stock.get(position).setNumber(number);
							// The increment is applied first and undone if the balance would go
							// below zero. Example: with a balance of 100 and a price of 30, going
							// from 3 to 4 leaves -20, so the quantity returns to 3 and a toast
							// appears.
							if (getAllpricce()<0){

								stock.get(position).setNumber(  number -1);
								Utils.showShortToast(context,"亲  抱抱币不够了");

							}
							text_money.setText(nf.format(getAllpricce()) + "抱抱币");
							notifyDataSetChanged();
						}
						notifyDataSetChanged();
					}
				});
		// Off-sale rows hide the price, disable adding, and show the read-only number_tv instead
		// of the editable field.
		if (stock.get(position).getIs_sale().equals("0")) {// 下架
			holder.price_no.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.GONE);
			holder.add_image.setImageResource(R.drawable.add_iconno);
			holder.add.setClickable(false);

			holder.number_tv.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.GONE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
			holder.price_no.setVisibility(View.GONE);

			if (Double.parseDouble(stock.get(position).getBbcoin()) == 0){
				holder.add_image.setImageResource(R.drawable.add_iconno);
			}else {
				holder.add.setClickable(true);
				holder.add_image.setImageResource(R.drawable.add_icon);
			}

			holder.number.setVisibility(View.VISIBLE);
			holder.number_tv.setVisibility(View.GONE);
		}

		// The watcher from the previous bind is removed before setText. Otherwise writing this
		// item's quantity would fire a watcher that still points at the row's former position and
		// store the value in the wrong bean.
		if (holder.number.getTag() instanceof TextWatcher) {
			holder.number.removeTextChangedListener((TextWatcher) holder.number
					.getTag());

		}

		// A quantity of 0 shows as an empty field, and the watcher reads an empty field back as 0.
		if (stock.get(position).getNumber() == 0) {

			holder.number.setText("");
		} else {
			holder.number.setText(stock.get(position).getNumber() + "");
		}

		// Focus follows the bean flag set by check, because notifyDataSetChanged rebinds every row
		// and would otherwise lose track of the field being typed in. The cursor is placed after a
		// non-zero quantity.
		if (stock.get(position).isFocus()) {
			if (!holder.number.isFocused()) {
				holder.number.requestFocus();
			}
			String content = stock.get(position).getNumber() + "";
			if (!content.equals("0")) {
				holder.number.setSelection(TextUtils.isEmpty(content) ? 0
						: content.length());
			}
		} else {
			if (holder.number.isFocused()) {
				holder.number.clearFocus();
			}
		}
		// When the touch is released, the touched item becomes the only focused bean. Returning
		// false lets the EditText still process the touch itself.
		holder.number.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean hasFocus = stock.get(position).isFocus();

					check(position);

					if (!hasFocus && !holder.number.isFocused()) {
						holder.number.requestFocus();

						holder.number.onWindowFocusChanged(true);
					}
				}
				return false;
			}
		});

		// The watcher is added only after this bind's text is set, so it reacts to user edits and
		// to its own corrections, not to the bind.
		TextWatcher watcher = new SimpeTextWather() {
			public void afterTextChanged(Editable s) {
				// Clearing the field sets the quantity to 0 and disables minus; the balance label
				// is not recomputed in this branch.
				if (TextUtils.isEmpty(s)) {
					holder.subtract.setClickable(false);
					holder.subtract_image
							.setImageResource(R.drawable.subtract_iocn2);
					stock.get(position).setNumber(0);
				} else {
					holder.subtract.setClickable(true);
					holder.subtract_image
							.setImageResource(R.drawable.subtract_iocn);
					// Text beyond int range puts the field back to the last quantity, which runs
					// this watcher again.
					try {
						stock.get(position).setNumber(Integer.valueOf(s.toString()));
					} catch (NumberFormatException e) {
						s.replace(0, s.length(), stock.get(position).getNumber() + "");
						return;
					}
					// Within budget only the balance label changes and the row is not rebound, so
					// the field keeps its text and cursor.
					if (getAllpricce() >= 0) {
						text_money.setText(nf.format(getAllpricce()) + "抱抱币");
					} else {
						// largest quantity of this item the remaining balance can cover
						Double maxNumber = (getAllpricce() + stock.get(position)
								.getNumber()
								* Double.parseDouble(stock.get(position).getBbcoin()))
								/ Double.parseDouble(stock.get(position).getBbcoin());
						// Example: with a balance of 100 and a price of 30, typing 5 leaves -50.
						// Then (-50 + 150) / 30 = 3.33, which floors to 3, and the rebind writes 3
						// into the field.
						stock.get(position).setNumber((int) Math.floor(maxNumber));
						text_money.setText(nf.format(getAllpricce()) + "抱抱币");
						notifyDataSetChanged();

						Utils.showShortToast(context, "亲  抱抱币最多只够买" + (int) Math.floor(maxNumber)
								+ "个哦");

					}
				}
			}
		};
		holder.number.addTextChangedListener(watcher);
		holder.number.setTag(watcher);
		return convertView;
	}

	/**
	 * Leaves the given position as the only bean with the focus flag, so at most one row requests
	 * focus on the next bind.
	 */
	private void check(int position) {
		for (StockBean bean : stock) {
			bean.setFocus(false);
		}
		stock.get(position).setFocus(true);
	}

	/**
	 * Caches one row's child views in the row's tag so that rebinding skips findViewById.
	 */
	public static class Holder {
		TextView goods_name;
		TextView goods_type;
		TextView price;
		TextView price_no;
		TextView number_tv;
		TextView xiang;
		RelativeLayout subtract;
		EditText number;
		RelativeLayout add;
		ImageView goods;
		ImageView subtract_image;
		ImageView add_image;
		ImageView right_icon;
		LinearLayout linear;
	}

	/**
	 * Returns the stored "bbcoin" balance minus the total price of all chosen quantities, with the
	 * total rounded to two decimals first. As side effects it sets all and writes the count label.
	 * Example: 2 at "12.5" plus 1 at "0.333" comes to 25.333, rounded to 25.33, so a balance of
	 * "100" gives 74.67.
	 */
	private double getAllpricce() {
		double allprice = 0;
		int number = 0;
		for (int i = 0; i < stock.size(); i++) {
			number += stock.get(i).getNumber();
			double price = stock.get(i).getNumber()
					* Double.valueOf(stock.get(i).getBbcoin());
			allprice += price;
		}

		all = number;

		allnumber_tv.setText("共"+String.valueOf(number)+"件");

		// Formatting with Locale.US keeps a '.' separator, so Double.valueOf can parse the rounded
		// total back.
		return Double.parseDouble(Utils.getValue(context, "bbcoin")) - Double.valueOf(String.format(Locale.US, "%.2f", allprice));

	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

}
