/*
 * Draws a circular progress ring: a white full circle with a green arc over it whose sweep follows
 * progress. The ring's bounding square is built during measuring from the smaller spec side, inset
 * by a dimension resource, so onDraw depends on onMeasure having run first, which the view system
 * does. setProgress stores the value and invalidates the view, so the next draw picks it up.
 */
package com.bradanix.viewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SimpleDialView extends View {
        private static final String TAG = "SimpleDialView";
        private Context mContext;

        private int viewWidth;

        private int viewHeight;

        Paint paintR;

        Paint paintR2;

        Paint paintT;

        Paint paintC;

        /**
         * Inset from each edge of the drawing square; replaced by the dp_10 dimension on every
         * measure so the stroke stays inside the view.
         */
        float space = 2;

        RectF rect;
        RectF rect2;

        private float progress;

        private int width;

        private int height;

        public SimpleDialView(Context context) {
        this(context, null);
    }

        public SimpleDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

        public SimpleDialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the smaller spec size for both sides, e.g. 300x200 gives a 200x200 drawing square
        // that fits the view; the measured size stays as super.onMeasure set it.
        viewWidth = viewHeight = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

            space = mContext.getResources().getDimension(R.dimen.dp_10);

            initData();
    }

        private void initData() {
        // With a 200 px square and a 30 px inset the ring spans 30..170 on both axes.
        rect = new RectF(space, space,viewWidth-space,viewHeight-space);
    }

        @Override
        protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

            // Start angle 90 is the bottom of the oval, since Canvas angles run clockwise from the
            // 3 o'clock position.
            canvas.drawArc(rect, 90, 360, false, paintR);
            if (progress != 0) {
                // The sweep is progress*360-360, e.g. progress 0.25 gives -270 and progress 1
                // gives 0; progress 0 skips the call.
                canvas.drawArc(rect, 90, progress*360-360, false, paintR2);
            }
            canvas.save();
            canvas.translate(viewWidth / 2, viewHeight / 2);
            canvas.rotate(progress*360);
            canvas.restore();


    }

        /**
         * Paints are created once in the constructor so onDraw allocates none; both ring paints
         * use a 4 px stroke.
         */
        private void init() {

            paintR = new Paint();
            paintR.setColor(Color.WHITE);
            paintR.setStrokeWidth(4);
            paintR.setStyle(Paint.Style.STROKE);
            paintR.setAntiAlias(true);

            paintR2 = new Paint();
            paintR2.setColor(Color.GREEN);
            paintR2.setStrokeWidth(4);
            paintR2.setStyle(Paint.Style.STROKE);
            paintR2.setAntiAlias(true);



            paintC = new Paint();
            paintC.setColor(Color.WHITE);
            paintC.setStrokeWidth(4);
            paintC.setStyle(Paint.Style.FILL);
            paintC.setAntiAlias(true);

    }

        public void setProgress(float progress) {
            Log.d(TAG, "setProgress: "+progress);
        this.progress = progress;
        invalidate();
    }


}
