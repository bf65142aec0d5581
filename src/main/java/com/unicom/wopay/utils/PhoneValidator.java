/*
 * Only spaces are stripped, so dashes or a country prefix make the check fail.
 */
package com.unicom.wopay.utils;

/**
 * 手机号校验：11 位、以 1 开头的数字（可带空格）。
 */
public class PhoneValidator {

	public static boolean isValidMobile(String mobile) {
		return mobile != null && mobile.replace(" ", "").matches("1\\d{10}");
	}
}
