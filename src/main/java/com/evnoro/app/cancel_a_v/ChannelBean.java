/*
 * Holds one channel parsed from the platform_list response: its picture URL, display name and id,
 * with the id passed on when its row is tapped.
 */
package com.evnoro.app.cancel_a_v;

public class ChannelBean {
	private String group_platform_pic;
	private String group_platform_name;
	private String id;
	/**
	 * Stores all three strings exactly as given.
	 */
	public ChannelBean(String group_platform_pic,String group_platform_name,String id) {
		super();
		this.group_platform_pic = group_platform_pic;
		this.group_platform_name = group_platform_name;
		this.id=id;
	}
	public String getGroup_platform_pic() {
		return group_platform_pic;
	}
	public void setGroup_platform_pic(String group_platform_pic) {
		this.group_platform_pic = group_platform_pic;
	}
	public String getGroup_platform_name() {
		return group_platform_name;
	}
	public void setGroup_platform_name(String group_platform_name) {
		this.group_platform_name = group_platform_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
