/*
 * Serializable record of one bank card for the finance screens, holding limits, owner identity,
 * card and bank codes, signing and redemption figures, and selection state. Most fields are public
 * and also have plain getters and setters, so code can read or write either way and both reach the
 * same field. Values are kept as text with no parsing or checks, and callers interpret them.
 * toString covers most fields but leaves out limitDayLimit, isSelected, canUse and canNotUseMsg.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * Because serialVersionUID is fixed at 1, objects serialized before a compatible field change
 * still read back. Field initializers such as totalvol = "" do not run on deserialization, so a
 * field missing from the stream comes back null, not empty.
 */
public class FinanceBankInfo implements Serializable {
    /**
     * 银行卡实体类对象
     */
    private static final long serialVersionUID = 1L;

    /**贷记 C*/
    public static final String CARDTYPE_C = "C";
    /**借记 W*/
    public static final String CARDTYPE_W = "W";

    //单笔限额（分）
    public String limitedAmount;
    //单日限额
    public String limitDayLimit;
    //银行预留手机号码
    public String phoneNum;
    //银行卡卡号
    public String cardNo;
    //用户真实姓名
    public String realName;
    //用户身份证号码
    public String identityNo;
    //是否可用
    public String isClosed;
    //是否是主卡
    public String isMasterCard;
    //卡类型（W：借记卡，C：信用卡）
    public String cardType;
    //银行code
    public String bankCode;
    //银行产品ID
    public String bankProductId;
    //银行产品描述
    public String bankProductDesc;
    //银行ID
    public String bankId;
    //银行名称
    public String bankName;
    //银行卡号后四位
    public String lastBankNo;
    //银行logo
    public String bankLogo;
    //协议编号
    public String protocolId;
    //客服电话
    public String TTHelpUrl;
    //可用余额
    public String totalvol ="";
    //最大赎回份额
    public String maxRedeem;
    //最小赎回份额
    public String minRedeem;
    //交易状态
    public String signStatus;
    //单日交易限额
    public String bankNolimit;
    //用户id
    public String userid;
    //是否是快捷支付默认银行卡
    public String isMainCard;
    //是否浮米卡
    public String isFmCard;
    /**
     * A third card-number field alongside cardNo and lastBankNo; the three are set independently.
     */
    public String bankAccountNo;
    public String shareId;
    //分页
    public String subShareid;
    //可用浮米
    public String avavol;

    //是否选中
    public boolean isSelected;
    
    /**银行卡是否可用标识*/
    public String canUse;
    /**不可用时提示信息*/
    public String canNotUseMsg;

    /**
     * Starts at 0 and is printed last, without quotes, in toString.
     */
    public int tag = 0;

    /**
     * Static, so it is called on the class and returns the fixed 1 declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Each getter returns the field as stored, which is null when never set, except totalvol,
     * which starts as an empty string.
     */
    public String getAvavol() {
        return avavol;
    }

