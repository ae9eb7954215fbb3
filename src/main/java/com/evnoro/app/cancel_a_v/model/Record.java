/*
 * Plain bean for one coupon redemption record, holding a date and a record_num as strings with no
 * parsing or checks; both stay changeable through the setters.
 */
package com.evnoro.app.cancel_a_v.model;

/**
 * 优惠券核销记录 model bean
 *
 */
public class Record {

	private String date;
	private String record_num;
	
	
	public Record(String date, String record_num) {
		super();
		this.date = date;
		this.record_num = record_num;
	}

	@Override
	public String toString() {
		return "Record [date=" + date + ", record_num=" + record_num + "]";
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRecord_num() {
		return record_num;
	}

	public void setRecord_num(String record_num) {
		this.record_num = record_num;
	}
	
}
