/*
 * Backs an expandable list in which each Record is a group and lists.get(i) holds the children of
 * group i. Rows are inflated once and then reused, with their TextViews looked up again on every
 * bind.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evnoro.app.R;
import com.evnoro.app.cancel_a_v.model.Record;
import com.evnoro.app.cancel_a_v.model.RecordChild;

import java.util.List;

/**
 * 按日期分组的核销记录：一级为日期，二级为当天的记录。两个列表按引用持有，下标一一对应
 */
public class RecordAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<Record> Recordlist;
	private List<List<RecordChild>> lists;

	public RecordAdapter(Context context, List<Record> Recordlist, List<List<RecordChild>> lists) {
		this.mInflater = LayoutInflater.from(context);
		this.Recordlist = Recordlist;
		this.lists = lists;
	}

	@Override
	public int getGroupCount() {
		return Recordlist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// lists must have an entry for every group position, or this lookup throws.
		return lists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return Recordlist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within one group; hasStableIds returns false, so the list does
		// not rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_record_group, null);
		}
		// The count is wrapped in "共" and "条", so a record_num of 3 shows as 共3条.
		Record record = Recordlist.get(groupPosition);
		((TextView) convertView.findViewById(R.id.date)).setText(record.getDate());
		((TextView) convertView.findViewById(R.id.record_num)).setText("共" + record.getRecord_num() + "条");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_record_child, null);
		}
		// Reads a child from the same group and child indexes that getChildrenCount reported.
		RecordChild child = lists.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.discount_code)).setText(child.getDiscount_num());
		((TextView) convertView.findViewById(R.id.group_platform_name)).setText(child.getGroup_platform_name());
		((TextView) convertView.findViewById(R.id.add_time)).setText(child.getAdd_time());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is reported as not selectable.
		return false;
	}

}
