/*
 * Shared mutable entry and protocol strings plus fixed entry codes. Every mutable field starts
 * empty, and ENTRENCE_BONUS holds the same "bonus" text as AppConfig.sourceBonus.
 */
package com.unicom.wopay.utils;

/**
 * 常量
 */
public class Constants {
	/** 理财入口: "" 未进入, "finance" 理财H5, 或下面的入口 */
	public static String financeEnter = "";
	public static final String ENTRENCE_MAIN = "main";
	public static final String ENTRENCE_INVEST = "invest";
	public static final String ENTER_FOUNDATION = "foundation";
	public static final String ENTRENCE_BONUS = "bonus";
	public static final String ENTRENCE_MINSHENG = "minsheng";
	/** 协议地址，由理财首页返回 */
	public static String protocolInvest = "";
	public static String protocolRedeem = "";
	public static String protocolLittelFund = "";
	public static String protocolKJ = "";
}
