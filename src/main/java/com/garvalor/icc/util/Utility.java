/*
 * Prepares images for upload by shrinking anything wider than 600 pixels to exactly 600, keeping
 * the aspect ratio, and saving it as JPEG at quality 85.
 */
package com.garvalor.icc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class Utility {

	/**
	 * 上传前的图片处理：宽度超过600像素时按比例缩小，存为JPEG。
	 */
	public static class UploadImageUtils {
		private static final int MAX_WIDTH = 600;

		/** 就地处理 */
		public static void revitionPostImageSize(String path) {
			revitionPostImageSize(path, path);
		}

		/** 处理src并写到dst，src无法解码时不写 */
		public static void revitionPostImageSize(String src, String dst) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the size. inSampleSize then doubles as long as halving
			// again still leaves at least 600 pixels. For a 2500-pixel-wide image, 1250 gives 2,
			// 625 gives 4, and 312 stops the loop, so the image decodes 625 wide.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			while (opts.outWidth / (opts.inSampleSize * 2) >= MAX_WIDTH) {
				opts.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
			// An unreadable source gives null here, and then nothing is written to dst.
			if (bitmap == null) {
				return;
			}
			if (bitmap.getWidth() > MAX_WIDTH) {
				// Height keeps the ratio with integer division: 625 by 833 becomes 600 by 799.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH,
						bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth(), true);
				BitmapHelper.recycle(bitmap);
				bitmap = scaled;
			}
			OutputStream os = null;
			try {
				// The source is fully decoded before dst is opened, which is why in-place
				// processing with src equal to dst works.
				os = new FileOutputStream(dst);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The bitmap is recycled whether or not writing succeeded.
				BitmapHelper.recycle(bitmap);
			}
		}
	}
}
