/*
 * Shows one image inside a layout that fills its parent view, which it joins as soon as it is
 * built. Each bitmap set replaces the child ZoomImageView, shrinks it if it is larger than the
 * layout, and centres it.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

public class ZoomImageLayout extends AbsoluteLayout {

	private int screenW;
	private int screenH;
	private ZoomImageView tv;
	private int imgW;
	private int imgH;
	private Context context;

	public ZoomImageLayout(Context context, ViewGroup parentView) {
		super(context);
		this.context = context;
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		parentView.addView(this, parm);

	}

	public void setImageBitmap(Bitmap bm) {
		removeView(tv);
		// A fresh view is made on every call, so any earlier drag or zoom state is lost.
		tv = new ZoomImageView(this.context, this);
		// With a null bitmap, imgW and imgH keep the previous bitmap's size.
		if (null != bm) {
			tv.setImageBitmap(bm);
			imgW = bm.getWidth();
			imgH = bm.getHeight();
		}
		// 压缩图片
		if (imgW > getWidth() || imgH > getHeight()) {
			// Scales down only once, not until it fits: 1000x800 in a 480x800 layout becomes
			// 570x456, which is still wider than 480.
			imgW = (int) (imgW * 0.57);
			imgH = (int) (imgH * 0.57);
		}
		// Centring offsets can be negative: (480 - 570) / 2 gives a left of -45.
		LayoutParams lp = new LayoutParams(imgW, imgH,
				imgW == getWidth() ? 0 : (getWidth() - imgW) / 2,
				imgH == getHeight() ? 0 : (getHeight() - imgH) / 2);
		tv.setLayoutParams(lp);
		addView(tv);
	}
}
