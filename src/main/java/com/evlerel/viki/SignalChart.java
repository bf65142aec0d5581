/*
 * Keeps a 15-point history of integer samples and plots it as an achartengine line chart, scaled
 * so the highest sample reads 100. The constructor seeds the history from vikiApplication.values.
 * getDemoChartGraphicalView styles the shared renderer, fills the shared series with 15 zeros,
 * registers both and returns the view. updateData then rewrites that same registered series in
 * place.
 */
package com.evlerel.viki;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SignalChart {
    private int[] times = new int[15];
    /**
     * Newest sample at index 0, oldest at 14.
     */
    private int[] values = new int[15];
    private XYSeries series = new XYSeries("");
    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

    public SignalChart() {
        for (int i = 0; i < 15; i++) {
            times[i] = i;
            // vikiApplication.values must hold at least 15 entries or this throws
            // ArrayIndexOutOfBoundsException.
            values[i] = vikiApplication.values[i];
        }
    }


    public void updateData(double value) {
        series.clear();
        // Shifts indices 0..11 to 3..14, dropping the three oldest; arraycopy copies overlapping
        // ranges correctly.
        System.arraycopy(values, 0, values, 3, 12);
        values[0] = (int) value;
        // Two points ease from the previous newest sample, now at index 3, to the new value: from
        // 40 to 100 they are 40+60*0.68=80 and 40+60*0.25=55 after truncation, giving 100, 80, 55,
        // 40.
        values[1] = (int) (values[3] + (value - values[3]) * 0.68);
        values[2] = (int) (values[3] + (value - values[3]) * 0.25);
        // Only the two eased points are clamped; values[0] keeps a negative input as cast.
        if (values[1] < 0) values[1] = 0;
        if (values[2] < 0) values[2] = 0;
        // calc percentage
        int max = 1;
        // max starts at 1 so an all-zero history divides by 1, not 0.
        for (int i = 0; i < 15; ++i) {
            if (max < values[i]) {
                max = values[i];
            }
        }
        for (int i = 0; i < 15; i++) {
            // Integer math: with max 80, a sample of 33 plots at 3300/80 = 41.
            series.add(times[i], values[i] * 100 / max);
        }

    }

    public void addNewSRPair(XYSeries tempSeries, XYSeriesRenderer tempRenderer) {
        if (dataset != null && renderer != null) {
            dataset.addSeries(tempSeries);
            renderer.addSeriesRenderer(tempRenderer);
        }
    }

    public XYMultipleSeriesRenderer buildRenderer() {
        return renderer;
    }

    public XYMultipleSeriesDataset bulidBasicDataset() {
        return dataset;
    }


    /**
     * Zeros the history but leaves the series points in place until the next updateData.
     */
    public void clearData() {
        for (int i = 0; i < 15; i++) {
            values[i] = 0;
        }
    }

    public GraphicalView getChartGraphicalView(Context context) {
        return ChartFactory.getLineChartView(context, dataset, renderer);
    }

    public GraphicalView getDemoChartGraphicalView(Context context) {
        setRandererBasicProperty("", "", "", Color.GRAY, Color.GRAY);
        buildRenderer();
        bulidBasicDataset();
        XYSeriesRenderer tempRenderer = new XYSeriesRenderer();
        tempRenderer.setColor(Color.rgb(0xf3, 0xe7, 0xdf));
        tempRenderer.setPointStyle(PointStyle.CIRCLE);
        tempRenderer.setLineWidth(3.0F);
        tempRenderer.setFillBelowLine(true);
        tempRenderer.setFillBelowLineColor(Color.rgb(0xf3, 0xe7, 0xdf));
        for (int i = 0; i < 15; i++) {
            series.add(times[i], 0.0);
        }
        addNewSRPair(series, tempRenderer);
        return getChartGraphicalView(context);
    }

    public XYMultipleSeriesDataset getLastestDateset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getLastestRenderer() {
        return renderer;
    }

    public void setRandererBasicProperty(String title, String xTitle, String yTitle,
                                         int axesColor, int labelColor) {
        // The three title arguments are not used; every title is set empty, and labelColor is
        // later replaced by a fixed color.
        renderer.setChartTitle("");
        renderer.setXTitle("");
        renderer.setYTitle("");
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelColor);

        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);

        renderer.setMargins(new int[]{0, 0, 0, 0});
        renderer.setShowLegend(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setShowGridX(false);
        renderer.setApplyBackgroundColor(true);
        renderer.setPanEnabled(false, false);
        renderer.setShowGridY(false);
        renderer.setShowLabels(false);
        renderer.setExternalZoomEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setLabelsColor((Color.rgb(184, 189, 36)));
        renderer.setXLabels(0);
        renderer.setYLabels(0);
        renderer.setShowLabels(false);
        renderer.setShowAxes(false);
        renderer.setAntialiasing(true);

        // Y from -5 to 110 frames the 0..100 percentages; X from 0 to 15 covers the points at x
        // 0..14.
        renderer.setYAxisMin(-5.0);
        renderer.setYAxisMax(110.0);
        renderer.setPointSize(0.0F);
        renderer.setXAxisMax(15.0, 0);
        renderer.setXAxisMin(0.0, 0);
    }
}
