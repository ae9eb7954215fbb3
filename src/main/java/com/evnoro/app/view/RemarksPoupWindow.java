/*
 * Builds a full-width popup from the remarks_pop layout with a text field and several tappable
 * views, and lets the caller read, replace or append to the field's text. Everything is created
 * once in the constructor via initView, so the field and popup exist before any other method is
 * called. Every click target, including the outer layout and the ok and back views, reports to the
 * single listener passed in. That listener must tell them apart by view id and call dismissShow
 * when appropriate.
 */
package com.evnoro.app.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evnoro.app.R;

public class RemarksPoupWindow{
    EditText remarks_et;
	private View view = null;
	private PopupWindow popupWindow;
	private RelativeLayout layout;
	LinearLayout linea_layout;
	private Context context;
	private Activity activity;
	View.OnClickListener itemsOnClick;

	public RemarksPoupWindow(Activity activity2,Context _context, View.OnClickListener on_pop_view_click_listener) {
		context = _context;
		activity=activity2;
		itemsOnClick= on_pop_view_click_listener;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.remarks_pop, null);
		layout=(RelativeLayout) view.findViewById(R.id.layout);
		layout.setOnClickListener(itemsOnClick);
		remarks_et=(EditText) view.findViewById(R.id.remarks_et);
		linea_layout=(LinearLayout) view.findViewById(R.id.linea_layout);
		linea_layout.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.ok_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.back_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tel_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cup_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.material_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.time_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.place_tv).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.pay_tv).setOnClickListener(itemsOnClick);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.backgroundpop));
		// Focusable lets the text field take keyboard input while the popup is open.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The height is replaced by the full screen height in pixels read above, so the popup
		// covers the screen instead of wrapping its content.
		popupWindow.setHeight(screenHeight);
		// Slides linea_layout up from one of its own heights below into place over 500 ms. It
		// starts here at construction, not in show.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				 Animation.RELATIVE_TO_SELF, 0.0f );
		mShowAction.setDuration(500);
		linea_layout.startAnimation(mShowAction);
		linea_layout.setVisibility(View.VISIBLE);
	}

	public interface OnPopViewClickListener {
		void OnCancelItemClicked(String strResult, int strResultIndex);
		void onSureClicked(String text, int myIndex);
	}

	public void setEdttextstring(String text) {
		// Appends with a 、 separator unless the field is empty: starting empty, adding "a" gives
		// "a", and then adding "b" gives "a、b".
		if (TextUtils.isEmpty(remarks_et.getText().toString())) {
			remarks_et.setText(text);
		}else {
			remarks_et.setText(remarks_et.getText().toString()+"、"+text);
		}
		
	}
	public String getString(){
		return remarks_et.getText().toString();
	}
	public void setString(String text){
		remarks_et.setText(text);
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
		// Skips showing when the activity is finishing, so no popup is attached to a window that
		// is going away.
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
