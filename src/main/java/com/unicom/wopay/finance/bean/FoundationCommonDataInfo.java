/*
 * Holds one fund or finance product's data as a mutable bean, with every instance value kept as a
 * String except the int dataPosition. Callers fill it through setters and read it through getters.
 * No method computes, parses or checks anything, and no field is derived from another. The block
 * comments group the fields: product identity, protocol numbers, main product totals, net value
 * and risk, returns, holdings and shares, transfer type, and bill records. Because the class is
 * Serializable, an instance's fields can be passed with Java serialization; the three static codes
 * belong to the class and are not part of that state.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * 基金通用的数据bean
 */

public class FoundationCommonDataInfo implements Serializable {

    /* 货币基金 */
    public static String MAMMON = "0";
    /* 定期理财 */
    public static String REGULAR_FINANCE = "1";
    /* 基金 */
    public static String FOUNDATION = "2";

    /**
     * ftype, shortName, fundCode, state and merNo have no initializer, so their getters return
     * null until set. Many fields further down start as the empty string instead.
     */
    private String ftype;//产品基金分类
    private String shortName;//基金简称
    private String fundCode;//基金代码
    /**
     * isOpen is public, so callers can read or write it directly as well as through getIsOpen and
     * setIsOpen. Both paths see the same value, which is null until assigned.
     */
    public String isOpen;//基金产品开放状态
    private String state;//产品状态
    public String getIsOpen() {
        return isOpen;
    }
    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    /************************************************************
     *
     *协议使用编号
     *************************************************************/
    private String merNo;

    /**
     * preferRcd and customRcd are declared after their accessors, which Java allows. Both read as
     * null until set.
     */
    public String getPreferRcd() {
        return preferRcd;
    }

    public void setPreferRcd(String preferRcd) {
        this.preferRcd = preferRcd;
    }

    private String preferRcd;

    private String customRcd;

    public String getCustomRcd() {
        return customRcd;
    }

    public void setCustomRcd(String customRcd) {
        this.customRcd = customRcd;
    }

    public String getMerNo() {
        return merNo;
    }

    public void setMerNo(String merNo) {
        this.merNo = merNo;
    }


    /************************************************************
     *
     * 主产品 ProName 名字
     *************************************************************/

    private String proName;

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    /************************************************************
     *
     * 主产品 proType 类型
     *************************************************************/
    private String proType = "";

