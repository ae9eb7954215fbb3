/*
 * Two parallel lists drive the expandable list: Messagelist gives one group per day, and the entry
 * of lists at the same index holds that day's children. Group and child counts come straight from
 * the list sizes. IDs are positions, so hasStableIds returns false. Both row views reuse
 * convertView but look up their TextViews on every bind. context is protected so NoticeAdapter can
 * start activities from it.
 */
package com.evnoro.app.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evnoro.app.R;

import java.util.List;

/**
 * 按日期分组的消息：组为日期和条数，子项为标题和时间。lists 的第 i 项是 Messagelist 第 i 天的消息
 */
public class MessageAdapter extends BaseExpandableListAdapter {
	protected Context context;
	private LayoutInflater mInflater;
	private List<Message> Messagelist;
	private List<List<MessageChild>> lists;

	public MessageAdapter(Context context, List<Message> Messagelist,
			List<List<MessageChild>> lists) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.Messagelist = Messagelist;
		this.lists = lists;
	}

	@Override
	public int getGroupCount() {
		return Messagelist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// lists must have at least as many entries as Messagelist, or expanding a group past its
		// end throws IndexOutOfBoundsException.
		return lists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return Messagelist.get(groupPosition);
	}

	@Override
	public MessageChild getChild(int groupPosition, int childPosition) {
		return lists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_group, null);
		}
		Message message = Messagelist.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(message.getDate());
		((TextView) convertView.findViewById(R.id.tv_num)).setText("共" + message.getRecord_num() + "条");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_child, null);
		}
		MessageChild child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(child.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(child.getAdd_time());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
