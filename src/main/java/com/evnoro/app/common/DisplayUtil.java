/*
 * Small display helpers: probes for SmartBar by reflection, hides an action bar, reads the
 * status-bar height resource and returns screen density.
 */
package com.evnoro.app.common;

import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.view.Window;

public class DisplayUtil {

	/** 魅族 SmartBar：系统 Build 类提供 hasSmartBar() 时才有 */
	public static boolean hasSmartBar() {
		try {
			// Calls the static method by reflection; where Build has no such method, the exception
			// makes the result false.
			return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	/** 隐藏魅族底部 SmartBar */
	public static void hideMzNb(Window window, ActionBar actionBar) {
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	public static int getInternalStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the system has no status_bar_height resource.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static float getDip(Context context) {
		// This is the dp-to-pixel factor: a 320-dpi screen gives 2.0, so 10 dp becomes 20 px.
		return context.getResources().getDisplayMetrics().density;
	}
}
