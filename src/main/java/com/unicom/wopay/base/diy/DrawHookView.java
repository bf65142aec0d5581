/*
 * Draws a circle with a two-stroke check mark inside it. Every point is computed from the view's
 * current width and height, so the drawing scales to any size.
 */
package com.unicom.wopay.base.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画一个对勾(操作成功)
 */
public class DrawHookView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawHookView(Context context) {
		this(context, null);
	}

	public DrawHookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x2e, 0x9e, 0x4f));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		// The radius is half the shorter side minus 4 px, which keeps the 6 px stroke inside the
		// view. A 100 by 80 view gets radius 36.
		canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - 4, paint);
		// The short stroke ends at 45% of the width and 68% of the height, which is exactly where
		// the long stroke begins, so the two strokes join.
		canvas.drawLine(w * 0.28f, h * 0.52f, w * 0.45f, h * 0.68f, paint);
		canvas.drawLine(w * 0.45f, h * 0.68f, w * 0.74f, h * 0.36f, paint);
	}
}
