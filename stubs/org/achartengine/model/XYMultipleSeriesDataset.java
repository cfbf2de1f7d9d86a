/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset, which no registry serves: written from the
 * app's callers.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getPoints, which AChartEngine lacks, returns one series' points in ascending x order.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public void addSeries(int index, XYSeries s) {
        series.add(index, s);
    }

    public void removeSeries(XYSeries s) {
        series.remove(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public Iterable<Map.Entry<Double, Double>> getPoints(int index) {
        return series.get(index).points.entrySet();
    }
}
