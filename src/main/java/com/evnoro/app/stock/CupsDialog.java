/*
 * Shows a dialog that lists the CupBean rows handed to the constructor, one row each, with the cup
 * kind, cups per box, box count and a total cup count. The constructor only stores the context and
 * the list. onCreate inflates the layout, routes the three clickable views to onClick and attaches
 * the inner adapter, which reads the outer list and context each time it binds a row. Each of the
 * three click targets dismisses the dialog.
 */
package com.evnoro.app.stock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.common.CupBean;

import java.util.ArrayList;

public class CupsDialog extends Dialog implements View.OnClickListener{
	Context context;
	ArrayList<CupBean> cuplist=new ArrayList<CupBean>();
	/**
	 * The list is kept by reference, so the rows show its contents at the time each row is bound,
	 * not at the time the dialog is built.
	 */
	public CupsDialog(Context context,String string,int mstyle,ArrayList<CupBean> cuplist) {
		super(context,mstyle);
		this.context=context;
		this.cuplist=cuplist;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cups_dialog);
		findViewById(R.id.back_image).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);
		ListView listview=(ListView)findViewById(R.id.listview);
		CupsAdapter adapter=new CupsAdapter(); 
		listview.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			dismiss();
		case R.id.layout:
			dismiss();
			break;
		case R.id.ok:
			dismiss();
			break;
		}
	}
	/**
	 * Backed directly by the outer cuplist, so the count and the items follow that list, and an
	 * item's id is just its position.
	 */
	public class CupsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cuplist.size();
		}

		@Override
		public Object getItem(int position) {
			return cuplist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;  
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when convertView is null, and its four
			// TextViews are cached in a Holder set as the view's tag; otherwise the tagged Holder
			// is reused.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.cups_item,null);
				holder.cup_type=(TextView)convertView.findViewById(R.id.cup_type);
				holder.box_cup_num=(TextView)convertView.findViewById(R.id.box_cup_num);
				holder.true_cup2box_num=(TextView)convertView.findViewById(R.id.true_cup2box_num);
				holder.true_cup_num=(TextView)convertView.findViewById(R.id.true_cup_num);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Only the codes "1" to "6" pick one of six fixed labels; any other code sets no text
			// here.
			String type=cuplist.get(position).getCup_type();
			if(type.equals("1")){
				holder.cup_type.setText("小杯");
			}else if(type.equals("2")){
				holder.cup_type.setText("中杯");
			}else if(type.equals("3")){
				holder.cup_type.setText("大杯");
			}else if(type.equals("4")){
				holder.cup_type.setText("超大杯");
			}else if(type.equals("5")){
				holder.cup_type.setText("特大杯");
			}else if(type.equals("6")){
				holder.cup_type.setText("纸袋");
			}
			holder.box_cup_num.setText(cuplist.get(position).getBox2cup_num()+"杯");
			holder.true_cup2box_num.setText(cuplist.get(position).getTrue_cup2box_num()+"箱");
			// Total cups is cups per box times boxes, each parsed from its string; for example
			// "50" and "3" give 150. A value that is not numeric makes Integer.valueOf throw
			// NumberFormatException.
			int allnumber=Integer.valueOf(cuplist.get(position).getBox2cup_num())*Integer.valueOf(cuplist.get(position).getTrue_cup2box_num());
			holder.true_cup_num.setText(allnumber+"杯");
			return convertView;
		} 
		
		class Holder {
			TextView true_cup2box_num;
	        TextView box_cup_num;
	        TextView cup_type;
	        TextView true_cup_num;
		}
    }
}
