/*
 * Two fields with setters only: key names the input box and value holds its current text.
 */
package com.unicom.wopay.base.h5.bean;

/**
 * 安全键盘输入变化，回传给 H5：输入框 id 和当前内容
 */
public class SoftKeyBean {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
