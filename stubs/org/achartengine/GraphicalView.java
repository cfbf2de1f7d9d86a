/*
 * Stand-in for AChartEngine's GraphicalView, which no registry serves: it draws the dataset's
 * series as bars, scaled to the renderer's X and Y axis ranges, in each series renderer's colour.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * Draws only bars, with no axes, labels, legend or margins, and handles no touch zoom or pan,
     * unlike AChartEngine's view, which does all of these.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.getBackgroundColor());
        double xRange = renderer.getXAxisMax() - renderer.getXAxisMin();
        double yRange = renderer.getYAxisMax() - renderer.getYAxisMin();
        if (xRange <= 0 || yRange <= 0) {
            return;
        }
        float unit = (float) (getWidth() / xRange);
        float barWidth = (float) (unit / (1 + renderer.getBarSpacing()));
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            for (Map.Entry<Double, Double> point : dataset.getPoints(i)) {
                float x = (float) ((point.getKey() - renderer.getXAxisMin()) * unit);
                float top = (float) (getHeight() * (1 - (point.getValue() - renderer.getYAxisMin()) / yRange));
                canvas.drawRect(x - barWidth / 2, top, x + barWidth / 2, getHeight(), paint);
            }
        }
    }
}
