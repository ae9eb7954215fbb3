/*
 * Shows Area entries through a CityAdapter that also receives province_index. The constructor
 * stores the list, listener and index, and onCreate builds the adapter from them when the dialog
 * first shows. Changing the fields after that has no effect on a dialog that is already created.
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

public class CityDialog extends Dialog implements View.OnClickListener {
	Context context;
	private CityAdapter areaAdapter;
	private List<Area> areas;
	private AdapterView.OnItemClickListener onItemClickListener;
	private int province_index=0;
	public CityDialog(Context context, int mstyle, List<Area> areas,
			AdapterView.OnItemClickListener onItemClickListener,int province_index) {
		super(context, mstyle);
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		this.areas = areas;
		this.province_index=province_index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_dialog);
		ListView listView = (ListView) findViewById(R.id.listview);
		// The caller's listener handles item taps; here the dialog closes only through a click on
		// the layout view.
		listView.setOnItemClickListener(onItemClickListener);
		findViewById(R.id.layout).setOnClickListener(this);
		areaAdapter = new CityAdapter(context, areas,province_index);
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
