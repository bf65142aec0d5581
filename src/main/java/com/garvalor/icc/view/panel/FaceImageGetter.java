/*
 * Resolves image sources for Html.fromHtml. A source of the form "[/n]" becomes the drawable named
 * icc_cs_ico_face_n, any other source is loaded from an existing file, and anything else gives
 * null.
 */
package com.garvalor.icc.view.panel;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import java.io.File;

/**
 * 消息中的图片：表情"[/n]"取表情图icc_cs_ico_face_n，其余按本地文件路径读取。
 */
public class FaceImageGetter implements Html.ImageGetter {
	final View item;

	public FaceImageGetter(View item) {
		this.item = item;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		try {
			if (source.startsWith("[/") && source.endsWith("]")) {
				// substring(2, length-1) takes the text between "[/" and "]", so "[/5]" looks up
				// icc_cs_ico_face_5; getIdentifier returns 0 when no such drawable exists.
				int id = item.getResources().getIdentifier("icc_cs_ico_face_" + source.substring(2, source.length() - 1),
						"drawable", item.getContext().getPackageName());
				drawable = id == 0 ? null : item.getResources().getDrawable(id);
			} else if (new File(source).exists()) {
				drawable = new BitmapDrawable(item.getResources(), source);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (drawable != null) {
			// The minimum of 1 keeps a drawable with no intrinsic size from getting empty bounds.
			drawable.setBounds(0, 0, Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1));
		}
		return drawable;
	}
}
