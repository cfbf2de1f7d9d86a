/*
 * Checks how the chart and dial views place and draw data once Robolectric has laid them out at an
 * exact size. The points helper builds ChartData series, layOut fixes a view's size, and drawn
 * records the bounds of each path and arc a view draws. Positions are read from each chart's
 * positionData and xtag after setData. The tests cover data set before or after layout, per-chart
 * margins, the ignoreMin attribute, and dials built in code.
 */
package com.bradanix.chartlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.bradanix.viewlibrary.FuncDialView;
import com.bradanix.viewlibrary.SimpleDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import data.ChartData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * x runs step, 2·step, and so on, with labels "t0", "t1" and so on. For example, step 10 with
     * two values gives x = 10 and 20.
     */
    private static List<ChartData> points(int step, float... ys) {
        List<ChartData> list = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) {
            list.add(new ChartData(step * (i + 1), ys[i], "t" + i));
        }
        return list;
    }

    private static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout params, and layout then sets the
        // bounds the charts scale their data by.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The bounds of every path and arc the view draws. */
    private static List<RectF> drawn(View view) {
        final List<RectF> shapes = new ArrayList<>();
        // The 1×1 bitmap only backs the canvas. The overrides skip super, so paths and arcs are
        // recorded, not drawn.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                // Passing true asks for the bounds of the path's actual outline, not only its
                // control points.
                path.computeBounds(bounds, true);
                shapes.add(bounds);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                shapes.add(new RectF(oval));
            }
        });
        return shapes;
    }

    @Test
    public void dataSetBeforeLayoutIsPlacedByTheLaidOutSize() {
        // Plot foot 100 px above the bottom, 400 px of plot under 100 px of headroom.
        LineChart line = new LineChart(context);
        line.setData(points(1, 50, 100));
        layOut(line, 600, 600);
        // Plot foot at 500 and top at 100. A value of 50 against a maximum of 100 sits at 500 −
        // 0.5 × 400 = 300.
        assertEquals(300, line.positionData.get(0).y, 0.5);
        assertEquals(100, line.positionData.get(1).y, 0.5);
        BarChart bars = new BarChart(context);
        bars.setData(points(1, 50));
        layOut(bars, 600, 600);
        assertEquals(500, bars.positionData.get(0).bottom, 0.5);
        assertEquals(300, bars.positionData.get(0).top, 0.5);
        // A fifth of the height below and above the plot.
        CurveLineChart curve = new CurveLineChart(context);
        curve.setData(points(1, 50, 100));
        layOut(curve, 600, 500);
        // At 500 px tall, 100 px margins leave a 300 px plot from 400 up to 100. So 50 of 100
        // lands at 400 − 150 = 250.
        assertEquals(250, curve.positionData.get(0).y, 0.5);
        // Points ten units apart.
        line.setData(points(10, 20, 30));
        assertEquals(20, line.xtag.size());
    }

    @Test
    public void curveChartKeepsItsOwnGapAndTakesPointsTenUnitsApart() {
        CurveLineChart small = new CurveLineChart(context);
        layOut(small, 600, 500);
        small.setData(points(10, 50, 100));
        // A second, taller chart is measured after small gets its data, and small's positions must
        // still follow its own 500 px.
        layOut(new CurveLineChart(context), 600, 1000);
        // A fifth of its own 500 px below and above the plot, also after a taller chart's measure.
        assertEquals(250, small.positionData.get(0).y, 0.5);
        assertEquals(100, small.positionData.get(1).y, 0.5);
        float foot = 0;
        for (RectF shape : drawn(small)) {
            foot = Math.max(foot, shape.bottom);
        }
        // Nothing is drawn below the plot foot at 400.
        assertEquals(400, foot, 0.5);
        assertEquals(20, small.xtag.size());
    }

    @Test
    public void curveChartIgnoringItsFirstPointDrawsNoOldLines() {
        CurveLineChart chart = new CurveLineChart(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ignoreMin, "20").build());
        layOut(chart, 600, 500);
        chart.setData(points(1, 90, 90, 90));
        float old = chart.positionData.get(0).y;
        assertTrue(drawn(chart).get(1).top <= old);
        chart.setData(points(1, 10, 50, 50, 50));
        // A first draw of the new data is made before the checked one, so nothing kept from that
        // draw may bring back the line at 90 either.
        drawn(chart);
        for (RectF shape : drawn(chart)) {
            assertTrue(shape.top > old + 1);
        }
        // Two points, the first ignored.
        chart.setData(points(1, 10, 50));
        // This only has to draw without failing when a single point remains.
        drawn(chart);
    }

    @Test
    public void dialsWorkWhenBuiltInCodeAndFitTheirBounds() {
        FuncDialView func = new FuncDialView(context);
        // The dial is built with only a Context, with no attribute set.
        func.setStrength(1);
        assertEquals(4, func.getStrength_byte());
        SimpleDialView dial = new SimpleDialView(context);
        layOut(dial, 300, 200);
        for (RectF arc : drawn(dial)) {
            assertTrue(arc.right <= 300 && arc.bottom <= 200);
        }
    }
}
