/*
 * Static helper that frees a bitmap's pixels and ignores null or already recycled bitmaps.
 */
package com.garvalor.icc.util;

import android.graphics.Bitmap;

public class BitmapHelper {

	/** 回收未回收的位图，null忽略 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
