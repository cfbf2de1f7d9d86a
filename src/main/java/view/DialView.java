/*
 * Draws a score dial onto a fixed 400x400 bitmap and scales it to the measured size. The bitmap
 * holds a gray full ring, a colored arc that starts at 225 degrees, the score in large text and a
 * label under it. setScore turns the score into a sweep out of 90 points, and each onDraw paints
 * the bitmap again and rescales it.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bradanix.airbed.R;

public class DialView extends View {
    private int viewWidth = 400;
    private int viewHeight = viewWidth;

    /**
     * Example: 400 / 40 gives a 10-pixel stroke. rectF_w is inset by half of it (5) so the stroke
     * stays inside the 400-pixel bitmap.
     */
    private int lineWidth = viewWidth / 40;
    private int width;
    private int height;
    private float startAngle = 225;
    private float totalSweepAngle = 360;
    private float sweepAngle = 0;
    /**
     * Uses viewWidth and viewHeight as they are at field initialization (400), so the arc always
     * fits the 400x400 drawing space.
     */
    RectF rectF_w = new RectF(lineWidth / 2, lineWidth / 2, viewWidth - lineWidth / 2, viewHeight - lineWidth / 2);
    float totalScore = 90;
    private int curScore = 0;

    Paint trackPaint;
    Paint arcPaint;
    Paint paintT;

    Bitmap bitmap;
    Bitmap bg;

    public DialView(Context context) {
        super(context);
        init();
    }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint = new Paint();
        trackPaint.setColor(getResources().getColor(R.color.gray));
        trackPaint.setStrokeWidth(lineWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(getResources().getColor(R.color.dial_color));
        arcPaint.setStrokeWidth(lineWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        paintT = new Paint();
        paintT.setStyle(Paint.Style.FILL);
        paintT.setAntiAlias(true);
        paintT.setColor(Color.WHITE);
        // drawArc sets its own text sizes, so this value is replaced before any text is drawn.
        paintT.setTextSize(viewWidth / 2);
        paintT.setTextAlign(Paint.Align.CENTER);
    }

    private void initData() {
        bitmap = drawArc();
        bg = BitmapFactory.decodeResource(getResources(), R.drawable.dial_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateBitmap();
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private Bitmap drawArc() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Canvas treats a sweep of 360 degrees or more as the full oval, so 370 draws a closed
        // ring.
        canvas.drawArc(rectF_w, 0, 370, false, trackPaint);
        canvas.drawArc(rectF_w, startAngle, sweepAngle, false, arcPaint);

        paintT.setTextSize(getResources().getDimension(R.dimen.dp_110));
        Rect rect = new Rect();
        String str = curScore + "";

        paintT.getTextBounds(str, 0, str.length(), rect);
        // The baseline sits half the digit height below the center, which centers the score
        // vertically. Example: digits 120 pixels tall on the 400 canvas put the baseline at 200 +
        // 60 = 260.
        canvas.drawText(str, viewWidth / 2, viewHeight / 2 + rect.height() / 2, paintT);
        paintT.setTextSize(getResources().getDimension(R.dimen.dp_17));
        // The label baseline sits 0.85 of the digit height below the center, just under the score.
        canvas.drawText(getResources().getString(R.string.count_sleep_score), viewWidth / 2, viewHeight / 2 + rect.height() * 0.85f, paintT);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Runs before the size check, so bitmap and bg exist even when the measured size is zero.
        initData();
        if (width > 0 && height > 0) {
            bitmap = changeSize(bitmap);
            bg = changeBgSize(bg);
        }
    }

    private Bitmap changeSize(Bitmap bitmap) {
        // Example: a measured width of 800 gives a scale of 2.0 for the 400-pixel drawing. Width
        // and height are scaled on their own, so a non-square view stretches the dial.
        float scaleW = width / (float) viewWidth;
        float scaleH = height / (float) viewHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, viewWidth, viewHeight, matrix, true);
        return resizeBitmap;
    }

    /**
     * Scales the decoded background to exactly the measured size, using the decoded image's own
     * dimensions.
     */
    private Bitmap changeBgSize(Bitmap bitmap) {
        float scaleW = width / (float) bitmap.getWidth();
        float scaleH = height / (float) bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }

    /**
     * Called from onDraw, so each frame allocates a new 400x400 bitmap and a scaled copy of it.
     */
    private void updateBitmap() {
        bitmap = drawArc();
        bitmap = changeSize(bitmap);
    }

    public void setScore(int score) {

        this.curScore = score;
        // Example: a score of 45 gives 45 / 90 * 360 = 180 degrees. Scores above 90 give more than
        // 360 degrees, which draws a full ring.
        sweepAngle = (curScore / totalScore) * totalSweepAngle;
        invalidate();
    }
}
