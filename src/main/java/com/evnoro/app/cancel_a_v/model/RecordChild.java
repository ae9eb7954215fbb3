/*
 * Plain bean for one detailed redemption entry: coupon card id, discount amount, platform id and
 * name, and redemption time. All five are kept as strings and can be changed through the setters.
 */
package com.evnoro.app.cancel_a_v.model;

/**
 * 具体核销记录 model bean
 *
 */
public class RecordChild {
	
	private String id;			// 优惠券卡号
	private String discount_num; // 优惠金额
	private String group_platform_id; // 核销平台 ID
	private String group_platform_name;  // 核销平台
	private String add_time; // 核销时间
	
	
	
	
	/**
	 * Arguments are taken in the same order as the fields and stored exactly as given, so amounts
	 * and times keep their text form and a null argument stays null.
	 */
	public RecordChild(String id, String discount_num,
			String group_platform_id, String group_platform_name,
			String add_time) {
		super();
		this.id = id;
		this.discount_num = discount_num;
		this.group_platform_id = group_platform_id;
		this.group_platform_name = group_platform_name;
		this.add_time = add_time;
	}


	/**
	 * Prints all five fields for debugging; string concatenation turns any null field into the
	 * text "null" instead of throwing.
	 */
	@Override
	public String toString() {
		return "RecordChild [id=" + id + ", discount_num=" + discount_num
				+ ", group_platform_id=" + group_platform_id
				+ ", group_platform_name=" + group_platform_name
				+ ", add_time=" + add_time + "]";
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getDiscount_num() {
		return discount_num;
	}


	public void setDiscount_num(String discount_num) {
		this.discount_num = discount_num;
	}


	public String getGroup_platform_id() {
		return group_platform_id;
	}


	public void setGroup_platform_id(String group_platform_id) {
		this.group_platform_id = group_platform_id;
	}


	public String getGroup_platform_name() {
		return group_platform_name;
	}


	public void setGroup_platform_name(String group_platform_name) {
		this.group_platform_name = group_platform_name;
	}


	public String getAdd_time() {
		return add_time;
	}


	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
}
