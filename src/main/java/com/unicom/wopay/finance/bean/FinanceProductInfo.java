/*
 * Serializable description of one finance product, kept as public text fields that are read and
 * written directly, with no accessors or parsing. Four fields carry preset values, so a new object
 * reads as isTop false, productStatus "1", productSaleStatus "01" and productIsNeedCode "1" until
 * something is assigned. Every other field stays null until set.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * serialVersionUID is fixed at 1. Field initializers do not run on deserialization, so a preset
 * such as productSaleStatus takes the streamed value, or null if the field is absent, and not
 * "01".
 */
public class FinanceProductInfo implements Serializable {
    /**
	 * 理财产品
	 */
    private static final long serialVersionUID = 1L;
    /**
     * 产品id
     */
    public String productId;
    /**
     * 产品总额度
     */
    public String productTotalAmount;
    /**
     * 起存额度
     */
    public String productAvailableAmount;
    /**
     * 递增额度
     */
    public String productStepAmount;
    /**
     * Amounts such as this one are text, so callers must parse them before any arithmetic or
     * comparison.
     */
    public String productLeastAmount;// 起投金额
    /**
     * 还款期限
     */
    public String productDueTime;
    /**
     * 折算后的年化收益率
     */
    public String productYeild;
    /**
     * 费用信息
     */
    public String productPs;
    /**
     * 历史累计收益率
     */
    public String accumulatedIncome;
    /**
     * 募集开始时间
     */
    public String productBeginDate;// 募集开始时间
    /**
     * 剩余锁定期
     */
    public String productDetail;// 剩余锁定期
    /**
     * 产品风险标识
     */
    public String productRiskMark;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 收益类型
     */
    public String productType;
    /**
     * 产品协议
     */
    public String productProtocol;
    /**
     * 产品协议1（新）
     */
    public String productProtocol2;
    /**
     * 产品协议2（新）
     */
    public String productXYWB;
    /**
     * 收益率截止日期
     */
    public String productEndDate;
    /**
     * 预期产生收益
     */
    public String productRevenue;
    /**
     * 更多详情URL
     */
    public String productMoreDetail;
    /**
     * 申购开始日期
     */
    public String productStartDate;
    /**
     * 申购截止日期
     */
    public String productFinishDate;
    /**
     * 投资邀请码
     */
    public String productInvitationCode;
    
    /**是否置顶*/
	public boolean isTop = false;
	
	/**产品状态标识 0 还在一元起购显示列表；1不在显示列表*/
	public String productStatus = "1";
	
	/**产品售卖状态 01，在售；02，份额预约（保留）；03，完全销售（售罄）*/
	public String productSaleStatus = "01";
	
	/**按钮状态 0，立即购买；1，预约购买；2，定息宝首次购买；3，定息宝再次购买；4，与状态1对应，该状态为取消预约，消息果供管理。*/
	public String myFinanceType;

	/**不可购买状态的提示语*/
	public String message;	
	
	/**大金额购买是否需要邀请码(0或者1)*/
	public String productIsNeedCode = "1";
	
	/**闪电赚产品 快捷支付协议id*/
	public String productFastProtocol;
	
	/**免责申明链接*/
	public String productNoResponsibilityUrl;
	
	/**新协议 支付方式*/
	public String enPayType;

}
