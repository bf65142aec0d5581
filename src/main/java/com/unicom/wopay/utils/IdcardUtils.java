/*
 * Checks an ID number's shape and embedded birth date, and for 18 characters also its check
 * character.
 */
package com.unicom.wopay.utils;

/**
 * 身份证号校验(15位和18位)
 */
public class IdcardUtils {
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Trimmed and upper-cased first, so a lowercase x passes.
		String card = idCard.trim().toUpperCase();
		if (card.length() == 15) {
			// Digits 6–11 of a 15-digit number are yyMMdd; "19" is put in front before the strict
			// date check.
			return card.matches("\\d{15}") && validDate("19" + card.substring(6, 12));
		}
		if (card.length() != 18 || !card.matches("\\d{17}[\\dX]")) {
			return false;
		}
		if (!validDate(card.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHT[i];
		}
		// The weighted sum of the first 17 digits, taken modulo 11, indexes CHECK. A sum of 23
		// gives index 1, so the last character must be '0'.
		return CHECK[sum % 11] == card.charAt(17);
	}

	private static boolean validDate(String yyyyMMdd) {
		return DateTool.strToDate("yyyyMMdd", yyyyMMdd) != null;
	}
}
