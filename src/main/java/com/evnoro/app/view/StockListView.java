/*
 * List of goods with pull-to-refresh and load-more, handing all header, footer and gesture work to
 * an XListView.PullHelper that uses a StockListViewFooter as its footer. Each touch event goes
 * through the helper's filter before ListView handles it. The helper's refresh and load-more hooks
 * call the listener set through setXListViewListener. Callers must call stopRefresh and
 * stopLoadMore when a load ends, because startLoadMore ignores new requests while one is running.
 */
package com.evnoro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Goods list with pull-to-refresh and a load-more footer (StockListViewFooter), tapped or reached
 * by scrolling to the bottom.
 */
public class StockListView extends ListView {

	private IXListViewListener mListViewListener;
	private XListView.PullHelper helper;

	public StockListView(Context context) {
		super(context);
		initView(context);
	}

	public StockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		final StockListViewFooter stockFooter = new StockListViewFooter(context);
		helper = new XListView.PullHelper(this, stockFooter) {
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

			@Override
			protected void footerLoading(boolean loading) {
				// Replaces the helper's default text footer, so the StockListViewFooter shows its
				// own loading and normal states.
				stockFooter.setState(loading ? StockListViewFooter.STATE_LOADING
						: StockListViewFooter.STATE_NORMAL);
			}
		};
	}

	public void setPullRefreshEnable(boolean enable) {
		// Only stops new pulls from starting; a refresh already running still needs stopRefresh.
		helper.pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		helper.enableLoad(enable);
	}

	/** Hides the load-more footer until the next refresh or setPullLoadEnable(true). */
	public void GoneView() {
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
		return super.onTouchEvent(helper.filter(ev));
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
