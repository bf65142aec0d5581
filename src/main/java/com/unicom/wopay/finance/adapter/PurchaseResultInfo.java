/*
 * Carries the texts, image resource and submit type for a result screen. All fields start as null
 * or 0 until set.
 */
package com.unicom.wopay.finance.adapter;

/**
 * 申购/赎回结果页的显示内容与提交状态。
 */
public class PurchaseResultInfo {

	/**
	 * An int code stored exactly as given; no range is checked here.
	 */
	private int submitType;
	private String state;
	private String reason;
	private String time;
	/**
	 * orderNo has a setter but no getter in this class, so it is never read back here.
	 */
	private String orderNo;
	private String result;
	private String buttonText;
	private int imageResId;

	public int getSubmitType() {
		return submitType;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}
}
