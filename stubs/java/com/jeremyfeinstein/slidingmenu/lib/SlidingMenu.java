// Stand-in for the SlidingMenu library: only the members this app calls, written from its callers.
// The menu is a panel laid over the left of the activity's content; toggle() shows or hides it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout panel;

	public SlidingMenu(Context context) {
		super(context);
		panel = new FrameLayout(context);
		panel.setBackgroundColor(Color.WHITE);
		panel.setClickable(true);// touches on the panel do not reach the content below
		panel.setVisibility(View.GONE);
		panel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** Only LEFT is used; the panel always sits on the left. */
	public void setMode(int mode) {
	}

	/** Only TOUCHMODE_NONE is used: the panel opens by toggle() alone. */
	public void setTouchModeAbove(int mode) {
	}

	/** No shadow is drawn. */
	public void setShadowWidthRes(int res) {
	}

	/** The panel is the screen width less this offset. */
	public void setBehindOffsetRes(int res) {
		panel.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(res);
		panel.requestLayout();
	}

	/** No fade is drawn. */
	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content into this view and lays the (hidden) panel over it. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child);
		}
		addView(panel);
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the panel. */
	public void setMenu(int res) {
		panel.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, panel, true);
	}

	public void toggle() {
		panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
