/*
 * Animates three line traces (xl, hx, dh) that share one horizontal position. setData schedules a
 * TimerTask on the Timer thread. Each tick turns one sample from each array into a y pixel value,
 * extends or restarts the three Paths under the ChartView class lock, then asks each ChartView to
 * redraw up to the new x. The required call order is: setInit first (period and maxY), then
 * setViewSize (step and scale), then setData. When the arrays run out, the task cancels itself.
 */
package util.manager;

import android.graphics.Path;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import util.ScreenUtil;

import view.ChartView;

public class ChartManager {

    private ChartView chartView_xl;
    private ChartView chartView_hx;
    private ChartView chartView_dh;

    private int viewHeight;
    private int viewWidth;
    private int maxY;
    private float scale;
    private int step;
    private int time;
    private Path path_xl;
    private Path path_hx;
    private Path path_dh;
    private int currentIndex;
    private int currentX;
    private int paintStrokeWidth;
    private TimerTask managerTask;
    private int dataIndex;
    /**
     * One Timer thread runs every task, so ticks from successive setData calls run one after
     * another.
     */
    private Timer timer = new Timer();

    public ChartManager(ChartView chartView_xl, ChartView chartView_hx, ChartView chartView_dh) {
        this.chartView_xl = chartView_xl;
        this.chartView_hx = chartView_hx;
        this.chartView_dh = chartView_dh;
        path_xl = new Path();
        path_hx = new Path();
        path_dh = new Path();
        // The vertical inset that keeps a full-scale trace from touching the bottom edge;
        // getPaintStrokeWidth exposes the same value.
        paintStrokeWidth = (int) (ScreenUtil.getInstance().dp2sp(1.5f)) + 10;
        this.chartView_xl.setInit(path_xl);
        this.chartView_hx.setInit(path_hx);
        this.chartView_dh.setInit(path_dh);
    }

    public void setData(final int[] xl, final int[] hx, final int[] dh) {
        Log.e("", "" + Thread.currentThread().getName());
        // If the arrays differ in length, the call returns and any running task keeps going.
        if (xl.length != hx.length || hx.length != dh.length) {
            return;
        }
        // Only dataIndex restarts; currentIndex and the Paths stay as they are, so new data
        // continues from the current x instead of from the left edge.
        dataIndex = 0;

        // Cancels the previous task so that only one task extends the Paths.
        if (managerTask != null) {
            managerTask.cancel();
            managerTask = null;
        }

        managerTask = new TimerTask() {
            @Override
            public void run() {
                if (dataIndex < xl.length) {
                    // Samples grow upward from the bottom. Example: height 500, scale 5, inset 14
                    // and sample 40 give (500 - 200 - 14) * 0.9 = 257.4, so y is 257. The xl trace
                    // is also scaled by 0.9 toward the top.
                    int yXl = (int) ((viewHeight - xl[dataIndex] * scale - paintStrokeWidth) * 0.9f);
                    int yHx = (int) (viewHeight - hx[dataIndex] * scale - paintStrokeWidth);
                    int yDh = (int) (viewHeight - dh[dataIndex] * scale - paintStrokeWidth);

                    currentIndex++;
                    // On wrap, the paths are cleared and restarted at x 0 with the current sample.
                    // The ChartView class lock keeps onDraw from reading a path midway.
                    synchronized (ChartView.class) {
                        // Example: width 1080 gives a step of 9, so the trace wraps once
                        // currentIndex reaches 121 (1089 > 1080).
                        if (currentIndex * step > viewWidth) {
                            currentIndex = 0;
                            currentX = 0;
                            path_xl.reset();
                            path_xl.moveTo(0, yXl);
                            path_hx.reset();
                            path_hx.moveTo(0, yHx);
                            path_dh.reset();
                            path_dh.moveTo(0, yDh);
                        } else {
                            currentX = currentIndex * step;
                            path_xl.lineTo(currentX, yXl);
                            path_hx.lineTo(currentX, yHx);
                            path_dh.lineTo(currentX, yDh);
                        }
                    }
                    chartView_xl.drawPath(currentX);
                    chartView_hx.drawPath(currentX);
                    chartView_dh.drawPath(currentX);
                    dataIndex++;
                } else {
                    cancel();
                }
            }
        };
        // Runs on the one Timer thread, not the UI thread. The time from setInit must be positive,
        // or schedule throws.
        timer.schedule(managerTask, 0, time);
    }


    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // The step is 0.9% of the width, truncated: width 1080 gives 9 pixels per sample. A width
        // under 112 gives a step of 0.
        step = (int) (0.009f * viewWidth);
        // Pixels per data unit, so maxY maps to the full height. Example: height 500 and maxY 100
        // give 5.0. maxY must be set by setInit before this call.
        scale = viewHeight * 1.0f / maxY;
    }

    /**
     * Must come before setViewSize, which divides by maxY, and before setData, which uses time as
     * the timer period in milliseconds.
     */
    public void setInit(int time, int maxY) {
        this.time = time;
        this.maxY = maxY;
    }

    public int getPaintStrokeWidth() {
        return paintStrokeWidth;
    }
}
