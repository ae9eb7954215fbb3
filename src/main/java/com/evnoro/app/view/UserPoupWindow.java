/*
 * Builds a full-screen popup from the user_pop layout with several tappable text views, and shows
 * it at the bottom of a given view. All of them, plus the brack view and the outer layout, report
 * to the single listener passed in. That listener must tell them apart by view id and call
 * dismissShow when done. Which option is hidden depends on is_allow_credit, read once in initView
 * during construction.
 */
package com.evnoro.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoro.app.R;

public class UserPoupWindow {
	private RelativeLayout layout;
	private TextView tv_shangmen,tv_zaixian,brack,tv_baitiao;
	private View view = null;
	private PopupWindow popupWindow;
	private String is_allow_credit;
	
	
	private Context context;
	private Activity activity;
	View.OnClickListener itemsOnClick;

	public UserPoupWindow(Activity activity2,Context _context,String is_allow_credit, View.OnClickListener on_pop_view_click_listener) {
		context = _context;
		activity=activity2;
		itemsOnClick= on_pop_view_click_listener;
		this.is_allow_credit=is_allow_credit;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.user_pop, null);
		tv_shangmen=(TextView) view.findViewById(R.id.tv_shangmen);
		tv_zaixian=(TextView) view.findViewById(R.id.tv_zaixian);
		tv_baitiao=(TextView) view.findViewById(R.id.tv_baitiao);
		layout=(RelativeLayout) view.findViewById(R.id.layout);
		brack=(TextView) view.findViewById(R.id.brack);
		tv_shangmen.setOnClickListener(itemsOnClick);
		tv_zaixian.setOnClickListener(itemsOnClick);
		tv_baitiao.setOnClickListener(itemsOnClick);
		brack.setOnClickListener(itemsOnClick);
		layout.setOnClickListener(itemsOnClick);
		// 是否允许赊销 0否 1是
		if (is_allow_credit.equals("0")) {
			// For "0", tv_baitiao is hidden, and for "1", tv_shangmen is hidden in the branch
			// below. Any other string keeps both visible, and a null is_allow_credit makes equals
			// throw a NullPointerException.
			tv_baitiao.setVisibility(View.GONE);
		}else if (is_allow_credit.equals("1")) {
			tv_shangmen.setVisibility(View.GONE);
		}
		LinearLayout content_layout=(LinearLayout) view.findViewById(R.id.content_layout);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		// The popup is created as FILL_PARENT in both directions, then its height is set to the
		// screen height in pixels from the display metrics.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setHeight(screenHeight);
		// content_layout slides up from one of its own heights below over 100 ms. The animation
		// starts at construction rather than in show, so it may already be finished before the
		// popup appears.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				 Animation.RELATIVE_TO_SELF, 0.0f );
		mShowAction.setDuration(100);
		content_layout.startAnimation(mShowAction);
		content_layout.setVisibility(View.VISIBLE);
	}

	public interface OnPopViewClickListener {
		void OnCancelItemClicked(String strResult, int strResultIndex);
		void onSureClicked(String text, int myIndex);
	}

	public boolean isShowing() {
		if (popupWindow != null)
			return popupWindow.isShowing();
		return false;
	}

	public void dismissShow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void show(View v) {
		// Does nothing while the activity is finishing, so the popup is not shown over an activity
		// that is going away.
		if (activity.isFinishing())
			return;
		 popupWindow.showAtLocation(v,
		 Gravity.BOTTOM, 0, 0);
	}

	protected class TextInfo {
		public int mIndex;
		public String mText;
		public boolean mIsSelected;

		public TextInfo(int index, String text, boolean isSelected) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
		}
	}
}
