/*
 * Holds the detail of one fund investment product and the current customer's position in it, as a
 * serializable bean that callers fill through setters and read through getters. Every value except
 * protocolJson is kept as text, including amounts, dates and yields. So no parsing, rounding or
 * range check happens here, and callers must convert values themselves. Setters store what they
 * are given, null included, and getters return the stored reference unchanged. toString builds a
 * one-line debug text from most of the fields.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 基金理财民生详情实体类
 *
 */

public class FoundationMinShengInfo implements Serializable {

    /**
     * The value of each status constant equals its own identifier. Nothing in this class reads
     * these constants or limits any field to them, and matching a stored value against one is a
     * case-sensitive String.equals check.
     */
    public static final String ONSALE = "ONSALE";              //（基金代码）在售
    public static final String SOLDOU = "SOLDOU";              //（基金代码）售罄
    public static final String UNOPEN = "UNOPEN";              //（基金代码）未开放
    //-----------------------------------------------
    public static final String PASSED = "PASSED";                //（客户代码）已通过 允许买入
    public static final String UNPAYED = "UNPAYED";               //（客户代码）未打款
    public static final String EARNING = "EARNING";               //（客户代码）收益中
    public static final String REDEEM = "REDEEM";                //（客户代码）可赎回(允许卖出)
    public static final String REDEEMING = "REDEEMING";             //（客户代码）赎回中
    public static final String EXPIRE = "EXPIRE";                //（客户代码）过期 赎回期

    /**
     * Amount and income fields are stored exactly as received, so "1,000.00" and "1000" are both
     * accepted and kept unchanged.
     */
    private String accumulatedIncome;
    private String productName;
    private String yield;
    private String closeDays;
    private String collectAmount;
    private String productCode;
    private String minAmount;
    private String payAmountLimit;
    private String collectStart;
    private String collectEnd;
    private String accountVol;
    private String accountBalance;
    private String expectProfit;
    /**
     * Both dates are strings, so nothing here checks that valueDate comes before valueEnddate.
     */
    private String valueDate;//起息日期
    private String valueEnddate;//到期日期
    private String risklevel;//风险等级
    private String riskName;//风险类型
    private String sgfl;//申购赎回状态
    private String bz;//币种
    /**
     * This is the only field that is not a string. It stays null until setProtocolJson is called.
     */
    private HashMap<String, String> protocolJson;//MAP集合，保存各个环节协议链接
    private String navJsonArray;//万份收益数组
    /**
     * This field starts as "" rather than null, so a new object returns "" from
     * getProductNoResponsibilityUrl. noResponsibilityUrl below has no initializer and starts null.
     */
    private String productNoResponsibilityUrl="";// 不承担责任json
    private String noResponsibilityUrl;//不承担责任的Url
    private String releaseableAmount;// 剩余可售金额
    private String companyName; // 销售机构名称
    private String message;
    /**
     * This field is also initialised to "", so an unset risk-mark value reads as empty text rather
     * than null.
     */
    private String productRiskMark="";//风险标识json数组
    private String riskAlertUrl;//风险标识的Url
    private String protalJson;//门户URL
    /**
     * The time window is held as given; the range shown in the comment is neither parsed nor
     * checked.
     */
    private String fpl;//交易限制  例：从9:30 到15:00      09:30到15:00
    private String xywb;//协议外部
    private String endPayType;//赎回到账时间
    private String endPayTips;//时间提示
    private String effFlg;//能否申购
    private String productType1;//基金类型
    private String moreDetail;//其他参数

    public String getAccountBalance()
    {
        return accountBalance;
    }

    public String getAccountVol()
    {
        return accountVol;
    }

    public String getAccumulatedIncome()
    {
        return accumulatedIncome;
    }

    public String getBz()
    {
        return bz;
    }

    public String getCloseDays()
    {
        return closeDays;
    }

    public String getCollectAmount()
    {
        return collectAmount;
    }

    public String getCollectEnd()
    {
        return collectEnd;
    }

