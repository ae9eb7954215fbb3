/*
 * A footer view that inflates stocklistviewfoot into itself and animates or hides an image inside
 * it to reflect its state. setState maps the STATE_ constants to image visibility, normal plays a
 * downward slide-in, and hide and show collapse or restore the content view's height. Both
 * constructors run initView, so image and mContentView are set before any other call.
 */
package com.evnoro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnoro.app.R;

public class StockListViewFooter extends LinearLayout {

	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE = 4;
	public final static int STATE_NORMAL = 0;
	private Context mContext;

	private View mContentView;
	private ImageView image;

	public StockListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public StockListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setState(int state) {
		// The image is hidden first, so every state starts from gone. STATE_READY and
		// STATE_LOADING then replay the same slide-up and show it, while STATE, STATE_NORMAL and
		// any unknown value leave it hidden.
		image.setVisibility(View.GONE);
		if (state == STATE_READY) {
			// Offsets are relative to the image's own size: it starts one full height below its
			// place (Y 1.0) and moves up to 0 over 500 ms.
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f );
			mShowAction.setDuration(500);
			image.startAnimation(mShowAction);
			image.setVisibility(View.VISIBLE);
		} else if (state == STATE_LOADING) {
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					 Animation.RELATIVE_TO_SELF, 0.0f );
			mShowAction.setDuration(500);
			image.startAnimation(mShowAction);
			image.setVisibility(View.VISIBLE);
		} else if(state==STATE){
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.GONE);
		}
	}

	public void setBottomMargin(int height) {
		// Negative margins are ignored, so setBottomMargin(-5) leaves the margin unchanged.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	public void normal() {
		// Starting at Y -1.0 makes the image drop in from one height above, the opposite direction
		// to setState's slide.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f );
		mShowAction.setDuration(500);
		image.startAnimation(mShowAction);
		image.setVisibility(View.VISIBLE);
	}
	public void loading() {
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// A height of 0 collapses the content but keeps the footer in the hierarchy; show restores
		// WRAP_CONTENT.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
	public void Goneview(){
	}
	public void GonMainView(){
	}
	public void showview(){
		image.setVisibility(View.VISIBLE);
	}
	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.stocklistviewfoot, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content);

		image = (ImageView) moreView.findViewById(R.id.image);
	}
}