    public String getSubShareid() {
        return subShareid;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getTTHelpUrl() {
        return TTHelpUrl;
    }

    public String getProtocolId() {
        return protocolId;
    }

    /**
     * shareId and subShareid are stored separately, and nothing here links them.
     */
    public String getShareId() {
        return shareId;
    }

    /**
     * Returned as the stored text in fen, per the field note; for example, '50000' is 500.00 yuan
     * once a caller divides by 100.
     */
    public String getLimitedAmount() {
        return limitedAmount;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * Returns the full number as stored; lastBankNo is held separately and is not derived from it
     * here.
     */
    public String getCardNo() {
        return cardNo;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public String getIsMasterCard() {
        return isMasterCard;
    }

    /**
     * Compare against CARDTYPE_C or CARDTYPE_W with equals rather than ==, since the value is a
     * String built at runtime and may be null; CARDTYPE_W.equals(getCardType()) avoids a
     * NullPointerException.
     */
    public String getCardType() {
        return cardType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankProductId() {
        return bankProductId;
    }

    public String getBankProductDesc() {
        return bankProductDesc;
    }

    public String getBankId() {
        return bankId;
    }

    public String getLastBankNo() {
        return lastBankNo;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getUserid() {
        return userid;
    }

    public String getMinRedeem() {
        return minRedeem;
    }

    public String getBankNolimit() {
        return bankNolimit;
    }

    public String getIsMainCard() {
        return isMainCard;
    }

    public String getIsFmCard() {
        return isFmCard;
    }

    public String getMaxRedeem() {
        return maxRedeem;
    }

    public String getSignStatus() {
        return signStatus;
    }

    /**
     * Setters store the argument as given, with no checks; limitDayLimit and isSelected have no
     * accessors and are written directly on the field.
     */
    public void setLimitedAmount(String limitedAmount) {
        this.limitedAmount = limitedAmount;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public void setIsMasterCard(String isMasterCard) {
        this.isMasterCard = isMasterCard;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankProductId(String bankProductId) {
        this.bankProductId = bankProductId;
    }

    public void setBankProductDesc(String bankProductDesc) {
        this.bankProductDesc = bankProductDesc;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setLastBankNo(String lastBankNo) {
        this.lastBankNo = lastBankNo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAvavol(String avavol) {
        this.avavol = avavol;
    }

    public void setTTHelpUrl(String TTHelpUrl) {
        this.TTHelpUrl = TTHelpUrl;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setSubShareid(String subShareid) {
        this.subShareid = subShareid;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setIsFmCard(String isFmCard) {
        this.isFmCard = isFmCard;
    }

    /**
     * isMainCard and isMasterCard are separate fields, and setting one leaves the other unchanged.
     */
    public void setIsMainCard(String isMainCard) {
        this.isMainCard = isMainCard;
    }

    public void setBankNolimit(String bankNolimit) {
        this.bankNolimit = bankNolimit;
    }

    /**
     * No ordering is enforced between minRedeem and maxRedeem; both are free text, so any min <=
     * max check belongs to the caller.
     */
    public void setMinRedeem(String minRedeem) {
        this.minRedeem = minRedeem;
    }

    public void setMaxRedeem(String maxRedeem) {
        this.maxRedeem = maxRedeem;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    /**
     * Passing null replaces the empty-string default, so readers that relied on an empty string
     * must then handle null.
     */
    public void setTotalvol(String totalvol) {
        this.totalvol = totalvol;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public String getTotalvol() {
        return totalvol;
    }

	/**
	 * Returned as text, not a boolean; canNotUseMsg holds the matching message, and neither field
	 * appears in toString.
	 */
	public String getCanUse() {
		return canUse;
	}

	public String getCanNotUseMsg() {
		return canNotUseMsg;
	}

	public void setCanUse(String canUse) {
		this.canUse = canUse;
	}

	public void setCanNotUseMsg(String canNotUseMsg) {
		this.canNotUseMsg = canNotUseMsg;
	}

    @Override
    public String toString() {
        // Concatenation prints unset fields as the word null, for example limitedAmount='null';
        // totalvol prints '' on a new object, and tag prints bare, without quotes.
        return "FinanceBankInfo{" +
                "limitedAmount='" + limitedAmount + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", realName='" + realName + '\'' +
                ", identityNo='" + identityNo + '\'' +
                ", isClosed='" + isClosed + '\'' +
                ", isMasterCard='" + isMasterCard + '\'' +
                ", cardType='" + cardType + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bankProductId='" + bankProductId + '\'' +
                ", bankProductDesc='" + bankProductDesc + '\'' +
                ", bankId='" + bankId + '\'' +
                ", bankName='" + bankName + '\'' +
                ", lastBankNo='" + lastBankNo + '\'' +
                ", bankLogo='" + bankLogo + '\'' +
                ", protocolId='" + protocolId + '\'' +
                ", TTHelpUrl='" + TTHelpUrl + '\'' +
                ", totalvol='" + totalvol + '\'' +
                ", maxRedeem='" + maxRedeem + '\'' +
                ", minRedeem='" + minRedeem + '\'' +
                ", signStatus='" + signStatus + '\'' +
                ", bankNolimit='" + bankNolimit + '\'' +
                ", userid='" + userid + '\'' +
                ", isMainCard='" + isMainCard + '\'' +
                ", isFmCard='" + isFmCard + '\'' +
                ", bankAccountNo='" + bankAccountNo + '\'' +
                ", shareId='" + shareId + '\'' +
                ", subShareid='" + subShareid + '\'' +
                ", avavol='" + avavol + '\'' +
                ", tag=" + tag +
                '}';
    }
}
