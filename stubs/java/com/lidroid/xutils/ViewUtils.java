/*
 * Stand-in for xUtils 2's view injection: this app's classes carry no view annotations, so
 * there is nothing to bind.
 */
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

	public static void inject(Activity activity) {
	}
}
