/*
 * Process-wide mutable strings that the finance screens read and write. currentModule, currentMode
 * and entryType start empty, and entrySource starts as sourcePurchase. financeModule and
 * entryTypeFinance hold the same text, "finance".
 */
package com.unicom.wopay.utils;

/**
 * 理财模块的全局状态：当前模块、当前模式、入口类型，以及绑卡页完成后回到哪里（entrySource）。
 */
public class AppConfig {
	public static final String financeModule = "finance";
	public static final String MODE_MAMMON = "mammon";
	public static final String entryTypeFinance = "finance";
	/** 绑卡后进入申购页 */
	public static final String sourcePurchase = "purchase";
	/** 绑卡后把卡返回给选卡的申购页 */
	public static final String sourceCardSelect = "cardSelect";
	/** 绑卡后去签约领红包 */
	public static final String sourceBonus = "bonus";

	public static String currentModule = "";
	public static String currentMode = "";
	public static String entryType = "";
	public static String entrySource = sourcePurchase;
}
