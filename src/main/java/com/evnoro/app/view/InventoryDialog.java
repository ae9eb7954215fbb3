/*
 * Displays a message dialog from the stockdialog layout, with its text taken from the content
 * string. Only the constructor that takes a click listener and content sets those fields. With the
 * other two constructors, content stays null and the ok view gets a null listener. Clicks on the
 * ok view go to the caller, while the determine and layout views dismiss the dialog.
 */
package com.evnoro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.R;

public class InventoryDialog extends Dialog implements View.OnClickListener {
	private TextView message;
	private TextView determine;
	private String content;
	Context context;
	LodingDialog dialog;
	private View.OnClickListener click;
	public InventoryDialog(Context context, String json, int mstyle) {
		super(context, mstyle);
		this.context = context;

	}

	public InventoryDialog(Context context, String json, int mstyle,
			String title) {
		super(context, mstyle);
		this.context = context;
	}

	public InventoryDialog(Context context, String json, int mstyle,
			View.OnClickListener click,String content) {
		super(context, mstyle);
		this.context = context;
		this.click = click;
		this.content=content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockdialog);
		determine = (TextView) findViewById(R.id.determine);
		message = (TextView) findViewById(R.id.message);
		 determine.setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(click);
		findViewById(R.id.layout).setOnClickListener(this);
		dialog = new LodingDialog(context, "", R.style.ShareDialog);
		message.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:
			dismiss();
			break;
		// After dismiss, this case continues into default, which does nothing more.
		case R.id.determine:
			dismiss();
		default:
			break;
		}
	}
	
}
