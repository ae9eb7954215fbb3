/*
 * Lists the entries two levels down the tree: the sublist of entry city_index inside the province
 * at province_index.
 */
package com.evnoro.app.view;

import android.content.Context;

import com.evnoro.app.user.Area;

import java.util.List;

/**
 * 第 province_index 个省、第 city_index 个市的区县列表
 */
public class CountyAdapter extends AreaAdapter {

	public CountyAdapter(Context context, List<Area> areas, int province_index, int city_index) {
		super(context, areas.get(province_index).getList().get(city_index).getList());
	}
}
