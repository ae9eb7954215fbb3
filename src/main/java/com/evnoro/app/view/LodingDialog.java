/*
 * Builds its content in code: a spinner centred in a vertical layout, with a white line of text
 * under it only when the text is non-empty.
 */
package com.evnoro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading spinner shown while a request runs, with the text below it when one is given.
 */
public class LodingDialog extends Dialog {

	public LodingDialog(Context context, String text, int themeResId) {
		super(context, themeResId);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		if (!TextUtils.isEmpty(text)) {
			TextView message = new TextView(context);
			message.setText(text);
			message.setTextColor(Color.WHITE);
			layout.addView(message);
		}
		setContentView(layout);
		// Outside taps leave it open, so it stays until the caller dismisses it or back cancels
		// it.
		setCanceledOnTouchOutside(false);
	}
}
