/*
 * Stand-in for AChartEngine's PointStyle, which no registry serves: written from the app's
 * callers (util/SetChart.java).
 */
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE
}
