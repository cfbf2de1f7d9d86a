/*
 * Draws an Android bar chart. setData turns each ChartData point into a BarChartPosition for its
 * bar, and onDraw paints the bars, the selected bar's value, horizontal reference lines and axis
 * labels. onMeasure takes the bar unit from the screen width and widens the view when the last
 * point's x is above 10 or when fixed mode is on. A touch-down on a bar stores its index as the
 * selection. Bar positions depend on viewHeight and fulllen from the latest measure, so
 * onSizeChanged runs setData again after layout.
 */
package com.bradanix.chartlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import data.BarChartPosition;
import data.ChartData;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    /**
     * In getX_tag, x_type 1 gives hour labels and 2 gives month labels; any other value gives
     * plain numbers. TYPE_WEEK (3) shows weekday names only in fixed mode, where drawXText picks
     * labels while drawing.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_WEEK = 3;

    /**
     * 柱体画笔, 选中柱体画笔, 清除画笔, 参考线画笔, 文字画笔
     */
    private Paint mChartPaint1, mChartPaint2, mChartPaintC, mValueLinePaint, mTextPaint;

    /**
     * Left margin in pixels for the y labels, which drawYText centers at x 25; it is also taken
     * off the screen width in onMeasure.
     */
    private static final float GAP_TOLEFT = 50;

    /**
     * When true, the measured width, reference-line length and x-label count come from size (at
     * least 10 slots) instead of from the data.
     */
    private boolean isFixed = false;
    private float size = 10;

    private float max = 100;
    int barColor = Color.GREEN;
    int barSelectedColor = Color.YELLOW;
    int textColor = Color.GREEN;

    /**
     * Number of horizontal reference lines and y labels; 0 draws neither.
     */
    int line = 0;
    int x_type = TYPE_WEEK, x_tag = 0;

    private static final float DEFAULT_SIZE = 10;

    private float fulllen = 0;


    /**
     * mSize is one width unit: each x slot is two units (mSize2) and a bar is one unit wide, and
     * mSize1_2 is half a bar, used to center text on it.
     */
    private float mSize, mSize2, mSize1_2;

    /**
     * Selected position in positionData, or -1 for none.
     */
    int index = -1;

    //内部数据
    public List<ChartData> chartData = new ArrayList<ChartData>();
    /**
     * Kept parallel to chartData, so entry j describes the bar of point j and index selects in
     * both lists.
     */
    public List<BarChartPosition> positionData = new ArrayList<BarChartPosition>();
    public List<String> xtag = new ArrayList<String>();
    private int viewWidth, viewHeight;
    /**
     * Optional custom y labels; when null or empty, drawYText computes numbers from max.
     */
    private String[] ytag;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.chartView);

        // size is read only in fixed mode, otherwise it keeps its default of 10.
        isFixed = ta.getBoolean(R.styleable.chartView_isFixed, false);

        if (isFixed) {
            size = ta.getInt(R.styleable.chartView_size, 10);
        }
        max = ta.getFloat(R.styleable.chartView_max, 100);
        barColor = ta.getColor(R.styleable.chartView_barColor, Color.GREEN);
        barSelectedColor = ta.getColor(R.styleable.chartView_barSelectedColor, Color.YELLOW);
        textColor = ta.getColor(R.styleable.chartView_textColor, Color.GREEN);

        line = ta.getInt(R.styleable.chartView_line, 0);
        ta.recycle();

        // Runs after the attributes are read because the paints take barColor, barSelectedColor
        // and textColor.
        initData();

    }

    private void initData() {

        mChartPaint1 = new Paint();
        mChartPaint1.setColor(barColor);
        mChartPaint1.setAntiAlias(true);
        mChartPaint1.setStyle(Paint.Style.FILL);

        mChartPaint2 = new Paint();
        mChartPaint2.setColor(barSelectedColor);
        mChartPaint2.setAntiAlias(true);
        mChartPaint2.setStyle(Paint.Style.FILL);

        mChartPaintC = new Paint();
        mChartPaintC.setAntiAlias(true);
        mChartPaintC.setStyle(Paint.Style.STROKE);
        mChartPaintC.setStrokeCap(Paint.Cap.SQUARE); //设置线帽样式

        mChartPaintC.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mValueLinePaint = new Paint();
        mValueLinePaint.setColor(Color.parseColor("#4400BFF3"));
        mValueLinePaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(textColor);
        // 12 px is only the starting size; onMeasure switches to 30 on screens wider than 700 px.
        mTextPaint.setTextSize(12);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width comes from the display, not from the measure spec, e.g. a 1080 px screen gives
        // viewWidth 1030 and mSize about 49.05.
        viewWidth = (int) (getResources().getDisplayMetrics().widthPixels - GAP_TOLEFT);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 21 units fit 10 slots of two units plus one trailing unit, the same as the minimum width
        // mSize2 * 10 + mSize.
        mSize = viewWidth / (float) 21;
        mSize2 = mSize * 2;
        mSize1_2 = mSize * 1 / 2;

        if (mTextPaint != null) {

            if (viewWidth > 700) {
                mTextPaint.setTextSize(30);
            } else {
                mTextPaint.setTextSize(12);
            }

        }

        if (!isFixed) {
            // The last point's x is taken as the slot count, e.g. x 15 with mSize 49.05 gives
            // 49.05 * 2 * 15 + 49.05 + 50, so 1570 px; at 10 or fewer the incoming spec is kept.
            if (chartData != null && chartData.size() != 0 && chartData.get(chartData.size() - 1).x > 10) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mSize2 * chartData.get(chartData.size() - 1).x + mSize + GAP_TOLEFT), MeasureSpec.EXACTLY);
            }
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mSize2 * Math.max(size, 10) + mSize + GAP_TOLEFT), MeasureSpec.EXACTLY);
        }

        // Must follow the viewHeight assignment, since fulllen is derived from it.
        setPaint();

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bar positions come from the measured size, so the same data is placed again.
        setData(chartData);
    }

    private void setPaint() {
        mChartPaintC.setStrokeWidth(mSize * 1.1f);
        // The baseline sits at viewHeight - 100, so a bar at max reaches y 100, leaving 100 px for
        // the x labels below and the value text above.
        fulllen = viewHeight - 200;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are drawn first so that the selected value, the translucent reference lines and the
        // labels appear over them.
        drawChart(canvas);
        drawSelectedText(canvas);
        drawValueLine(canvas, line);

        drawXText(canvas);
        drawYText(canvas, line);
    }

    private void drawChart(Canvas canvas) {

        if (positionData == null || chartData == null || chartData.size() == 0) {
            return;
        }

        // With no selection every bar uses the normal paint; otherwise only the bar at index uses
        // the selected paint.
        if (index <= -1) {
            for (int i = 0; i < positionData.size(); i++) {

                drawBar(canvas,
                        mChartPaint1,
                        positionData.get(i).left, positionData.get(i).right, positionData.get(i).bottom, positionData.get(i).top);

            }
        } else {
            for (int i = 0; i < positionData.size(); i++) {

                if (index == i) {
                    drawBar(canvas,
                            mChartPaint2,
                            positionData.get(i).left, positionData.get(i).right, positionData.get(i).bottom, positionData.get(i).top);
                } else {
                    drawBar(canvas,
                            mChartPaint1,
                            positionData.get(i).left, positionData.get(i).right, positionData.get(i).bottom, positionData.get(i).top);
                }

            }

        }

    }

    private void drawSelectedText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        // Half the text height minus the descent: adding it to a y centers the text vertically on
        // that y, and subtracting it places the text just above that y.
        float offset = fontTotalHeight / 2 - fontMetrics.descent;

        try {
            if (index != -1) {
                // right - mSize1_2 is the bar's horizontal center. Any exception while reading the
                // lists is caught and printed so the rest of the chart is still drawn.
                canvas.drawText("" + chartData.get(index).y, (positionData.get(index).right - mSize1_2), positionData.get(index).top - offset, mTextPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawBar(Canvas canvas, Paint paint, float left, float right, float bottom, float top) {
        Path path = new Path();
        path.moveTo(left, bottom);
        path.lineTo(right, bottom);
        path.lineTo(right, top);
        // The control point is 15 px above the top center, so the curve peaks 7.5 px above top at
        // the middle, giving a rounded cap.
        path.quadTo((right + left) / 2, top - 15, left, top);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawValueLine(Canvas canvas, int line) {

        // In fixed mode or without data the lines span max(size, 10) slots; otherwise they follow
        // the last point's x, still at least 10 slots.
        if (chartData == null || chartData.size() == 0 || isFixed) {
            for (float i = 0; i < line; i++) {
                canvas.drawLine(0 + GAP_TOLEFT, viewHeight - 100 - (i / line) * fulllen, mSize2 * Math.max(size, 10) + mSize + GAP_TOLEFT, viewHeight - 100 - (i / line) * fulllen, mValueLinePaint);
            }
            return;
        }

        for (float i = 0; i < line; i++) {
            canvas.drawLine(0 + GAP_TOLEFT, viewHeight - 100 - (i / line) * fulllen, mSize2 * Math.max(chartData.get(chartData.size() - 1).x, 10) + mSize + GAP_TOLEFT, viewHeight - 100 - (i / line) * fulllen, mValueLinePaint);
        }

    }

    private void drawXText(Canvas canvas) {

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float offset = fontTotalHeight / 2 - fontMetrics.descent;

        if (!isFixed) {

            if (chartData == null || chartData.size() == 0) {
                return;
            }
            // This local size, the last point's x, hides the size field inside this branch.
            float size = chartData.get(chartData.size() - 1).x;
            for (int i = 0; i < size; i++) {
                // mSize2 * (i + 1) + GAP_TOLEFT - mSize1_2 is the center of the bar whose x is i +
                // 1, and a baseline of viewHeight - offset puts the text's vertical center at the
                // bottom edge.
                canvas.drawText(xtag.get(i), mSize2 * (i + 1) + GAP_TOLEFT - mSize1_2, viewHeight - offset, mTextPaint);
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (x_type == TYPE_WEEK) {
                    // get_week_tag only knows 0 to 6, so with size above 7 the later slots get
                    // empty labels.
                    canvas.drawText(get_week_tag(i), mSize2 * (i + 1) + GAP_TOLEFT - mSize1_2, viewHeight - offset, mTextPaint);
                } else {
                    canvas.drawText("" + (i + 1), mSize2 * (i + 1) + GAP_TOLEFT - mSize1_2, viewHeight - offset, mTextPaint);
                }
            }

        }
    }

    private void drawYText(Canvas canvas, int line) {

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float offset = fontTotalHeight / 2 - fontMetrics.descent;

        for (int i = 0; i < line; i++) {
            if (ytag == null || ytag.length == 0) {
                canvas.drawText("" + (int) (max * (i / (float) line)), 25, viewHeight - 100 - (i / (float) line) * fulllen + offset, mTextPaint);
            } else {
                try {
                    // When ytag has fewer entries than line, the out-of-range entries throw, are
                    // logged, and get no label.
                    canvas.drawText(ytag[i], 25, viewHeight - 100 - (i / (float) line) * fulllen + offset, mTextPaint);
                } catch (Exception e) {
                    Log.d("view", "line超出yTag的数量: " + e);
                }

            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only ACTION_DOWN changes the selection, but true is returned for every event so the view
        // keeps getting the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (positionData != null) {

                for (int i = 0; i < positionData.size(); i++) {

                    // The comparisons are strict, so a touch exactly on a bar edge does not select
                    // it.
                    if ((x < positionData.get(i).right) && (x > positionData.get(i).left) && (y < positionData.get(i).bottom) && (y > positionData.get(i).top)) {
                        index = i;
                        invalidate();
                        return true;
                    }
                    // Cleared after each miss, so index is -1 after the loop unless a bar was hit
                    // and the method returned.
                    index = -1;

                }
                invalidate();
            }

        }
        return true;
    }

    /**
     * @param data 设置数据
     */
    public void setData(List<ChartData> data) {

        // Counted before chartData is replaced so the selection can be cleared when the number of
        // points changes.
        int lastData = chartData != null ? chartData.size() : 0;

        chartData = data;

        int nowData = chartData != null ? chartData.size() : 0;

        if (chartData != null && chartData.size() != 0) {

            // With null or empty data the positions, labels and selection stay as they were, and
            // only a redraw and a relayout are requested.
            positionData.clear();

            for (int j = 0; j < chartData.size(); j++) {

                // Bar height is y scaled to fulllen, e.g. y 50, max 100, fulllen 400 gives 200 px.
                // It uses viewHeight and fulllen from the most recent measure; onSizeChanged places
                // the bars again once the view has its size.
                float top = (chartData.get(j).y / max) * fulllen;

                // A bar for x spans mSize2 * x + GAP_TOLEFT - mSize to mSize2 * x + GAP_TOLEFT,
                // e.g. x 1 with mSize 49 gives 99 to 148.
                BarChartPosition pos = new BarChartPosition(viewHeight - 100, top, mSize2 * chartData.get(j).x + GAP_TOLEFT - mSize, mSize2 * chartData.get(j).x + GAP_TOLEFT);

                positionData.add(pos);

            }


            xtag = getX_tag(chartData);

            //至少显示10个bar的位置
            if (chartData.get(chartData.size() - 1).x > 10 && !isFixed) {
                // Measuring here updates the size right away; requestLayout at the end schedules
                // the full pass that runs onMeasure again.
                measure(MeasureSpec.makeMeasureSpec((int) (mSize2 * chartData.get(chartData.size() - 1).x + mSize), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            } else {
                measure(MeasureSpec.makeMeasureSpec((int) (mSize2 * Math.max(size, 10) + mSize), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            }

            //数据数量变化时取消选中
            if (lastData != nowData) {
                index = -1;
            }
        }

        invalidate();

        requestLayout();
    }

    public void setSize(float size) {

        if (isFixed) {
            // Outside fixed mode the value is ignored, though a layout is still requested.
            this.size = size;
        }


        requestLayout();
    }

    public void setX_type(int x_type) {

        // Values outside 0 to 3 fall back to TYPE_DEFAULT. Nothing is redrawn here, and xtag
        // changes only on the next setData.
        if (x_type >= 0 && x_type <= 3) {
            this.x_type = x_type;
        } else {
            this.x_type = TYPE_DEFAULT;
        }

    }

    /**
     * Maps 0 to 6 to the Monday to Sunday string resources; any other value gives an empty string.
     */
    private String get_week_tag(int day) {

        String tmp = "";

        switch (day) {
            case 0:
                tmp = getContext().getResources().getString(R.string.count_monday);
                break;

            case 1:
                tmp = getContext().getResources().getString(R.string.count_tuesday);
                break;
            case 2:
                tmp = getContext().getResources().getString(R.string.count_wednesday);
                break;

            case 3:
                tmp = getContext().getResources().getString(R.string.count_thursday);
                break;

            case 4:
                tmp = getContext().getResources().getString(R.string.count_friday);
                break;

            case 5:
                tmp = getContext().getResources().getString(R.string.count_saturday);
                break;

            case 6:
                tmp = getContext().getResources().getString(R.string.count_sunday);
                break;

        }

        return tmp;
    }

    public void setX_tag(int x_tag) {
        // Start value for hour and month labels, used on the next setData.
        this.x_tag = x_tag;
    }

    private List<String> getX_tag(List<ChartData> chartData) {

        List<String> s = new ArrayList<String>();

        // Hours count up from x_tag and wrap at 24, zero-padded, e.g. x_tag 22 gives 22:00, 23:00,
        // 00:00, 01:00.
        if (x_type == 1) {

            for (int i = 0; i < chartData.get(chartData.size() - 1).x; i++) {
                int tag = x_tag + i;
                tag = tag % 24;
                if (tag < 10) {
                    s.add("0" + tag + ":00");
                } else {
                    s.add(tag + ":00");
                }
            }
        } else if (x_type == 2) {

            for (int i = 0; i < chartData.get(chartData.size() - 1).x; i++) {
                int tag = x_tag + i;
                // Months wrap at 12 with 0 shown as 12, e.g. x_tag 11 gives 11月, 12月, 01月.
                tag = tag % 12;
                if (tag == 0) {
                    tag = 12;
                }
                if (tag < 10) {
                    s.add("0" + tag + "月");
                } else {
                    s.add(tag + "月");
                }

            }
        } else {

            for (int i = 0; i < chartData.get(chartData.size() - 1).x; i++) {
                // Plain numbering from 01 up to the last point's x.
                int tag = i + 1;
                if (tag < 10) {
                    s.add("0" + tag);
                } else {
                    s.add(tag + "");
                }

            }

        }

        return s;
    }

    //设置Y轴坐标字符数组
    public void setYtag(String[] ytag) {
        // Entry i labels reference line i counted up from the baseline; no redraw is requested
        // here.
        this.ytag = ytag;
    }
}
