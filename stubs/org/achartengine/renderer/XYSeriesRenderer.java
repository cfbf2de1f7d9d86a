/*
 * Stand-in for AChartEngine's XYSeriesRenderer, which no registry serves: the setters that
 * util/SetChart.java calls store their values.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color;
    private float lineWidth;
    private PointStyle pointStyle = PointStyle.POINT;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }
}
