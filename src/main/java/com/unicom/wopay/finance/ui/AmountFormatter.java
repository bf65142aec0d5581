/*
 * Turns server strings into display text: fen amounts go through yuan(), which returns null for
 * empty or non-numeric input so each caller falls back to "0", "0.00" or the raw text, while
 * percentages and yuan amounts are parsed directly; many public names are plain aliases of
 * formatAmount, formatTwoDecimals, formatRate and maskPhoneNumber.
 */
package com.unicom.wopay.finance.ui;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 理财页面的金额、收益率和手机号显示。服务端金额以分为单位；收益率是百分数（"3.25" 即 3.25%）。
 * 不是数字的文字原样返回。
 */
public class AmountFormatter {

	/** 分转元：整元写成整数（"100000" 得 "1000"），否则保留两位小数（"12345" 得 "123.45"）。 */
	public static String formatAmount(String fen) {
		BigDecimal yuan = yuan(fen);
		if (yuan == null) {
			return TextUtils.isEmpty(fen) ? "0" : fen;
		}
		// A whole amount strips to scale 0 or below: "100000" becomes 1000.00, strips to 1E+3 and
		// prints "1000"; "12340" strips to 123.4 and still prints "123.40".
		return yuan.stripTrailingZeros().scale() <= 0 ? yuan.setScale(0).toPlainString()
				: yuan.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 分转元，总是两位小数，如 "0" 得 "0.00"。 */
	public static String formatTwoDecimals(String fen) {
		BigDecimal yuan = yuan(fen);
		if (yuan == null) {
			return TextUtils.isEmpty(fen) ? "0.00" : fen;
		}
		return yuan.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String format(String fen) {
		return formatAmount(fen);
	}

	public static String parseAmount(String fen) {
		return formatAmount(fen);
	}

	public static String formatAmountAlt(String fen) {
		return formatAmount(fen);
	}

	public static String formatDisplayAmount(String fen) {
		return formatAmount(fen);
	}

	public static String formatBalance(String fen) {
		return formatTwoDecimals(fen);
	}

	public static String formatMoney(String fen) {
		return formatTwoDecimals(fen);
	}

	public static String formatIncome(String fen) {
		return formatTwoDecimals(fen);
	}

	/** 以元为单位的金额写成两位小数，如 "12.5" 得 "12.50"。 */
	public static String formatAmountText(String yuan) {
		try {
			// Null input throws NullPointerException inside the try and is returned unchanged,
			// like any non-number.
			return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return yuan;
		}
	}

	/** 百分数写成两位小数加 %，如 "3.2" 得 "3.20%"；已带 % 的原样返回。 */
	public static String formatRate(String percent) {
		if (TextUtils.isEmpty(percent)) {
			return "0.00%";
		}
		if (percent.endsWith("%")) {
			return percent;
		}
		try {
			return new BigDecimal(percent.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%";
		} catch (RuntimeException e) {
			return percent;
		}
	}

	public static String formatPercent(String percent) {
		return formatRate(percent);
	}

	public static String formatYield(String percent) {
		return formatRate(percent);
	}

	public static String formatFundYield(String percent) {
		return formatRate(percent);
	}

	/** 以元为单位的整数金额换算成万元，如 "50000" 得 "5"，"15000" 得 "1.5"。 */
	public static String toWanAmount(String yuan) {
		try {
			// Division by 10000 always ends exactly, so divide needs no rounding mode; "15000"
			// gives 1.5.
			return new BigDecimal(yuan.trim()).divide(new BigDecimal(10000)).stripTrailingZeros().toPlainString();
		} catch (RuntimeException e) {
			return yuan;
		}
	}

	/** 手机号中间四位打码，如 "13812345678" 得 "138****5678"。 */
	public static String maskPhoneNumber(String phone) {
		if (phone == null) {
			return "";
		}
		String p = phone.replace(" ", "");
		// Spaces are dropped before the length test; fewer than 11 characters are shown unmasked,
		// and a longer number keeps its first three and last four characters around exactly four
		// stars.
		return p.length() < 11 ? p : p.substring(0, 3) + "****" + p.substring(p.length() - 4);
	}

	public static String formatPhone(String phone) {
		return maskPhoneNumber(phone);
	}

	/** 左侧补足到 length 位，如 padLeft("5", 2, "0") 得 "05"。 */
	public static String padLeft(String s, int length, String pad) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		// Each pass inserts the whole pad, so a pad longer than one character can overshoot
		// length.
		while (sb.length() < length) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	private static BigDecimal yuan(String fen) {
		if (TextUtils.isEmpty(fen)) {
			return null;
		}
		try {
			// Moving the point two places turns fen into yuan, "12345" into 123.45; only
			// NumberFormatException is caught here.
			return new BigDecimal(fen.trim()).movePointLeft(2);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
