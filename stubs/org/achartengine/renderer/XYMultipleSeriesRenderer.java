/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer, which no registry serves: the members
 * util/SetChart.java and fragment/FragmentMonitor.java call. Setters store their values; the bar
 * view reads the axis ranges, the bar spacing, the background and the series colours.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private final Map<Double, String> yTextLabels = new TreeMap<>();
    /**
     * Axis bounds default to 0 here, so an unset range draws nothing. AChartEngine instead works
     * the range out from the data when a bound is unset.
     */
    private double xMin, xMax, yMin, yMax, barSpacing;
    /**
     * The margins, labels, legend, grid, zoom and pan settings are stored but never read in this
     * stub, while AChartEngine's chart uses them.
     */
    private int[] margins = {0, 0, 0, 0};
    private double[] panLimits;
    private int backgroundColor, marginsColor, xLabels, yLabels;
    private float pointSize, labelsTextSize;
    private Paint.Align yLabelsAlign;
    private boolean showLegend, showAxes, showGridX, showGridY, showCustomTextGrid, showLabels, fitLegend;
    private boolean zoomX, zoomY, externalZoom, panX, panY;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public double getXAxisMin() {
        return xMin;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public double getYAxisMax() {
        return yMax;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    /**
     * The scale is ignored, unlike AChartEngine, which sets the alignment for that scale.
     */
    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAlign = align;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    public void setShowCustomTextGrid(boolean show) {
        showCustomTextGrid = show;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        externalZoom = enabled;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }
}
