/*
 * STAND-IN for AChartEngine's XYMultipleSeriesRenderer (see org.achartengine.ChartFactory): the chart's
 * margins, axis ranges and series renderers, which GraphicalView draws with. The stand-in draws no titles,
 * labels, legend, grid or zoom controls, so those settings are only kept.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    public int[] margins = { 20, 30, 10, 20 };
    /**
     * Both axes default to 0..10 and are never fitted to the data, unlike AChartEngine, which
     * works out unset ranges from the series.
     */
    public double xMin, xMax = 10, yMin, yMax = 10;
    public int axesColor, labelsColor, xLabels, yLabels;
    public String chartTitle, xTitle, yTitle;
    public Paint.Align xLabelsAlign, yLabelsAlign;
    public boolean showLegend = true, zoomButtonsVisible, showGridX, showGridY, applyBackgroundColor, panEnabled = true,
            showLabels = true, externalZoomEnabled, zoomEnabled = true, showAxes = true, antialiasing = true;
    public float pointSize = 3;

    public void addSeriesRenderer(XYSeriesRenderer r) { seriesRenderers.add(r); }

    public void setChartTitle(String title) { chartTitle = title; }

    public void setXTitle(String title) { xTitle = title; }

    public void setYTitle(String title) { yTitle = title; }

    public void setAxesColor(int color) { axesColor = color; }

    public void setLabelsColor(int color) { labelsColor = color; }

    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }

    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }

    public void setMargins(int[] margins) { this.margins = margins; }

    public void setShowLegend(boolean show) { showLegend = show; }

    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }

    public void setShowGridX(boolean show) { showGridX = show; }

    public void setShowGridY(boolean show) { showGridY = show; }

    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }

    /**
     * The X and Y pan flags are merged into one here, while AChartEngine keeps them separately.
     */
    public void setPanEnabled(boolean x, boolean y) { panEnabled = x || y; }

    public void setShowLabels(boolean show) { showLabels = show; }

    public void setExternalZoomEnabled(boolean enabled) { externalZoomEnabled = enabled; }

    public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }

    public void setXLabels(int count) { xLabels = count; }

    public void setYLabels(int count) { yLabels = count; }

    public void setShowAxes(boolean show) { showAxes = show; }

    public void setAntialiasing(boolean on) { antialiasing = on; }

    public void setYAxisMin(double min) { yMin = min; }

    public void setYAxisMax(double max) { yMax = max; }

    public void setPointSize(float size) { pointSize = size; }

    /**
     * The scale is ignored, so only one axis range exists, unlike AChartEngine's per-scale ranges.
     */
    public void setXAxisMin(double min, int scale) { xMin = min; }

    public void setXAxisMax(double max, int scale) { xMax = max; }
}
