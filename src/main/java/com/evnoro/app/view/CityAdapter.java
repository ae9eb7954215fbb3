/*
 * Lists the sublist of the province at province_index, so each row is one of its cities.
 */
package com.evnoro.app.view;

import android.content.Context;

import com.evnoro.app.user.Area;

import java.util.List;

/**
 * 第 province_index 个省的城市列表
 */
public class CityAdapter extends AreaAdapter {

	public CityAdapter(Context context, List<Area> areas, int province_index) {
		super(context, areas.get(province_index).getList());
	}
}
