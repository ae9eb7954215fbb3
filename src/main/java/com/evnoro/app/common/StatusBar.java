/*
 * Makes the status bar translucent when immersive mode is supported, then resizes the page's
 * placeholder view to the status bar's height.
 */
package com.evnoro.app.common;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 沉浸式状态栏：状态栏透明，页面顶部的占位 View 高度设为状态栏高度
 */
public class StatusBar {

	public void statusBar(TextView status, Activity activity) {
		// The flag is applied first; the placeholder is resized only when one is given and
		// immersive mode is supported.
		statusBars(activity);
		if (status != null && ImmersiveUtil.isImmersiveStatusBarSupported()) {
			ViewGroup.LayoutParams lp = status.getLayoutParams();
			// With the bar translucent, the content starts under it, so the placeholder takes up
			// exactly the bar's height.
			lp.height = ImmersiveUtil.getStatusBarHeight(activity);
			status.setLayoutParams(lp);
		}
	}

	public void statusBars(Activity activity) {
		if (ImmersiveUtil.isImmersiveStatusBarSupported()) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
