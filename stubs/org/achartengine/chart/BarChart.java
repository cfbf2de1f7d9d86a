/*
 * Stand-in for AChartEngine's BarChart, which no registry serves: only its Type, as
 * fragment/FragmentMonitor.java names it.
 */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
