/*
 * Shows a background clock image that turns while the user waits in the IccClient queue, with the
 * queue number or a waiting caption drawn over it. The decoded bitmap is scaled to a view-width
 * square once, on the first onDraw, and that scaled copy fixes the text sizes and layout box for
 * later draws. Each onDraw rotates the bitmap by an angle derived from elapsed heartbeat time,
 * draws the text, then posts another invalidate, so the view keeps redrawing.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.view.activity.R;

public class ClockView extends ImageView {
	private Bitmap backgroundBitmap;
	private Bitmap scaledBackground;
	private Paint titlePaint, countPaint, queuePaint;
	private static int countLineHeight = 28;
	private static int queueLineHeight = 28;

	public ClockView(final Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		initPaints();
	}

	public ClockView(final Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaints();
	}

	// Stretches the bitmap to a square as wide as the view
	private Bitmap scaleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int viewWidth = getWidth();
		Matrix matrix = new Matrix();
		// Separate x and y factors, so a 300x200 source in a 600-wide view gets 2 and 3 and comes
		// out 600x600.
		float scaleWidth = ((float) viewWidth) / width;
		float scaleHeight = ((float) viewWidth) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		bitmap = resizedBitmap;

		return bitmap;
	}

	private void initPaints() {
		// Only decoding happens here; scaling waits for onDraw because getWidth is 0 before
		// layout.
		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icc_cs_bg_clock);

		titlePaint = new Paint();
		titlePaint.setTextSize(200.0f);
		titlePaint.setColor(0xfff7a732);
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setStrokeJoin(Paint.Join.ROUND);
		titlePaint.setFakeBoldText(true);
		titlePaint.setAntiAlias(true);
		titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		countPaint = new Paint();
		countPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		countPaint.setColor(0xff8d8d8d);
		countPaint.setStyle(Paint.Style.FILL);
		countPaint.setStrokeJoin(Paint.Join.ROUND);
		countPaint.setFakeBoldText(true);
		countPaint.setAntiAlias(true);

		queuePaint = new Paint();
		queuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		queuePaint.setColor(0xff8d8d8d);
		queuePaint.setStyle(Paint.Style.FILL);
		queuePaint.setStrokeJoin(Paint.Join.ROUND);
		queuePaint.setFakeBoldText(true);
		queuePaint.setAntiAlias(true);

	}

	private void prepareScaledBackground() {
		scaledBackground = scaleBitmap(backgroundBitmap);

		int width = scaledBackground.getWidth();

		String chars = "正在进入队列，请稍后"; 
		float pixels = (float) (width * 0.5) / chars.length();
		queuePaint.setTextSize(pixels);
		queueLineHeight = (int) Math.ceil(queuePaint.getFontMetrics().descent
				- queuePaint.getFontMetrics().ascent);

		// This caption has eight characters counting the full-width colon, so each gets width *
		// 0.4 / 8, which is 30 px for width 600.
		chars = "您之前的用户数："; 
		pixels = (float) (width * 0.4) / chars.length();
		countPaint.setTextSize(pixels);
		countLineHeight = (int) Math.ceil(countPaint.getFontMetrics().descent
				- countPaint.getFontMetrics().ascent);
	}


	private String getWaitNumber() {
		int waitCount = IccClient.getInstance().getCurrentQueuePos();
		String number = "";
		if (waitCount == -1) { 
			number = "";
		} else {
			waitCount++;
			number = String.valueOf(waitCount);
		}
		return number;
	}

	private int getWaitTime() {
		long waitTime = IccClient.getInstance().getHeartBeatTimer().getStartTime();
		if (waitTime == -1) {
			return 0;
		} else {
			long now = System.currentTimeMillis();
			// Elapsed milliseconds over 10; onDraw multiplies by 0.2, so the clock turns one
			// degree per 50 ms, a full turn every 18 s.
			return (int) (now - waitTime) / 10;
		}
	}

	public Paint createWaitPaint(String numberStr) {
		int width = scaledBackground.getWidth();

		// Sized for a single digit, whatever the number is
		String chars = "9"; 
		float pixels = (float) (width * 0.4) / chars.length();

		Paint waitPaint = new Paint();
		waitPaint.setColor(0xfff7a732);
		waitPaint.setStyle(Paint.Style.FILL);
		waitPaint.setStrokeJoin(Paint.Join.ROUND);
		waitPaint.setFakeBoldText(true);
		waitPaint.setAntiAlias(true);
		waitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		waitPaint.setTextSize(pixels);

		return waitPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Scaled only once; a later change of view width keeps the first scaled size.
		if (scaledBackground == null)
			prepareScaledBackground();
		float cWidth = scaledBackground.getWidth();
		float cHeight = scaledBackground.getHeight();

		float angle = (float) (getWaitTime() * 0.2);
		// Centres the bitmap horizontally and puts a third of the spare height above it: a 600x900
		// view with a 600x600 bitmap gives left 0, top 100.
		float left = (getWidth() - cWidth) / 2;
		float top = (getHeight() - cHeight) / 3;

		// Rotation is about the bitmap's own centre, and the translation comes after it;
		// translating first would rotate about the wrong point.
		matrix.postRotate(angle, cWidth / 2, cHeight / 2);
		matrix.postTranslate(left, top);

		canvas.drawBitmap(scaledBackground, matrix, titlePaint);

		String numberStr = getWaitNumber();
		if (numberStr.length() > 0) {
			Paint waitPaint = createWaitPaint(numberStr);

			float strWidth = waitPaint.measureText(numberStr);
			float qLeft = (cWidth - strWidth) / 2 + left;
			// The number's baseline is at two thirds of the bitmap height and the count caption
			// sits above it near one third, 190 plus top for height 600 and line height 30.
			float qTop = (cHeight / 3 * 2) + top;
			canvas.drawText(numberStr, qLeft, qTop, waitPaint);

			String countCaption = "您之前的用户数："; 
			float waitWidth = countPaint.measureText(countCaption);
			float q2Left = (cWidth - waitWidth) / 2 + left;
			float q2Top = (cHeight - countLineHeight) / 3 + top;
			canvas.drawText(countCaption, q2Left, q2Top, countPaint);

		} else {
			String queueCaption = "正在进入队列，请稍后";
			float strWidth = queuePaint.measureText(queueCaption);
			float qLeft = (cWidth - strWidth) / 2 + left;
			float qTop = (cHeight - queueLineHeight) / 2 + top;
			canvas.drawText(queueCaption, qLeft, qTop, queuePaint);


		}
		// Keep redrawing so the clock keeps turning
		postInvalidate();
		// Clears the shared matrix so the next frame starts from identity instead of stacking
		// rotations.
		matrix.reset();

	}

	/**
	 * Reused across frames: onDraw builds it with postRotate and postTranslate each time and
	 * resets it at the end.
	 */
	Matrix matrix = new Matrix();

}
