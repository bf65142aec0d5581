/*
 * String constants shared across the shop code, used as markers and keys such as goods id, account
 * and province code.
 */
package com.garvalor.icc.shop.constant;

public class Constant {
	public final static String TO_ROBOT = "TO_ROBOT";
	public final static String TO_TALK = "TO_TALK";
	public final static String GOODSID = "goodsId";
	public final static String ACCOUNT = "account";
	public final static String PROVINCE_CODE = "province_code";
}
