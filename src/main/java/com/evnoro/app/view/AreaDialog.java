/*
 * Presents a list of Area entries in a dialog using the area_dialog layout. The constructor only
 * stores its arguments; onCreate, which runs when the dialog is first shown, binds them to an
 * AreaAdapter and the list.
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

public class AreaDialog extends Dialog implements View.OnClickListener {
	Context context;
	private AreaAdapter areaAdapter;
	private List<Area> areas;
	private AdapterView.OnItemClickListener onItemClickListener;

	public AreaDialog(Context context, int mstyle, List<Area> areas,
			AdapterView.OnItemClickListener onItemClickListener) {
		super(context, mstyle);
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		this.areas = areas;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_dialog);
		ListView listView = (ListView) findViewById(R.id.listview);
		// Item taps go straight to the caller's listener and do not close the dialog, so that
		// listener must call dismiss itself if a choice should close it.
		listView.setOnItemClickListener(onItemClickListener);
		findViewById(R.id.layout).setOnClickListener(this);
		areaAdapter = new AreaAdapter(context, areas);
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
