/*
 * STAND-IN for AChartEngine's GraphicalView: draws each series of the dataset as a line inside the renderer's
 * margins, scaled to its axis ranges, in the series renderer's colour, filled below when asked.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.margins;
        float left = m[1], top = m[0], w = getWidth() - m[1] - m[3], h = getHeight() - m[0] - m[2];
        double xSpan = Math.max(1e-9, renderer.xMax - renderer.xMin), ySpan = Math.max(1e-9, renderer.yMax - renderer.yMin);
        for (int s = 0; s < dataset.series.size(); s++) {
            XYSeries series = dataset.series.get(s);
            // When there are fewer series renderers than series, the later series reuse the last
            // renderer. AChartEngine would already have rejected such a pair.
            XYSeriesRenderer r = renderer.seriesRenderers.get(Math.min(s, renderer.seriesRenderers.size() - 1));
            if (series.getItemCount() == 0) continue;
            Path line = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) ((series.getX(i) - renderer.xMin) / xSpan) * w;
                float y = top + h - (float) ((series.getY(i) - renderer.yMin) / ySpan) * h;
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            if (r.fillBelowLine) {
                Path fill = new Path(line);
                fill.lineTo(left + (float) ((series.getX(series.getItemCount() - 1) - renderer.xMin) / xSpan) * w, top + h);
                fill.lineTo(left + (float) ((series.getX(0) - renderer.xMin) / xSpan) * w, top + h);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(r.fillColor);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.lineWidth);
            paint.setColor(r.color);
            // No point markers are drawn, although the series renderer keeps a point style that
            // AChartEngine's line chart would draw.
            canvas.drawPath(line, paint);
        }
    }
}
