/*
 * Converts dip to pixels with round-half-up: 3 dip at density 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.garvalor.icc.util;

import android.content.Context;

public class ScreenUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
