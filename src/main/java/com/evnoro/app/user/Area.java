/*
 * list starts as an empty list, so a leaf area returns an empty list rather than null unless the
 * filling code replaces it.
 */
package com.evnoro.app.user;

import java.util.ArrayList;
import java.util.List;

/**
 * assets/area.txt 中的一个地区：名称、编码和下级地区（省→市→区县）
 */
public class Area {
	private String area;
	private String area_code;
	private List<Area> list = new ArrayList<Area>();

	public String getArea() {
		return area;
	}

	public String getArea_code() {
		return area_code;
	}

	public List<Area> getList() {
		return list;
	}
}
