/*
 * Draws a circular progress indicator: a full ring in one color, then a progress arc or wedge over
 * it, and near the middle either a queue position number with its caption or, when there is no
 * position, a single waiting caption. Ring colors, stroke width, max and style come from the
 * RoundProgressBar styleable attributes in the constructor. The captions are re-read from the
 * IccClient singleton on every onDraw. Text sizes are recomputed from the current width at the
 * start of each draw. setProgress is the only setter that schedules a redraw; the others take
 * effect on the next draw.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.view.activity.R;

/**
 * Draws a ring with a progress arc plus queue captions. The captions come from IccClient's wait
 * count on every draw.
 */
public class ClockProgressBar extends View {
	private Paint titlePaint, countPaint, queuePaint;
	/**
	 * Static, so these line heights are shared by every instance and hold whatever the last
	 * updateTextSizes call measured; 28 is only the value before the first draw.
	 */
	private static int waitCountLineHeight = 28;
	private static int queueLineHeight = 28;
	private Paint arcPaint = new Paint();

	private int cricleColor;
	private int cricleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	/**
	 * Defaults to 360, so by default one progress unit equals one degree of sweep.
	 */
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	/**
	 * 0 draws a stroked arc, 1 a filled wedge from the centre, and any other value draws no
	 * progress.
	 */
	private int style;

	public ClockProgressBar(Context context) {
		this(context, null);
	}

	public ClockProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each attribute has a fallback (red ring, green progress, 5 px ring width, max 360, style 0),
	 * and the TypedArray is recycled before the paints are built.
	 */
	public ClockProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		cricleColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, Color.RED);
		cricleProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
				Color.GREEN);
		textSize = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 360);
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

		mTypedArray.recycle();

		initPaints();
	}

	private void initPaints() {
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

	// Fits both captions into a share of the view width
	private void updateTextSizes() {
		int width = getWidth();

		String chars = "正在进入队列，请稍后"; 
		// Half the width is spread over the ten characters of the queue caption, so width 400
		// gives 200 / 10 = 20 px; the line height is the rounded-up ascent-to-descent span at that
		// size.
		float pixels = (float) (width * 0.5) / chars.length();
		queuePaint.setTextSize(pixels);
		queueLineHeight = (int) Math.ceil(queuePaint.getFontMetrics().descent
				- queuePaint.getFontMetrics().ascent);

		chars = "您之前的用户数"; 
		// The count caption gets 40% of the width over its seven characters: width 400 gives 160 /
		// 7 ≈ 22.9 px.
		pixels = (float) (width * 0.4) / chars.length();
		countPaint.setTextSize(pixels);
		waitCountLineHeight = (int) Math.ceil(countPaint.getFontMetrics().descent
				- countPaint.getFontMetrics().ascent);
	}

	/**
	 * Returns the queue position plus one as text, so position 0 shows "1", or an empty string
	 * when IccClient reports -1; onDraw chooses which caption to draw from that emptiness.
	 */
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

	/**
	 * Time since the heartbeat timer's start in units of 10 ms, so 1500 ms elapsed gives 150; 0
	 * while the start time is -1.
	 */
	private int getWaitTime() {
		long waitTime = IccClient.getInstance().getHeartBeatTimer().getStartTime();
		if (waitTime == -1) {
			return 0;
		} else {
			long now = System.currentTimeMillis();
			return (int) (now - waitTime) / 10;
		}
	}

	/**
	 * Builds a fresh Paint on each call, with a text size of 40% of the current width, 160 px for
	 * width 400.
	 */
	public Paint createWaitPaint(String numberStr) {
		int width = getWidth();

		// Sized for a single digit, whatever the number is
		String chars = "9"; 
		float pixels = (float) (width * 0.4) / chars.length();

		Paint waitPaint = new Paint();
		waitPaint.setColor(0xfffd7f06);
		waitPaint.setStyle(Paint.Style.FILL);
		waitPaint.setStrokeJoin(Paint.Join.ROUND);
		waitPaint.setFakeBoldText(true);
		waitPaint.setAntiAlias(true);
		waitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		waitPaint.setTextSize(pixels);

		return waitPaint;
	}

	public int getCricleColor() {
		return cricleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Negative values throw and values above max are clamped to max; postInvalidate lets a non-UI
	 * thread call this and still schedule a redraw.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		updateTextSizes();

		int center = getWidth() / 2;
		// Pulls the radius in by half the stroke so the ring stays inside the view: width 400 and
		// roundWidth 5 give center 200 and radius 197. Only the width is used, so the ring assumes
		// a square view.
		int radius = (int) (center - roundWidth / 2); 

		arcPaint.setColor(cricleColor); 
		arcPaint.setStyle(Paint.Style.STROKE); 
		arcPaint.setStrokeWidth(roundWidth);
		arcPaint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, arcPaint); 

		Log.e("log", "" + center);

		arcPaint.setStrokeWidth(roundWidth);
		arcPaint.setColor(cricleProgressColor); 
		RectF oval = new RectF(center - radius, center - radius, center
				+ radius, center + radius); 

		switch (style) {
		case 0: {
			arcPaint.setStyle(Paint.Style.STROKE);
			// Sweeps clockwise from the top (270 degrees) by 360 * progress / max in integer
			// arithmetic, so progress 90 of 360 gives 90 degrees; max 0 sweeps 0 instead of
			// dividing by zero.
			canvas.drawArc(oval, 270, max > 0 ? 360 * progress / max : 0, false, arcPaint);
			break;
		}
		case 1: {
			arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0 && max > 0) {
				// useCenter true fills a pie wedge; zero progress draws nothing.
				canvas.drawArc(oval, 270, 360 * progress / max, true, arcPaint);
			}
			break;
		}

		default:
			break;
		}

		float cWidth = getWidth();
		float cHeight = getHeight();
		float angle = (float) (getWaitTime() * 0.2);
		float left = (getWidth() - cWidth) / 2;
		float top = (getHeight() - cHeight) / 3;
		String numberStr = getWaitNumber();

		if (numberStr.length() > 0) {
			Paint waitPaint = createWaitPaint(numberStr);

			float strWidth = waitPaint.measureText(numberStr);
			float numberLeft = (cWidth - strWidth) / 2 + left; 
			// The number's baseline sits 30 px above two thirds of the height, about 236.7 for
			// height 400; the count caption goes one measured line plus 20 px below it.
			float numberTop = (cHeight / 3 * 2) + top - 30; 
			canvas.drawText(numberStr, numberLeft, numberTop, waitPaint);

			String countCaption = "您之前的用户数"; 
			float waitWidth = countPaint.measureText(countCaption);
			float qLeft = (cWidth - waitWidth) / 2 + left;
			float qTop = numberTop + waitCountLineHeight + 20;
			canvas.drawText(countCaption, qLeft, qTop, countPaint);
		} else {
			String queueCaption = "正在进入队列，请稍后"; 
			float strWidth = queuePaint.measureText(queueCaption);
			float qLeft = (cWidth - strWidth) / 2 + left;
			// The waiting caption's baseline is half a line above the vertical middle, 187.5 for
			// height 400 and line height 25.
			float qTop = (cHeight - queueLineHeight) / 2 + top;
			canvas.drawText(queueCaption, qLeft, qTop, queuePaint);

		}
	}
}
