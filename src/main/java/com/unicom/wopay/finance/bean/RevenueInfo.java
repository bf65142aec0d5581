/*
 * Holds one dated revenue entry; both double fields default to 0.0 when unset.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

public class RevenueInfo implements Serializable {

	/**
	 * 日期
	 */
	public String date;
	
	/**
	 * 万份收益
	 */
	public double yeild;

	/**
	 * 收益
	 */
	public double revenue;

	private static final long serialVersionUID = 5732244694021372464L;

}
