/*
 * Shows Area entries through a CountyAdapter that is given both province_index and city_index
 * along with the list. The values are captured in the constructor and applied only in onCreate,
 * when the dialog first shows. Both indexes default to 0, but the only constructor always
 * overwrites them.
 */
package com.evnoro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnoro.app.R;
import com.evnoro.app.user.Area;

import java.util.List;

public class CountyDialog extends Dialog implements View.OnClickListener {
	Context context;
	private CountyAdapter areaAdapter;
	private List<Area> areas;
	private AdapterView.OnItemClickListener onItemClickListener;
	private int province_index=0;
	private int city_index=0;
	public CountyDialog(Context context, int mstyle, List<Area> areas,
			AdapterView.OnItemClickListener onItemClickListener,int province_index,int city_index) {
		super(context, mstyle);
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		this.areas = areas;
		this.province_index=province_index;
		this.city_index=city_index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_dialog);
		ListView listView = (ListView) findViewById(R.id.listview);
		// Item selection is reported to the caller's listener without closing the dialog; only a
		// click on the layout view dismisses it here.
		listView.setOnItemClickListener(onItemClickListener);
		findViewById(R.id.layout).setOnClickListener(this);
		areaAdapter = new CountyAdapter(context, areas,province_index,city_index);
		listView.setAdapter(areaAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:
			dismiss();
			break;

		default:
			break;
		}
	}
}
