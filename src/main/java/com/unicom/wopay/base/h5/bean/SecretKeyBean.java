/*
 * Holds a single field with the encrypted input, and it has no getter.
 */
package com.unicom.wopay.base.h5.bean;

/**
 * 安全键盘加密结果，回传给 H5
 */
public class SecretKeyBean {
	private String encrypt;

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
}
