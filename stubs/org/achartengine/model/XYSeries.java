/*
 * Stand-in for AChartEngine's XYSeries, which no registry serves: written from the app's callers.
 * One y per x: adding at an x that is already there replaces its value.
 */
package org.achartengine.model;

import java.util.TreeMap;

public class XYSeries {
    private final String title;
    final TreeMap<Double, Double> points = new TreeMap<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.put(x, y);
    }
}
