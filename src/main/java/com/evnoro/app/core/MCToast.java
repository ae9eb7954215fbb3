/*
 * Shows a short toast; the text comes first and the context second.
 */
package com.evnoro.app.core;

import android.content.Context;
import android.widget.Toast;

public class MCToast {

	public static void show(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
