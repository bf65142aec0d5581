/*
 * Serializable record of one wealth-management asset; every value is a public text field, with no
 * accessors or parsing.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

public class FinanceAssetsInfo  implements Serializable{
	/**
	 * 我的理财资产
	 */
	private static final long serialVersionUID = 1L;
	public String companyName;
	public String dueTime;
	public String expectedRevenue;
	public String realRevenue;
	public String productDetail;
	public String productName;
	public String productProtocol;
	public String totalAmount;
	public String companyId;
	public String productType;
	public String yesterdayRevenue;
	
	/**估值表用*/
	/**产品id*/
	public String productId;
	/**年化收益率*/
	public String yeild;
	/**产品售卖状态。01-在售，02-保留，03-售罄*/
	public String productSaleStatus;
	/**还款方式*/
	public String repayMethod;
}
