/*
 * Serializable record of one finance transaction: time, description, amount, type, status, journal
 * number, card tail and income dates as text, plus a server time as a long. Fields are public and
 * also have plain getters and setters that reach the same storage.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * 交易记录信息类
 */
public class FinanceTransInfo implements Serializable {

	public String transTime; // 交易时间
	public String describe; // 描述
	public String amount; // 交易金额
	public String type;// 交易类型 0:充值 1:提现 2:购买
	public String status;// 交易状态
	public String jrnNo;
	public String bankInfo;// 银行卡后四位
	public String showIncomeTime;// 显示收益时间
	public String countIncomeTime;// 计算收益时间
	public String receiveMoneyTime;// 总金额到账时间

	/**
	 * Starts at 0 until set; unlike the text fields, it cannot be null.
	 */
	public long timeFromServer;

	/**
	 * Takes no arguments and leaves each field at its default. With no serialVersionUID declared,
	 * the JVM derives one from the class shape, so changing fields or methods stops older
	 * serialized copies from reading back.
	 */
	public FinanceTransInfo() {
	}

	public String getTransTime() {
		return transTime;
	}

	public String getDescribe() {
		return describe;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getJrnNo() {
		return jrnNo;
	}

	public String getBankInfo() {
		return bankInfo;
	}

	public String getShowIncomeTime() {
		return showIncomeTime;
	}

	public String getCountIncomeTime() {
		return countIncomeTime;
	}

	public String getReceiveMoneyTime() {
		return receiveMoneyTime;
	}

	/**
	 * Returns the raw code; compare it with equals against "0", "1" or "2", as the field note
	 * lists.
	 */
	public String getType() {
		return type;
	}

	public long getTimeFromServer() {
		return timeFromServer;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setJrnNo(String jrnNo) {
		this.jrnNo = jrnNo;
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public void setShowIncomeTime(String showIncomeTime) {
		this.showIncomeTime = showIncomeTime;
	}

	public void setCountIncomeTime(String countIncomeTime) {
		this.countIncomeTime = countIncomeTime;
	}

	public void setReceiveMoneyTime(String receiveMoneyTime) {
		this.receiveMoneyTime = receiveMoneyTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTimeFromServer(long timeFromServer) {
		this.timeFromServer = timeFromServer;
	}

}
