/*
 * Holds one record's id, group platform name and picture, add and update times, status, group
 * platform activity and platform picture, all as strings, plus a boolean State. State is changed
 * only through setState.
 */
package com.evnoro.app.cancel_a_v;

public class Cancelav {

	private String id;
	private String group_platform_name;
	private String group_platform_pic;
	private String add_time;
	private String update_time;
	private String status;
	private String group_platform_activity;
	private String platform_pic;
	/**
	 * Neither constructor sets this, so it starts false; toString does not include it.
	 */
	private boolean State;
	
	
	/**
	 * Assigns all eight string fields in the order given; State stays false.
	 */
	public Cancelav(String id, String group_platform_name,
			String group_platform_pic, String add_time, String update_time,
			String status, String group_platform_activity, String platform_pic) {
		super();
		this.id = id;
		this.group_platform_name = group_platform_name;
		this.group_platform_pic = group_platform_pic;
		this.add_time = add_time;
		this.update_time = update_time;
		this.status = status;
		this.group_platform_activity = group_platform_activity;
		this.platform_pic = platform_pic;
	}
	
	
	
	/**
	 * Leaves every string field null and State false until the setters are called.
	 */
	public Cancelav() {
		super();
	}



	/**
	 * Lists the eight string fields in declaration order; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "Cancelav [id=" + id + ", group_platform_name="
				+ group_platform_name + ", group_platform_pic="
				+ group_platform_pic + ", add_time=" + add_time
				+ ", update_time=" + update_time + ", status=" + status
				+ ", group_platform_activity=" + group_platform_activity
				+ ", platform_pic=" + platform_pic + "]";
	}



	public boolean isState() {
		return State;
	}



	public void setState(boolean state) {
		State = state;
	}



	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGroup_platform_name() {
		return group_platform_name;
	}
	public void setGroup_platform_name(String group_platform_name) {
		this.group_platform_name = group_platform_name;
	}
	public String getGroup_platform_pic() {
		return group_platform_pic;
	}
	public void setGroup_platform_pic(String group_platform_pic) {
		this.group_platform_pic = group_platform_pic;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getGroup_platform_activity() {
		return group_platform_activity;
	}
	public void setGroup_platform_activity(String group_platform_activity) {
		this.group_platform_activity = group_platform_activity;
	}
	public String getPlatform_pic() {
		return platform_pic;
	}
	public void setPlatform_pic(String platform_pic) {
		this.platform_pic = platform_pic;
	}
	
	
	
}
