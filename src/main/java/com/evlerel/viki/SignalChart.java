package com.evlerel.viki;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.a_2;
import org.achartengine.b.c;
import org.achartengine.b.d;
import org.achartengine.b_2;
import org.achartengine.c.f;

/**
 * Keeps 15 integer samples, with index 0 the newest, and feeds them to the chart scaled as a
 * percentage of the largest.
 */
public class SignalChart {
    private int[] times = new int[15];
    private int[] values = new int[15];
    private d series = new d("");
    private c dataset = new c();
    private org.achartengine.c.d renderer = new org.achartengine.c.d();

    /**
     * Seeds from vikiApplication.values, which must have at least 15 entries.
     */
    public SignalChart() {
        for (int i = 0; i < 15; i++) {
            times[i] = i;
            values[i] = vikiApplication.values[i];
        }
    }


    public void updateData(double value) {
        series.d();
        // Shifts the samples right by three, dropping the three oldest, so the previous newest
        // value lands at index 3.
        System.arraycopy(values, 0, values, 3, 12);
        values[0] = (int) value;
        // Two in-between points ease from the previous value toward the new one. Example: previous
        // 40, new 100 gives index 1 = 40+60*0.68 = 80 and index 2 = 40+60*0.25 = 55.
        values[1] = (int) (values[3] + (value - values[3]) * 0.68);
        values[2] = (int) (values[3] + (value - values[3]) * 0.25);
        // Only the eased points are clamped; a negative new value stays as is at index 0.
        if (values[1] < 0) values[1] = 0;
        if (values[2] < 0) values[2] = 0;
        // calc percentage
        int max = 1;
        // max starts at 1, so all-zero or all-negative samples never divide by zero.
        for (int i = 0; i < 15; ++i) {
            if (max < values[i]) {
                max = values[i];
            }
        }
        for (int i = 0; i < 15; i++) {
            // Integer math truncates: 55 with max 80 gives 5500/80 = 68.
            series.a(times[i], values[i] * 100 / max);
        }

    }

    public void addNewSRPair(d tempSeries, f tempRenderer) {
        if (dataset != null && renderer != null) {
            dataset.a(tempSeries);
            renderer.a(tempRenderer);
        }
    }

    public org.achartengine.c.d buildRenderer() {
        return renderer;
    }

    public c bulidBasicDataset() {
        return dataset;
    }


    public void clearData() {
        // Zeroes the samples only; chart data already added is left as is.
        for (int i = 0; i < 15; i++) {
            values[i] = 0;
        }
    }

    public b_2 getChartGraphicalView(Context context) {
        return a_2.a(context, dataset, renderer);
    }

    public b_2 getDemoChartGraphicalView(Context context) {
        setRandererBasicProperty("", "", "", Color.GRAY, Color.GRAY);
        buildRenderer();
        bulidBasicDataset();
        f tempRenderer = new f();
        tempRenderer.a(Color.rgb(0xf3, 0xe7, 0xdf));
        tempRenderer.a(org.achartengine.a.d.CIRCLE);
        tempRenderer.a(3.0F);
        tempRenderer.a(true);
        tempRenderer.b(Color.rgb(0xf3, 0xe7, 0xdf));
        // For the demo view, all 15 time slots start at 0.0.
        for (int i = 0; i < 15; i++) {
            series.a(times[i], 0.0);
        }
        addNewSRPair(series, tempRenderer);
        return getChartGraphicalView(context);
    }

    public c getLastestDateset() {
        return dataset;
    }

    public org.achartengine.c.d getLastestRenderer() {
        return renderer;
    }

    public void setRandererBasicProperty(String title, String xTitle, String yTitle,
                                         int axesColor, int labelColor) {
        renderer.a("");
        renderer.b("");
        renderer.c("");
        renderer.b(axesColor);
        renderer.c(labelColor);

        renderer.a(Paint.Align.LEFT);
        renderer.b(Paint.Align.RIGHT);

        renderer.a(new int[]{0, 0, 0, 0});
        renderer.e(false);
        renderer.k(false);
        renderer.i(false);
        renderer.a(true);
        renderer.b(false, false);
        renderer.j(false);
        renderer.g(false);
        renderer.l(false);
        renderer.b(false);
        renderer.c((Color.rgb(184, 189, 36)));
        renderer.o(0);
        renderer.q(0);
        renderer.g(false);
        renderer.f(false);
        renderer.h(true);

        renderer.a(-5.0);
        renderer.b(110.0);
        renderer.b(0.0F);
        renderer.b(15.0, 0);
        renderer.a(0.0, 0);
    }
}
