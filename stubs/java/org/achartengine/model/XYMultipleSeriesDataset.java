/* STAND-IN for AChartEngine's XYMultipleSeriesDataset (see org.achartengine.ChartFactory). */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    public final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }
}
