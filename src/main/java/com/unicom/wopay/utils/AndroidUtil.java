/*
 * UI helpers for showing and hiding the soft keyboard, decoding a downsampled image, turning a
 * gallery Uri into a file path, and writing a QR code with an optional centred logo to a JPEG
 * file. Hiding goes through AndroidTools.keyBoxGone. The image helpers report failure by returning
 * null or false instead of throwing.
 */
package com.unicom.wopay.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面相关工具类
 */
public class AndroidUtil {

	/** 隐藏软键盘 */
	public static void hideSoftWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still gives a window token, so the keyboard can
			// be hidden anyway.
			view = activity.getWindow().getDecorView();
		}
		AndroidTools.keyBoxGone(activity, view);
	}

	public static void closeSoftInput(Activity activity) {
		hideSoftWindow(activity);
	}

	/** 弹出软键盘 */
	public static void showSoftInput(Activity activity) {
		// The state request covers windows where nothing has focus yet; the direct showSoftInput
		// call needs a focused view.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (imm != null && view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 按目标宽高缩小采样读取图片 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size. A missing file leaves outWidth at -1, so the loop is
		// skipped and the second decode returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving once more still leaves either side at or above the
		// target. For 4000x3000 into 800x600 the sample goes 2, then 4; at 8 the sides would be
		// 500 and 375, so 4 is kept and the result is 1000x750.
		while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 相册返回的 Uri 转为文件路径 */
	public static String getPhotoPathFromContentUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		// With no cursor, the Uri path is returned as is; an empty cursor gives null.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
		} finally {
			cursor.close();
		}
	}

	/** 生成带logo的二维码图片并写到 filePath */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
		try {
			if (content == null || content.length() == 0) {
				return false;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Uses the highest error-correction level, so the modules hidden under the logo can be
			// recovered.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
				Canvas canvas = new Canvas(bitmap);
				// Scales the logo to a fifth of the code width around the centre. With width 500
				// and a 200-pixel logo, the scale is 0.5; the logo is drawn at (150,150), and
				// centre scaling maps that to a 100-pixel logo at (200,200).
				float scale = width / 5f / logo.getWidth();
				canvas.save();
				canvas.scale(scale, scale, width / 2f, height / 2f);
				canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
				canvas.restore();
			}
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
