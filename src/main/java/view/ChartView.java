/*
 * Keeps a view-sized bitmap that is created on each measure pass with positive size. Each frame
 * clears the part of the bitmap left of the current x plus a small gap, draws the whole path over
 * it and copies the bitmap to the screen. Pixels to the right of that gap are kept from earlier
 * frames, so after a wrap the older trace stays visible until the new one sweeps over it.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bradanix.airbed.R;

import util.ScreenUtil;

/**
 * Draws a Path into an offscreen bitmap. ChartManager owns the Path and changes it from its timer
 * thread, holding the ChartView class lock as onDraw does.
 */
public class ChartView extends View {

    private Path path;
    private Paint pathPaint;
    private Bitmap bitmap;
    private Canvas mCanvas;
    private int viewWidth;
    private int viewHeight;
    private int x;
    private Rect rect;
    private float paintStrokeWidth;
    private int type = 0;
    /**
     * The width of the cleared gap ahead of the current x, from the ScreenUtil conversion of 10.
     */
    private int spance;

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first attribute of the ChartView styleable into type; it defaults to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        type = a.getInt(0, 0);
        a.recycle();
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void init() {
        spance = (int) ScreenUtil.getInstance().dp2sp(10);
        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setPathEffect(new CornerPathEffect(5));
        pathPaint.setColor(Color.WHITE);
        paintStrokeWidth = ScreenUtil.getInstance().dp2sp(1.5f);
        pathPaint.setStrokeWidth(paintStrokeWidth);
        rect = new Rect();
    }

    public void setInit(Path path) {
        this.path = path;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
            // A new bitmap is made on every measure pass with positive size, so anything drawn
            // before is lost and mCanvas always points at the current bitmap.
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && path != null) {
            // Example: with x 300 and a gap of 30, only columns 0 to 329 are erased before the
            // path is drawn again.
            rect.set(0, 0, x + spance, viewHeight);
            mCanvas.save();
            // The clip limits the CLEAR fill to the rect; restore removes the clip so the path can
            // be drawn across the whole width.
            mCanvas.clipRect(rect);
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.restore();
            // ChartManager changes the path under the same lock on its timer thread.
            synchronized (ChartView.class) {
                mCanvas.drawPath(path, pathPaint);
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }


    /**
     * Called from the ChartManager timer thread, which is why it uses postInvalidate. Calls made
     * before the first measure are ignored.
     */
    public synchronized void drawPath(int x) {
        if (mCanvas == null) {
            return;
        }
        this.x = x;
        postInvalidate();
    }
}
