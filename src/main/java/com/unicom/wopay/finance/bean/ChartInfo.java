/*
 * One chart point: a date label and a float rate, both with defaults.
 */
package com.unicom.wopay.finance.bean;

/**
 * @类描述： 历史每日收益实体转换
 */
public class ChartInfo {

	/**
	 * Empty rather than null until set.
	 */
	private String date ="";// 日期
	private float field;// 收益率
	
	public String getDate() {
		return date;
	}
	public float getField() {
		return field;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setField(float field) {
		this.field = field;
	}
	

}
