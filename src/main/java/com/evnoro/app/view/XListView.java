package com.evnoro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoro.app.R;

/**
 * ListView with a pull-to-refresh header (always one header row, so item positions are offset by
 * one) and a load-more footer, tapped or reached by scrolling to the bottom.
 */
public class XListView extends ListView {

	private IXListViewListener mListViewListener;
	private PullHelper helper;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		helper = new PullHelper(this, footer) {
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

	public void setPullRefreshEnable(boolean enable) {
		helper.pullRefresh = enable;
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
		return super.onTouchEvent(helper.filter(ev));
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Header and footer logic shared by the pull lists. The header and footer rows are not
	 * selectable, so taps on them never reach the item click listener. A footer with a TextView
	 * as id xlistview_footer_content shows the load-more hint.
	 */
	public static abstract class PullHelper implements AbsListView.OnScrollListener,
			View.OnClickListener {
		final ListView list;
		final View headerContent, footerContent;
		final TextView headerHint, headerTime;
		final int threshold;
		boolean pullRefresh = true, pullLoad, loadEnabled, refreshing, loading;
		private float lastY = -1;

		public PullHelper(ListView list, View footer) {
			this.list = list;
			View header = LayoutInflater.from(list.getContext()).inflate(R.layout.xlistview_header, null);
			headerContent = header.findViewById(R.id.xlistview_header_content);
			headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
			headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
			threshold = (int) (60 * list.getResources().getDisplayMetrics().density);
			footerContent = footer.findViewById(R.id.xlistview_footer_content);
			list.addHeaderView(header, null, false);
			list.addFooterView(footer, null, false);
			footerContent.setOnClickListener(this);
			list.setOnScrollListener(this);
			setPullLoad(false);
		}

		protected abstract void refresh();

		protected abstract void loadMore();

		/** Shows the footer as idle (false) or loading (true). */
		protected void footerLoading(boolean loading) {
			((TextView) footerContent).setText(loading ? "加载中…" : "点击加载更多");
		}

		/** The caller's setting: a refresh shows the footer again after setPullLoad(false). */
		public void enableLoad(boolean enable) {
			loadEnabled = enable;
			setPullLoad(enable);
		}

		public void setPullLoad(boolean enable) {
			pullLoad = enable;
			footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		}

		public void setRefreshTime(String time) {
			headerTime.setText(time);
		}

		public void stopRefresh() {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}

		public void stopLoadMore() {
			loading = false;
			footerLoading(false);
		}

		public void startLoadMore() {
			if (loading)
				return;
			loading = true;
			footerLoading(true);
			loadMore();
		}

		private int headerHeight() {
			return headerContent.getLayoutParams().height;
		}

		private void setHeaderHeight(int height) {
			headerContent.getLayoutParams().height = Math.max(height, 0);
			headerContent.requestLayout();
		}

		/**
		 * Returns the event for the list's own touch handling: a cancel while the pull header
		 * takes the gesture, so a pull never ends as an item click.
		 */
		public MotionEvent filter(MotionEvent ev) {
			boolean taken = false;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY == -1)
					lastY = ev.getRawY();
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (pullRefresh && !refreshing && list.getFirstVisiblePosition() == 0
						&& (headerHeight() > 0 || dy > 0)) {
					setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
					headerHint.setText(headerHeight() > threshold ? "松开刷新数据" : "下拉刷新");
					taken = true;
				}
				break;
			default:
				lastY = -1;
				if (refreshing || headerHeight() == 0)
					break;
				taken = true;
				if (headerHeight() > threshold) {
					refreshing = true;
					headerHint.setText("正在加载...");
					setHeaderHeight(threshold);
					if (loadEnabled)
						setPullLoad(true);
					refresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (!taken)
				return ev;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			return cancel;
		}

		@Override
		public void onClick(View v) {
			startLoadMore();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && pullLoad
					&& list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
					&& list.getLastVisiblePosition() == list.getCount() - 1)
				startLoadMore();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	}
}
