/*
 * Holds a box number and a cup type as strings, a two-field counterpart of CupBean.
 */
package com.evnoro.app.common;

public class CupsBean {
	private String true_cup2box_num;
	private String cup_type;
	@Override
	public String toString() {
		// toString labels true_cup2box_num as box_num.
		return "CupsBean [box_num=" + true_cup2box_num + ", cup_type=" + cup_type + "]";
	}
	/**
	 * Only the first two arguments are stored; true_cup_num and box2cup_num are accepted and not
	 * kept.
	 */
	public CupsBean(String true_cup2box_num, String cup_type, String true_cup_num, String box2cup_num) {
		super();
		this.true_cup2box_num = true_cup2box_num;
		this.cup_type = cup_type;
	}
	public CupsBean(String true_cup2box_num, String cup_type) {
		super();
		this.true_cup2box_num = true_cup2box_num;
		this.cup_type = cup_type;
	}
	public String getTrue_cup2box_num() {
		return true_cup2box_num;
	}
	public void setTrue_cup2box_num(String true_cup2box_num) {
		this.true_cup2box_num = true_cup2box_num;
	}
	public String getCup_type() {
		return cup_type;
	}
	public void setCup_type(String cup_type) {
		this.cup_type = cup_type;
	}
	
}
