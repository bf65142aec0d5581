/* STAND-IN for AChartEngine's XYSeriesRenderer (see org.achartengine.ChartFactory): how one series is drawn. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public int color = 0xff0000ff;
    public int fillColor;
    public boolean fillBelowLine;
    public float lineWidth = 1f;
    /**
     * The point style stays null until set, whereas AChartEngine's XYSeriesRenderer starts at
     * PointStyle.POINT.
     */
    public PointStyle pointStyle;

    public void setColor(int color) { this.color = color; }

    public void setFillBelowLineColor(int color) { this.fillColor = color; }

    public void setFillBelowLine(boolean fill) { this.fillBelowLine = fill; }

    public void setLineWidth(float width) { this.lineWidth = width; }

    public void setPointStyle(PointStyle style) { this.pointStyle = style; }
}
