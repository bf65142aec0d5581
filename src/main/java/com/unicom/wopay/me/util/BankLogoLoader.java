/*
 * Builds bank icons and card backgrounds as plain coloured shapes; colorOf takes the colour from a
 * fixed key table or, failing that, derives it from the name's hash.
 */
package com.unicom.wopay.me.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行图标与银行卡背景：每家银行一种颜色的圆形图标/圆角卡片(占位图)，未知银行按代码取色
 */
public class BankLogoLoader {
	private static final Map<String, Integer> COLORS = new HashMap<String, Integer>();

	static {
		int red = Color.rgb(0xC8, 0x1E, 0x28), blue = Color.rgb(0x1E, 0x50, 0xA0), green = Color.rgb(0x0A, 0x82, 0x5A);
		String[][] banks = { { "ICBC", "102", "工商" }, { "BOC", "104", "中国银行" }, { "CMB", "308", "招商" }, { "CITIC", "302", "中信" } };
		// Every key in a row, letters, digits or a Chinese fragment, maps to the same colour.
		for (String[] b : banks) for (String k : b) COLORS.put(k, red);
		String[][] blues = { { "CCB", "105", "建设" }, { "BOCOM", "COMM", "301", "交通" }, { "CIB", "309", "兴业" }, { "SPDB", "310", "浦发" } };
		for (String[] b : blues) for (String k : b) COLORS.put(k, blue);
		String[][] greens = { { "ABC", "103", "农业" }, { "PSBC", "403", "邮" }, { "CMBC", "305", "民生" } };
		for (String[] b : greens) for (String k : b) COLORS.put(k, green);
	}

	private static int colorOf(String bank) {
		if (bank == null || bank.length() == 0) {
			return Color.GRAY;
		}
		for (Map.Entry<String, Integer> e : COLORS.entrySet()) {
			// A key matches on case-insensitive equality, or when it occurs inside the name and is
			// longer than one character and not all digits, so "中国工商银行" contains "工商" and is red;
			// the first match in HashMap iteration order wins.
			if (bank.equalsIgnoreCase(e.getKey()) || bank.contains(e.getKey()) && e.getKey().length() > 1 && !e.getKey().matches("\\d+")) {
				return e.getValue();
			}
		}
		// Masking the sign bit keeps the hue in 0 to 359, and the same name always gets the same
		// colour.
		float[] hsv = { (bank.hashCode() & 0x7fffffff) % 360, 0.6f, 0.75f };
		return Color.HSVToColor(hsv);
	}

	/** 银行图标(圆形) */
	public static Drawable getBankLogo(Resources res, String bank) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(colorOf(bank));
		int size = (int) (32 * res.getDisplayMetrics().density);
		d.setSize(size, size);
		return d;
	}

	public static Drawable getLogo(Resources res, String bank) {
		return getBankLogo(res, bank);
	}

	public static Drawable loadLogo(Resources res, String bank) {
		return getBankLogo(res, bank);
	}

	/** 银行卡背景(圆角矩形) */
	public static Drawable getCardBackground(Resources res, String bank) {
		GradientDrawable d = new GradientDrawable();
		// No size is set, so the background stretches to the bounds of the view it is drawn on.
		d.setCornerRadius(8 * res.getDisplayMetrics().density);
		d.setColor(colorOf(bank));
		return d;
	}

	public static Drawable getBankBackground(Resources res, String bank) {
		return getCardBackground(res, bank);
	}
}