    /**
     * Returns the empty string, not null, for a fresh instance because proType starts as "". If
     * setProType(null) was called, a caller checking for a missing type must test for both.
     */
    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }


    /************************************************************
     *
     * 主产品 avAmt 账户总资产
     *************************************************************/
    private String avAmt = "";

    public String getAvAmt() {
        return avAmt;
    }

    public void setAvAmt(String avAmt) {
        this.avAmt = avAmt;
    }

    /**
     * totalAssets is a separate field from avAmt. Setting one never changes the other, so a caller
     * that needs both figures must fill both.
     */
    public String getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    private String totalAssets = "";

    /**
     * Net value and daily change are stored as whatever text the setter was given. Any formatting
     * in them is the caller's and is not normalized here.
     */
    private String dwjz="";//单位净值

    private String rzdf="";//日涨幅

    public String getDwjz() {
        return dwjz;
    }

    public void setDwjz(String dwjz) {
        this.dwjz = dwjz;
    }
    public String getRzdf() {
        return rzdf;
    }

    public void setRzdf(String rzdf) {
        this.rzdf = rzdf;
    }

    public String getRisklevel() {
        return risklevel;
    }


    public void setRisklevel(String risklevel) {
        this.risklevel = risklevel;
    }

    public String getRiskName() {
        return riskName;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

    /**
     * risklevel and riskName are independent strings. Nothing here maps a level to its name, so
     * setting one leaves the other unchanged.
     */
    private String risklevel="";//风险等级
    private String riskName="";//风险描述

    /**
     * Returns 0 for a fresh instance because an int field defaults to zero. That value cannot be
     * told apart from a position explicitly set to 0.
     */
    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    /************************************************************
     *
     * 子产品 dataPosition  当前数据的位置，作为回调使用
     *************************************************************/
    private int dataPosition;


    /**
     * lockDays is held as text and is null until set. Arithmetic on it needs a parse and a null
     * check first.
     */
    public String getLockDays() {
        return lockDays;
    }

    public void setLockDays(String lockDays) {
        this.lockDays = lockDays;
    }
    public String getFsrq() {
        return fsrq;
    }

    public void setFsrq(String fsrq) {
        this.fsrq = fsrq;
    }

    public String getMinrg() {
        return minrg;
    }

    public void setMinrg(String minrg) {
        this.minrg = minrg;
    }

    public String getMinsg() {
        return minsg;
    }

    public void setMinsg(String minsg) {
        this.minsg = minsg;
    }
    private String lockDays;//锁定天数
    /**
     * fsrq, minrg and minsg have no initializer and read as null until set, like lockDays.
     */
    private String fsrq;
    private String minrg;
    private String minsg;
//年化收益率
    private String rate = "";
    /**
     * rate, sourcerate and discount are three separate strings. No accessor derives one from the
     * others, so each figure holds only what was last set.
     */
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getSourcerate() {
        return sourcerate;
    }

    public void setSourcerate(String sourcerate) {
        this.sourcerate = sourcerate;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

   //原始年化收益率
    private String sourcerate = "";
    //费率
    private String discount = "";

    /************************************************************
     *
     * 自选货币基金 7日年化 万份收益
     *************************************************************/
    private String syl1n = "";//7日年化
    private String syi = "";//万份收益
    private String rdmcfmdata = "";//查询的日期     用户增加货币基金查询时间
    public String getRdmcfmdata() {
        return rdmcfmdata;
    }

    public void setRdmcfmdata(String rdmcfmdata) {
        this.rdmcfmdata = rdmcfmdata;
    }



    /************************************************************
     *
     * 自选的收益 fund和汪福宝通用
     *************************************************************/
    private String sylY = "";//月
    private String sylJn = "";//近一年
    private String syl6y = "";//近6月

    /**
     * The seven-day figure, the per-ten-thousand figure and the period returns all start as "".
     * Their getters therefore return empty text, not null, for any field never set.
     */
    public String getSyl1n() {
        return syl1n;
    }

    public void setSyl1n(String syl1n) {
        this.syl1n = syl1n;
    }

    public String getSyi() {
        return syi;
    }

    public void setSyi(String syi) {
        this.syi = syi;
    }

    public String getSylY() {
        return sylY;
    }

    public void setSylY(String sylY) {
        this.sylY = sylY;
    }

    public String getSylJn() {
        return sylJn;
    }

    public void setSylJn(String sylJn) {
        this.sylJn = sylJn;
    }

    public String getSyl6y() {
        return syl6y;
    }

    public void setSyl6y(String syl6y) {
        this.syl6y = syl6y;
    }


    /************************************************************
     *
     * 自选汪福宝
     *************************************************************/
    //汪福宝的货币基金7日年化
    private String lastProfit = "";
    //汪福宝的累计收益
    private String totalProfit = "";//累计收益



    /**
     * lastProfit is commented as a seven-day figure but is separate from syl1n. No code here links
     * the two.
     */
    public String getLastProfit() {
        return lastProfit;
    }

    public void setLastProfit(String lastProfit) {
        this.lastProfit = lastProfit;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }


    /**
     * money, vol, applyvol, avavol and totalvol are independent. No accessor computes one share
     * figure from another, so totalvol is only what was last set and not a sum.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getApplyvol() {
        return applyvol;
    }

    public void setApplyvol(String applyvol) {
        this.applyvol = applyvol;
    }

    public String getAvavol() {
        return avavol;
    }

    public void setAvavol(String avavol) {
        this.avavol = avavol;
    }

    public String getTotalvol() {
        return totalvol;
    }

    public void setTotalvol(String totalvol) {
        this.totalvol = totalvol;
    }

    //持有金额
    private String money = "";
    //可用数量
    private String vol = "";
    //申请中的份额
    private String applyvol = "";
    //可用份额
    private String avavol = "";
    //总份额
    private String totalvol = "";
   /************************************************************
    *
    * 转出 ，转入，共同使用
    *************************************************************/
    private String myFinanceType;
    /**
     * myFinanceType has no initializer and is null until set, unlike the holdings fields above,
     * which start as "".
     */
    public String getMyFinanceType() {
        return myFinanceType;
    }

    public void setMyFinanceType(String myFinanceType) {
        this.myFinanceType = myFinanceType;
    }


    /************************************************************
     *
     * 账单中 基金持有情况使用到的数据
     *************************************************************/
    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public String getBusinType() {
        return businType;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
    }

    /**
     * applyTime, time and businType start as "", so these bill fields read as empty text until
     * set.
     */
    private String applyTime = "";
    private String time = "";
    private String businType = "";


    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * beginDate and endDate are plain text with no ordering check. endDate may hold an earlier
     * value than beginDate if it was set that way.
     */
    private String beginDate = "";
    private String endDate = "";

    /**
     * subShareId starts as "", while shareId further down is null until set. The two are separate
     * fields.
     */
    public String getSubShareId() {
        return subShareId;
    }

    public void setSubShareId(String subShareId) {
        this.subShareId = subShareId;
    }

    private String subShareId = "";


    public String getRedeemMoney() {
        return redeemMoney;
    }

    public void setRedeemMoney(String redeemMoney) {
        this.redeemMoney = redeemMoney;
    }

    public String getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    /**
     * redeemMoney and redeemStatus start as "". This class defines no fixed set of values for the
     * status.
     */
    private String redeemMoney="";
    private String redeemStatus="";


    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getUnitNetMargin() {
        return unitNetMargin;
    }

    public void setUnitNetMargin(String unitNetMargin) {
        this.unitNetMargin = unitNetMargin;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * productCode and shareId have no initializer and read as null, while unitNetMargin and
     * totalMoney read as "" until set.
     */
    private String productCode;
    private String shareId;
    private String unitNetMargin="";
    private String totalMoney="";
}
