/*
 * Line chart that collects points through add and draws them in onDraw: x spreads the points
 * evenly across the width, y maps the smallest value to the bottom and the largest to the top, and
 * each point is labelled with its value above and its date below.
 */
package com.unicom.wopay.finance.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.unicom.wopay.finance.bean.ChartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益走势折线图：横轴是日期，纵轴按数据的最小、最大值缩放，每个点上标出数值。
 */
public class TrendChartView extends View {
	private final List<String> labels = new ArrayList<String>();
	private final List<Float> values = new ArrayList<Float>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TrendChartView(Context context, ArrayList<ChartInfo> data) {
		this(context);
		if (data != null) {
			for (ChartInfo info : data) {
				add(info.getDate(), info.getField());
			}
		}
	}

	TrendChartView(Context context) {
		super(context);
		linePaint.setColor(Color.rgb(0xFF, 0x66, 0x00));
		linePaint.setStrokeWidth(3);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(22);
	}

	void add(String label, float value) {
		// A null label becomes "" so drawText never receives null.
		labels.add(label == null ? "" : label);
		values.add(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = values.size();
		if (n == 0) {
			return;
		}
		float min = values.get(0), max = values.get(0);
		for (float v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		float pad = 40, w = getWidth() - 2 * pad, h = getHeight() - 3 * pad;
		// When all values are equal the range is forced to 1, which avoids a division by zero and
		// puts every point on the bottom edge.
		float range = max - min == 0 ? 1 : max - min;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < n; i++) {
			// Example with width 480 and three points: w is 400, so x is 40, 240 and 440; a single
			// point is centred.
			float x = pad + (n == 1 ? w / 2 : w * i / (n - 1));
			float y = pad + h - h * (values.get(i) - min) / range;
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, linePaint);
			}
			canvas.drawCircle(x, y, 5, linePaint);
			canvas.drawText(String.valueOf(values.get(i)), x - pad / 2, y - 10, textPaint);
			canvas.drawText(labels.get(i), x - pad / 2, getHeight() - pad / 2, textPaint);
			lastX = x;
			lastY = y;
		}
	}
}
