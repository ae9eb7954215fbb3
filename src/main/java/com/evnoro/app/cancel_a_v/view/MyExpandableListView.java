/*
 * All pull-to-refresh and load-more logic is delegated to an XListView.PullHelper. The view passes
 * each touch event through the helper before ExpandableListView handles it. The helper's refresh
 * and load-more triggers are forwarded to the registered IXListViewListener. The public methods
 * pass straight through to the helper.
 */
package com.evnoro.app.cancel_a_v.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.evnoro.app.R;
import com.evnoro.app.view.XListView;

/**
 * ExpandableListView with the same pull-to-refresh header and load-more footer as XListView.
 */
public class MyExpandableListView extends ExpandableListView {

	private IXListViewListener mListViewListener;
	private XListView.PullHelper helper;

	public MyExpandableListView(Context context) {
		super(context);
		initView(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The helper gets this list and a freshly inflated footer; its two hooks check the
		// listener, so a pull made before setXListViewListener does nothing.
		helper = new XListView.PullHelper(this, LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null)) {
			@Override
			protected void refresh() {
				if (mListViewListener != null)
					mListViewListener.onRefresh();
			}

			@Override
			protected void loadMore() {
				if (mListViewListener != null)
					mListViewListener.onLoadMore();
			}
		};
	}

	public void setPullLoadEnable(boolean enable) {
		helper.enableLoad(enable);
	}

	/** No more pages: hides the load-more footer until the next refresh or setPullLoadEnable(true). */
	public void setgone() {
		helper.setPullLoad(false);
	}

	public void stopRefresh() {
		helper.stopRefresh();
	}

	public void stopLoadMore() {
		helper.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		helper.setRefreshTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each touch event goes through helper.filter first, and the event it returns is what the
		// list handles.
		return super.onTouchEvent(helper.filter(ev));
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