    public String getCollectStart()
    {
        return collectStart;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public String getEffFlg()
    {
        return effFlg;
    }

    public String getEndPayTips()
    {
        return endPayTips;
    }

    public String getEndPayType()
    {
        return endPayType;
    }

    public String getExpectProfit()
    {
        return expectProfit;
    }

    public String getFpl()
    {
        return fpl;
    }

    public String getMessage()
    {
        return message;
    }

    public String getMinAmount()
    {
        return minAmount;
    }

    public String getMoreDetail()
    {
        return moreDetail;
    }

    public String getNavJsonArray()
    {
        return navJsonArray;
    }

    public String getNoResponsibilityUrl()
    {
        return noResponsibilityUrl;
    }

    public String getPayAmountLimit()
    {
        return payAmountLimit;
    }

    public String getProductCode()
    {
        return productCode;
    }

    public String getProductName()
    {
        return productName;
    }

    public String getProductNoResponsibilityUrl()
    {
        return productNoResponsibilityUrl;
    }

    public String getProductRiskMark()
    {
        return productRiskMark;
    }

    public String getProductType1()
    {
        return productType1;
    }

    public String getProtalJson()
    {
        return protalJson;
    }

    /**
     * Returns the map object held by the bean, not a copy, so a caller's edits to it change this
     * bean. Returns null if the map was never set.
     */
    public HashMap<String, String> getProtocolJson()
    {
        return protocolJson;
    }

    public String getReleaseableAmount()
    {
        return releaseableAmount;
    }

    public String getRiskAlertUrl()
    {
        return riskAlertUrl;
    }

    public String getRiskName()
    {
        return riskName;
    }

    public String getRisklevel()
    {
        return risklevel;
    }

    public String getSgfl()
    {
        return sgfl;
    }

    /**
     * Returns stepAmount, which is declared after toString at the end of the class; it is null
     * until setStepAmount runs.
     */
    public String getStepAmount()
    {
        return stepAmount;
    }

    public String getValueDate()
    {
        return valueDate;
    }

    public String getValueEnddate()
    {
        return valueEnddate;
    }

    public String getXywb()
    {
        return xywb;
    }
    public String getYield()
    {
        return yield;
    }

    /**
     * The setters below do no validation or trimming. Passing null clears a value, including the
     * two fields that start as "".
     */
    public void setAccountBalance(String accountBalance)
    {
        this.accountBalance = accountBalance;
    }

    public void setAccountVol(String accountVol)
    {
        this.accountVol = accountVol;
    }

    public void setAccumulatedIncome(String accumulatedIncome)
    {
        this.accumulatedIncome = accumulatedIncome;
    }

    public void setBz(String bz)
    {
        this.bz = bz;
    }

    public void setCloseDays(String closeDays)
    {
        this.closeDays = closeDays;
    }

    public void setCollectAmount(String collectAmount)
    {
        this.collectAmount = collectAmount;
    }

    public void setCollectEnd(String collectEnd)
    {
        this.collectEnd = collectEnd;
    }

    public void setCollectStart(String collectStart)
    {
        this.collectStart = collectStart;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public void setEffFlg(String effFlg)
    {
        this.effFlg = effFlg;
    }

    public void setEndPayTips(String endPayTips)
    {
        this.endPayTips = endPayTips;
    }

    public void setEndPayType(String endPayType)
    {
        this.endPayType = endPayType;
    }

    public void setExpectProfit(String expectProfit)
    {
        this.expectProfit = expectProfit;
    }

    public void setFpl(String fpl)
    {
        this.fpl = fpl;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setMinAmount(String minAmount)
    {
        this.minAmount = minAmount;
    }

    public void setMoreDetail(String moreDetail)
    {
        this.moreDetail = moreDetail;
    }

    public void setNavJsonArray(String navJsonArray)
    {
        this.navJsonArray = navJsonArray;
    }

    public void setNoResponsibilityUrl(String noResponsibilityUrl)
    {
        this.noResponsibilityUrl = noResponsibilityUrl;
    }

    public void setPayAmountLimit(String payAmountLimit)
    {
        this.payAmountLimit = payAmountLimit;
    }

    public void setProductCode(String productCode)
    {
        this.productCode = productCode;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public void setProductNoResponsibilityUrl(String productNoResponsibilityUrl)
    {
        this.productNoResponsibilityUrl = productNoResponsibilityUrl;
    }

    public void setProductRiskMark(String productRiskMark)
    {
        this.productRiskMark = productRiskMark;
    }

    public void setProductType1(String productType1)
    {
        this.productType1 = productType1;
    }

    public void setProtalJson(String protalJson)
    {
        this.protalJson = protalJson;
    }

    /**
     * Stores the caller's map reference directly, so later changes the caller makes to that map
     * also change this bean's protocol entries.
     */
    public void setProtocolJson(HashMap<String, String> protocolJson)
    {
        this.protocolJson = protocolJson;
    }

    public void setReleaseableAmount(String releaseableAmount)
    {
        this.releaseableAmount = releaseableAmount;
    }

    public void setRiskAlertUrl(String riskAlertUrl)
    {
        this.riskAlertUrl = riskAlertUrl;
    }

    public void setRiskName(String riskName)
    {
        this.riskName = riskName;
    }

    public void setRisklevel(String risklevel)
    {
        this.risklevel = risklevel;
    }

    public void setSgfl(String sgfl)
    {
        this.sgfl = sgfl;
    }

    public void setStepAmount(String stepAmount)
    {
        this.stepAmount = stepAmount;
    }

    public void setValueDate(String valueDate)
    {
        this.valueDate = valueDate;
    }

    public void setValueEnddate(String valueEnddate)
    {
        this.valueEnddate = valueEnddate;
    }

    public void setXywb(String xywb)
    {
        this.xywb = xywb;
    }
    public void setYield(String yield)
    {
        this.yield = yield;
    }

    /**
     * Covers the product, amount, date, risk, status, account and message fields. It leaves out
     * productNoResponsibilityUrl, noResponsibilityUrl, productRiskMark, riskAlertUrl, protalJson,
     * xywb and moreDetail.
     */
    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes, so null prints as 'null' and "" prints as
        // ''. protocolJson is appended unquoted through HashMap.toString, giving a form such as
        // {k=v}, or null when unset.
        return "FoundationMinShengInfo{" + "productName='" + productName + '\'' + ", yield='" + yield + '\'' + ", closeDays='" + closeDays + '\'' + ", collectAmount='"
                + collectAmount + '\'' + ", productCode='" + productCode + '\'' + ", productType1='" + productType1 + '\'' + ", companyName='" + companyName + '\''
                + ", releaseableAmount='" + releaseableAmount + '\'' + ", minAmount='" + minAmount + '\'' + ", payAmountLimit='" + payAmountLimit + '\'' + ", stepAmount='"
                + stepAmount + '\'' + ", collectStart='" + collectStart + '\'' + ", collectEnd='" + collectEnd + '\'' + ", valueDate='" + valueDate + '\'' + ", valueEnddate='"
                + valueEnddate + '\'' + ", risklevel='" + risklevel + '\'' + ", riskName='" + riskName + '\'' + ", sgfl='" + sgfl + '\'' + ", endPayType='" + endPayType + '\''
                + ", endPayTips='" + endPayTips + '\'' + ", protocolJson=" + protocolJson + ", effFlg='" + effFlg + '\'' + ", navJsonArray='" + navJsonArray + '\''
                + ", bz='" + bz + '\'' + ", accountBalance='" + accountBalance + '\'' + ", expectProfit='" + expectProfit + '\'' + ", accumulatedIncome='" + accumulatedIncome
                + '\'' + ", accountVol='" + accountVol + '\'' + ", fpl='" + fpl + '\'' + ", message='" + message + '\'' + '}';
    }

    /**
     * This field sits after toString but backs getStepAmount and setStepAmount above; field order
     * has no effect in Java.
     */
    private String stepAmount;

}
