/*
 * STAND-IN for AChartEngine (org.achartengine, a chart library that no registry serves): the members the
 * probe's speed chart calls. ChartFactory builds the line-chart view.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // Unlike AChartEngine, which throws IllegalArgumentException for a null or mismatched
        // dataset and renderer, nothing is checked here.
        return new GraphicalView(context, dataset, renderer);
    }
}
