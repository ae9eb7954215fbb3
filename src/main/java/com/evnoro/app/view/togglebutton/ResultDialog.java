/*
 * Inflates result_dialog in onCreate and puts the given content in its message view. Pressing ok
 * dismisses the dialog first and then passes the click on to the caller's listener.
 */
package com.evnoro.app.view.togglebutton;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.R;

/**
 * Result dialog built from result_dialog: shows content, and ok dismisses it and goes on to the
 * caller's listener.
 */
public class ResultDialog extends Dialog implements View.OnClickListener {
	private TextView message;
	private String content;
	Context context;
	private View.OnClickListener click;

	public ResultDialog(Context context, String json, int mstyle,
			View.OnClickListener click, String content) {
		super(context, mstyle);
		this.context = context;
		this.click = click;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_dialog);
		message = (TextView) findViewById(R.id.message);
		findViewById(R.id.ok).setOnClickListener(this);
		// The text is set here and not in the constructor, because the message view exists only
		// after the layout is inflated above.
		message.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			dismiss();
			// This runs after dismiss, so the listener's work happens with the dialog already
			// closing.
			click.onClick(v);
			break;
		default:
			break;
		}
	}
}
