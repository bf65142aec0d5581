/*
 * FIT_CENTER scales the image to fit inside the view, keeps its aspect ratio and centres it.
 */
package com.garvalor.icc.view.panel.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片浏览页中显示一张图片，按比例完整显示。
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
