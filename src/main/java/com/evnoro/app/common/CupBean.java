/*
 * Carries one cup entry as four strings: a box number, a cup type, a true cup count and a
 * box-to-cup count. JsonUtil reads and writes only the box number and the type.
 */
package com.evnoro.app.common;

public class CupBean {
	private String box_num;
	private String cup_type;
	private String true_cup_num;
	private String box2cup_num;

	@Override
	public String toString() {
		return "CupBean [box_num=" + box_num + ", cup_type=" + cup_type + ", true_cup_num=" + true_cup_num
				+ ", box2cup_num=" + box2cup_num + "]";
	}

	public CupBean(String true_cup2box_num, String cup_type, String true_cup_num, String box2cup_num) {
		super();
		this.box_num = true_cup2box_num;
		this.cup_type = cup_type;
		this.true_cup_num = true_cup_num;
		this.box2cup_num = box2cup_num;
	}

	/**
	 * Leaves true_cup_num and box2cup_num null; JsonUtil.changeJsonToArray builds beans this way.
	 */
	public CupBean(String true_cup2box_num, String cup_type) {
		super();
		this.box_num = true_cup2box_num;
		this.cup_type = cup_type;
	}

	/**
	 * This getter and its setter work on box_num, the value passed as true_cup2box_num.
	 */
	public String getTrue_cup2box_num() {
		return box_num;
	}

	public void setTrue_cup2box_num(String true_cup2box_num) {
		this.box_num = true_cup2box_num;
	}

	public String getCup_type() {
		return cup_type;
	}

	public void setCup_type(String cup_type) {
		this.cup_type = cup_type;
	}

	public String getTrue_cup_num() {
		return true_cup_num;
	}

	public void setTrue_cup_num(String true_cup_num) {
		this.true_cup_num = true_cup_num;
	}

	public String getBox2cup_num() {
		return box2cup_num;
	}

	public void setBox2cup_num(String box2cup_num) {
		this.box2cup_num = box2cup_num;
	}

}
