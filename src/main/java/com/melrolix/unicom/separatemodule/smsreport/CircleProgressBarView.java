/*
 * Draws an orange ring arc whose sweep follows subProgress. Each setSubProgress call invalidates
 * the view so that onDraw redraws it.
 */
package com.melrolix.unicom.separatemodule.smsreport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描动画的圆环：进度1-100画成对应角度的圆弧
 */
public class CircleProgressBarView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int subProgress;

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setColor(Color.rgb(0xfe, 0x7f, 0x05));
	}

	public void setSubProgress(int subProgress) {
		this.subProgress = subProgress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by the stroke width so the centred stroke stays inside the view
		// bounds.
		float inset = paint.getStrokeWidth();
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise: 25 gives 90 degrees and
		// 100 a full ring. Values outside 0-100 are drawn as given.
		canvas.drawArc(oval, -90, 360f * subProgress / 100, false, paint);
	}
}
