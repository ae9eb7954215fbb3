/*
 * Reuses MessageAdapter's rows and gives each child a click listener that opens
 * ActivityDetailsActivity as a notice.
 */
package com.evnoro.app.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evnoro.app.common.Utils;

import java.util.List;

/**
 * 公告列表：同 MessageAdapter，点一条公告打开它的详情页
 */
public class NoticeAdapter extends MessageAdapter {

	public NoticeAdapter(Context context, List<Message> Messagelist,
			List<List<MessageChild>> lists) {
		super(context, Messagelist, lists);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		final MessageChild child = getChild(groupPosition, childPosition);
		// Setting the listener on every bind replaces the one left on a recycled row, so a click
		// always opens the child now shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityDetailsActivity.class);
				// The token is read at click time and appended with "&", so url is expected to
				// already carry a query string.
				intent.putExtra("url", child.getUrl() + "&token=" + Utils.getValue(context, "token"));
				intent.putExtra("type", "1");
				context.startActivity(intent);
			}
		});
		return view;
	}
}
