/*
 * Input checks and display formatters for ID numbers, mobile numbers, digits and real names. All
 * accept null and return false, "1" or "" for it.
 */
package com.unicom.wopay.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegExpValidatorUtils {

	/** 身份证号 */
	public static boolean IDCardValidate(String str) {
		return IdcardUtils.validateCard(str);
	}

	/** 11位手机号 */
	public static boolean IsMobile(String str) {
		// Stricter than PhoneValidator: the second digit must be 3–9, and spaces are not removed.
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	/** 纯数字 */
	public static boolean IsNumber(String str) {
		return str != null && Pattern.matches("^\\d+$", str);
	}

	/**
	 * 校验真实姓名: "" 通过; "1" 长度不对(2-15); "2" 含数字; "3" 含标点
	 */
	public static String getCheckRealName(String name) {
		// Length counts the trimmed name, but the later checks run on the untrimmed text; spaces
		// match neither of those patterns.
		if (name == null || name.trim().length() < 2 || name.trim().length() > 15) {
			return "1";
		}
		if (Pattern.compile("\\d").matcher(name).find()) {
			return "2";
		}
		// 少数民族姓名中的间隔点允许
		if (Pattern.compile("[\\p{P}\\p{S}&&[^·•.]]").matcher(name).find()) {
			return "3";
		}
		return "";
	}

	/** 手机号分段显示: 138 0013 8000 */
	public static String getRuleText(String mobile) {
		if (mobile == null) {
			return "";
		}
		String m = mobile.replace(" ", "");
		// Up to 3 digits are returned unchanged. From 4 to 7 digits the text splits after 3, so
		// "12345" becomes "123 45". Longer numbers split as 3, 4, then the rest.
		if (m.length() <= 3) {
			return m;
		}
		if (m.length() <= 7) {
			return m.substring(0, 3) + " " + m.substring(3);
		}
		return m.substring(0, 3) + " " + m.substring(3, 7) + " " + m.substring(7);
	}

	/** 每4位加一个空格: 1234 5678 9012 */
	public static String separateNum(String num) {
		if (num == null) {
			return "";
		}
		String n = num.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n.length(); i++) {
			// Puts a space before every 4th character: "123456789" becomes "1234 5678 9".
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(n.charAt(i));
		}
		return sb.toString();
	}
}
