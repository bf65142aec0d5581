package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * Fields are public and written directly, with no accessors or checks, and all of them hold text.
 */
public class MammonInfo implements Serializable{
	
	/**
	 * This fixed id keeps older serialized copies loading after compatible field changes. Changing
	 * the number makes them fail to load.
	 */
	private static final long serialVersionUID = -7970919445491697119L;
	
	// 产品名称
	public String productName;
	// 基金编码
	public String fundCode;
	// 当前产品编码
	public String currProductCode;
	// 产品代码
	public String productId;
	// 是否开通
	public String isOpen;
	// 万份收益
	public String perMillionRevenue;
	// 七日年化
	public String sevendayYeild;
	// 总资产
	public String totalAssets;
	// 总收益
	public String totalRevenue;
	// 昨日收益
	public String yesterdayRevenue;
	public String realTotalAssets;// 始终开户用户的总资产累加
	// 协议1
	public String protal1;
	// 协议2
	public String protal2;
	// 当月收益
	public String perMonthRevenue;
	// 产品简介
	public String productSimpleName;
	// 产品次级项目结构
	public String productItems;

}
