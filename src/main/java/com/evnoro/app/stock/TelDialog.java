/*
 * Dialog that asks for a phone number and, on confirm, writes the trimmed input into the caller's
 * TextView and closes. Empty input, or input rejected by Utils.isMobileNO, leaves the dialog open
 * with a toast. back_image closes it without changing anything.
 */
package com.evnoro.app.stock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.common.Utils;

public class TelDialog extends Dialog implements View.OnClickListener {
	private TextView determine;
	Context context;
	private String json;
	private EditText editText;
	private TextView telview;

	public TelDialog(Context context, String json, int mstyle, TextView telview) {
		super(context, mstyle);
		this.context = context;
		this.telview = telview;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_dialog);
		determine = (TextView) findViewById(R.id.determine);
		editText = (EditText) findViewById(R.id.tel_et);
		determine.setOnClickListener(this);
		findViewById(R.id.back_image).setOnClickListener(this);
		// Clicks on layout fall to the default branch and do nothing.
		findViewById(R.id.layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.determine:
			// Whitespace-only input counts as empty because the text is trimmed before the check.
			if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
				if (Utils.isMobileNO(editText.getText().toString()
						.trim())) {
					// The same trimmed text that passed validation is what gets written to the
					// caller's view.
					telview.setText(editText.getText().toString().trim());
					TelDialog.this.dismiss();
				} else {
					Utils.showShortToast(context, "你输入的号码格式有误，请重新输入");
				}
			} else {
				Utils.showShortToast(context, "号码不能为空");
			}
			break;
		case R.id.back_image:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
