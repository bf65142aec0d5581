/*
 * An AbsoluteLayout that adds itself to the given parent on construction, filling it, and hosts
 * one ZoomImageView at a time at explicit coordinates. Each setImageBitmap call replaces the
 * hosted view with a new one sized and centred from the bitmap.
 */
package com.garvalor.icc.shop.view.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

public class ZoomImageLayout extends AbsoluteLayout{
	private Context context;
	private ZoomImageView tv;
	private int screenW, screenH,imgW,imgH;

	
	public ZoomImageLayout(Context context,ViewGroup parentView) {
		super(context);
		this.context=context;
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		parentView.addView(this, parm);
	}

	public void setImageBitmap(Bitmap bm) {
		removeView(tv);
		tv = new ZoomImageView(context,this);
		// With a null bitmap, the size from the previous image stays in imgW and imgH.
		if (null != bm){
			tv.setImageBitmap(bm);// 填充图像
			imgW = bm.getWidth();
			imgH = bm.getHeight();
		}
		// If either dimension exceeds the layout, both are scaled to 57%. For example, a 1000×800
		// image in a 720×1280 layout becomes 570×456.
		if (imgW > this.getWidth() || imgH > this.getHeight()) {// 图片比背景大，缩小
			imgW = (int) (imgW * 0.57);
			imgH = (int) (imgH * 0.57);
		}
		int dx, dy;// 坐标
		// For that example the offsets are (720−570)/2 = 75 and (1280−456)/2 = 412; an image
		// larger than the layout gets negative offsets.
		dx = imgW == this.getWidth() ? 0 : (this.getWidth() - imgW) / 2;// 图片宽等于屏幕宽，起始位置x=0
		dy = imgH == this.getHeight() ? 0 : (this.getHeight() - imgH) / 2;// 图片高等于屏幕高，起始位置y=0
		tv.setLayoutParams(new AbsoluteLayout.LayoutParams(imgW, imgH, dx, dy));
		addView(tv);
	}

}
