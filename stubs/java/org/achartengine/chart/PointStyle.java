/* STAND-IN for AChartEngine's PointStyle (see org.achartengine.ChartFactory). */
package org.achartengine.chart;

public enum PointStyle {
    /**
     * AChartEngine's PointStyle has more values, such as POINT, SQUARE and TRIANGLE.
     */
    CIRCLE
}
