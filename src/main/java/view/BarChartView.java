/*
 * Works out bar chart geometry on each size change that has positive dimensions: a vertical scale
 * that maps maxValue to the full height, a bar width and a gap.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BarChartView extends View {
    private int maxValue;
    private int barCount;
    private int viewWidth;
    private int viewHeigth;
    private int cellWidth;
    private int cellSpan;
    private float scale;
    private int index;

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeigth = h;
            // Keeps the last values when maxValue or barCount is not positive, which avoids
            // dividing by zero.
            if (maxValue > 0 && barCount > 0) {
                scale = viewHeigth / (maxValue * 1.0f);
                // Integer division happens first. Width 1000 with 10 bars gives 100 * 1.5 = 150,
                // then 150 * 2/3 = 100 for the bar, and a gap of 50.
                cellWidth = (int) (viewWidth / barCount * 1.5f);
                cellWidth = (int) (cellWidth * (2.0f / 3.0f));
                cellSpan = (int) (cellWidth * 0.5f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

}
