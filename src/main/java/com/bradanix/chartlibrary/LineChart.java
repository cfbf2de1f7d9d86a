/*
 * Draws a line chart of ChartData points as an Android View, scaling each value against max into
 * the vertical band between 100 px from the top and 100 px from the bottom. x positions are scaled
 * by the screen width divided by 841. onMeasure sets those scale factors and the plot height, and
 * can widen the view so the last x fits. setData then turns the data into pixel points in
 * positionData and rebuilds the x labels. Because the points depend on measured sizes,
 * onSizeChanged runs setData again. onDraw draws the line, the selected value, the grid, then the
 * x and y labels, and the optional ignore range decides which points the line passes through.
 */
package com.bradanix.chartlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import data.ChartData;
import data.LineChartPosition;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {

    /**
     * Width of the chart in x units. A non-fixed chart widens only when its last x exceeds this,
     * and its grid never gets shorter than this.
     */
    private static final float DEFAULT_SIZE = 420;
    //初始图表的大小,若数据量过大,图标会自动扩大以适应数据的长度
    private static float GAP_TOLEFT = 50f;//chart距离屏幕左边距缝隙
    /**
     * When true, the width comes from size and the x labels are plain counts. When false, both
     * follow the data.
     */
    private boolean isFixed = false;
    //    chart的大小,若数据量超过该size,则图表会自动扩大size
    private float size = DEFAULT_SIZE;
    /**
     * Value drawn at the top of the plot band. Larger values are placed above it.
     */
    private float max = 100;//chart的最大值
    /**
     * -1 means unset. The draw methods compare each point's value against these bounds, scaled by
     * max.
     */
    private int ignoreMin = -1, ignoreMax = -1;
    //    忽略的范围
    boolean isMin = false, isMax = false;//是否存在最大值和最小值

    /**
     * Half of mSize, subtracted from every point and label x so they sit slightly left of their
     * grid position.
     */
    private float mSize1_2;
    //    日期文字的偏移量

    private int viewWidth;//控件的宽度
    private int viewHeight;//控件的高度
    int pointColor;//点的颜色
    float pointSize;//点的大小
    int lineColor;//线的颜色
    int textColor;//文字颜色
    int line;//分成多少等份
    float lineSize;//线的大小

    private Paint mPointPaint;//点的画笔
    private Paint mLinePaint;//线的画笔
    private Paint mValueLinePaint;//值线的画笔
    private Paint mTextPaint;//文字的画笔
    int x_tag = 0;
    /**
     * Set in setPaint to viewHeight - 200, leaving 100 px above and 100 px below the plot.
     */
    private float fulllen = 0;//图表纵向可用的长度

    /**
     * viewWidth / 841. For a 1080 px display, viewWidth is 1030, mSize is about 1.225, and each x
     * unit (mSize2) is about 2.449 px.
     */
    private float mSize;//1个p的大小的一半
    private float mSize2;//1个p的大小
    /**
     * -1 means no point is selected. setData resets it when the number of points changes.
     */
    int index = -1;//显示选中的点的下标
    public List<ChartData> chartData = new ArrayList<>();//数据
    /**
     * One entry per chartData entry, in the same order, in pixel coordinates.
     */
    public List<LineChartPosition> positionData = new ArrayList<>();//点的坐标
    public List<String> xtag = new ArrayList<>();//x轴标签
    private String[] ytag;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // R.styleable.chartView supplies every attribute read below, and the array is recycled
        // once they are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chartView);
        isFixed = a.getBoolean(R.styleable.chartView_isFixed, false);
        if (isFixed) {
            // size is read only for fixed charts. Other charts keep DEFAULT_SIZE.
            size = a.getInt(R.styleable.chartView_size, (int) DEFAULT_SIZE);
            //更改size
        }
        max = a.getFloat(R.styleable.chartView_max, 100);
        //更改最大值
        ignoreMin = a.getInt(R.styleable.chartView_ignoreMin, -1);
        ignoreMax = a.getInt(R.styleable.chartView_ignoreMax, -1);
        // A range whose max is not above its min is dropped entirely. For example, min 50 and max
        // 30 both become -1. A min with no max is kept.
        if (ignoreMax != -1 && ignoreMax <= ignoreMin) {
            ignoreMin = -1;
            ignoreMax = -1;
        }//筛选Min/max
        pointColor = a.getColor(R.styleable.chartView_pointColor, Color.GREEN);
        pointSize = a.getFloat(R.styleable.chartView_pointSize, 10);
        // pointSize is at least 10, so lineSize, which is a fifth of it, is at least 2.
        pointSize = Math.max(pointSize, 10);

        lineSize = pointSize / 5;
        lineColor = a.getColor(R.styleable.chartView_lineColor, Color.YELLOW);
        textColor = a.getColor(R.styleable.chartView_textColor, Color.GREEN);
        line = a.getInt(R.styleable.chartView_line, 1);//分成多少等份
        a.recycle();
        initData();
    }

    private void initData() {
        mPointPaint = new Paint();
        mPointPaint.setColor(pointColor);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);

        //点颜色，实心
        mLinePaint = new Paint();
        mLinePaint.setColor(lineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // 线

        mValueLinePaint = new Paint();
        mValueLinePaint.setColor(Color.parseColor("#44ffffff"));
        mValueLinePaint.setAntiAlias(true);
        //值线

        mTextPaint = new Paint();// 文本
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(12);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the display, not from the parent's spec, so the scale is the same
        // however the view is laid out.
        viewWidth = (int) (getResources().getDisplayMetrics().widthPixels - GAP_TOLEFT);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        mSize = viewWidth / 841f;//整体偏移
        mSize2 = mSize * 2;// 1个p的大小
        mSize1_2 = mSize * 1.0f / 2;// 文本偏移量的一半
        if (mTextPaint != null) {
            // Above 700 px the labels use 30 px text, otherwise 17 px.
            if (viewWidth > 700) {
                mTextPaint.setTextSize(30);
            } else {
                mTextPaint.setTextSize(17);
            }
        }
        if (!isFixed) {
            // The width grows to fit the last x only past DEFAULT_SIZE. For the 1080 px display
            // and a last x of 600, the width is about 2.449*600 + 1.2 + 50 ≈ 1520 px.
            if (chartData != null && chartData.size() != 0 && chartData.get(chartData.size() - 1).x > DEFAULT_SIZE) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)
                        (mSize2 * chartData.get(chartData.size() - 1).x + mSize + GAP_TOLEFT), MeasureSpec.EXACTLY);
            }
        } else {
            // A fixed chart always spans size units. With size 420 on that display, this is about
            // 1080 px.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mSize2 * size + mSize + GAP_TOLEFT), MeasureSpec.EXACTLY);
        }
        // Runs after viewHeight is set, because fulllen is derived from it.
        setPaint();
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);//设置View的宽高
        // super.onMeasure runs last and sets the measured size again from the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Points come from the measured size, so the same data is placed again.
        setData(chartData);
    }

    private void setPaint() {
        mLinePaint.setStrokeWidth(lineSize);
        // For a viewHeight of 800, fulllen is 600: a value of 0 sits at y = 700 and a value of max
        // sits at y = 100.
        fulllen = viewHeight - 200;//留白
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid and labels are drawn after the line, so they paint over it.
        drawChart(canvas);//画chart的主体
        drawSelectedText(canvas);//画点击后的数据文本
        drawValueLine(canvas, line);//画值线
        drawXText(canvas);
        drawYText(canvas, line);
    }

    private void drawChart(Canvas canvas) {
        if (positionData == null || chartData == null || chartData.size() == 0) {
            return;
        }//如果没有数据则什么都不画

        drawLine(canvas, mLinePaint, positionData);
    }

    private void drawSelectedText(Canvas canvas) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Full text height, descent minus the negative ascent.
        float v = -fm.ascent + fm.descent;//计算中心长度(中线)
        // Distance from the baseline to the text's vertical middle, used to centre text on a y
        // position.
        float lenFromB = v / 2 - fm.descent;//中线距离baseLine的长度
        // The value is drawn above its point, clearing the circle radius.
        if (index != -1) {
            canvas.drawText(chartData.get(index).y + "",
                    positionData.get(index).x - mSize1_2,
                    positionData.get(index).y - pointSize - lenFromB,
                    mTextPaint);
        }

    }//选中之后显示的文字

    private void drawPoint(Canvas canvas, Paint paint, float x, float y) {
        canvas.drawCircle(x, y, pointSize, paint);
    }//画点的方法

    /**
     * Recomputes isMin and isMax from the current bounds on each call.
     */
    private void drawPoint(Canvas canvas, Paint paint, List<LineChartPosition> positions) {
        isMin = ignoreMin != -1;
        isMax = ignoreMax != -1;
        for (int i = 0; i < positions.size(); i++) {
            // With both bounds set, every point except the last is drawn only if its value lies
            // strictly between them. For example, with max 100, fulllen 600, baseline 700 and
            // bounds 20 and 80, a point is drawn only if 220 < y < 580.
            if (isMin && isMax && i != positions.size() - 1) {
                float mins = ignoreMin / max * fulllen;
                float maxs = ignoreMax / max * fulllen;
                if (positions.get(i).y > viewHeight - 100 - maxs
                        && positions.get(i).y < viewHeight - 100 - mins) {
                    canvas.drawCircle(positions.get(i).x, positions.get(i).y, pointSize, paint);
                }
                continue;
            }
            // With only a min bound, the first and last points are always drawn, and the others
            // only if their value exceeds the bound.
            if (isMin && i != positions.size() - 1 && i != 0) {
                float mins = ignoreMin / max * fulllen;
                if (positions.get(i).y < viewHeight - 100 - mins) {
                    canvas.drawCircle(positions.get(i).x, positions.get(i).y, pointSize, paint);
                }
                continue;
            }
            // With only a max bound, the middle points are drawn only if their value is below the
            // bound.
            if (isMax && i != positions.size() - 1 && i != 0) {
                float maxs = ignoreMax / max * fulllen;

                if (positions.get(i).y > viewHeight - 100 - maxs) {
                    canvas.drawCircle(positions.get(i).x, positions.get(i).y, pointSize, paint);
                }
                continue;
            }
            canvas.drawCircle(positions.get(i).x, positions.get(i).y, pointSize, paint);
        }
    }

    /**
     * Uses the same bound tests as the point drawing, but point 0 always starts the path, and the
     * last point is always joined.
     */
    private void drawLine(Canvas canvas, Paint paint, List<LineChartPosition> positions) {
        Path path = new Path();
        isMin = ignoreMin != -1;
        isMax = ignoreMax != -1;
        // With fewer than two points the path stays empty and nothing is drawn.
        if (positions.size() > 1) {
            path.moveTo(positions.get(0).x, positions.get(0).y);
            for (int i = 1; i < positions.size(); i++) {
                // A point that fails the test is skipped, so the line runs straight from the
                // previous kept point to the next kept one.
                if (isMin && isMax && i != positions.size() - 1) {
                    float mins = ignoreMin / max * fulllen;
                    float maxs = ignoreMax / max * fulllen;
                    if (positions.get(i).y > viewHeight - 100 - maxs
                            && positions.get(i).y < viewHeight - 100 - mins) {
                        path.lineTo(positions.get(i).x, positions.get(i).y);
                    }
                    continue;
                }
                if (isMin && i != positions.size() - 1) {
                    float mins = ignoreMin / max * fulllen;
                    if (positions.get(i).y < viewHeight - 100 - mins) {
                        path.lineTo(positions.get(i).x, positions.get(i).y);
                    }
                    continue;
                }
                if (isMax && i != positions.size() - 1) {
                    float maxs = ignoreMax / max * fulllen;
                    if (positions.get(i).y > viewHeight - 100 - maxs) {
                        path.lineTo(positions.get(i).x, positions.get(i).y);
                    }
                    continue;
                }
                path.lineTo(positions.get(i).x, positions.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }//画线的方法

    private void drawValueLine(Canvas canvas, int line) {
        // With no data, or on a fixed chart, the grid spans size units. Otherwise it spans
        // whichever is larger, the last x or size.
        if (chartData == null || chartData.size() == 0 || isFixed) {
//        画chart主线
            canvas.drawLine(GAP_TOLEFT, viewHeight - 100,
                    GAP_TOLEFT + (mSize2 * size + mSize), viewHeight - 100,
                    mValueLinePaint);
//        画y轴
            float y = 100 - fulllen / (line * 2);

            // The y axis rises half a band above the top grid line. For example, with fulllen 600
            // and 4 bands, it ends at y = 25.
            canvas.drawLine(GAP_TOLEFT, viewHeight - 100, GAP_TOLEFT, y,
                    mValueLinePaint);
//        画值线
            for (float i = 1; i < line + 1; i++) {
                // Draws line grid lines at even fractions of fulllen. The last one, at i = line,
                // lies on the top of the plot band.
                canvas.drawLine(GAP_TOLEFT, viewHeight - 100 - fulllen * (i / line),
                        mSize2 * size + mSize + GAP_TOLEFT,
                        viewHeight - 100 - i / line * fulllen,
                        mValueLinePaint);
            }
        } else {
            // Same layout as the branch above, with the width taken from the data.
            canvas.drawLine(GAP_TOLEFT, viewHeight - 100,
                    GAP_TOLEFT + (mSize2 * Math.max(chartData.get(chartData.size() - 1).x, size) + mSize),
                    viewHeight - 100,
                    mValueLinePaint);
//        画chart主线
            float y = 100 - fulllen / (line * 2);
            canvas.drawLine(GAP_TOLEFT, viewHeight - 100, GAP_TOLEFT, y,
                    mValueLinePaint);
//        画y轴
            for (float i = 1; i < line + 1; i++) {
                canvas.drawLine(GAP_TOLEFT, viewHeight - 100 - fulllen * (i / line),
                        mSize2 * Math.max(chartData.get(chartData.size() - 1).x, size) + mSize + GAP_TOLEFT,
                        viewHeight - 100 - i / line * fulllen,
                        mValueLinePaint);
            }
//        画值线
        }
    }

    private void drawXText(Canvas canvas) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float top = fm.ascent;// 为基线到字体上边框的距离
        float bottom = fm.descent;// 为基线到字体下边框的距离
        // Drawing at viewHeight minus fm.bottom keeps the lowest part of the glyphs at the bottom
        // edge.
        float baseLine = fm.bottom;  //基线到字体最底部的距离
        if (!isFixed) {
            //不是固定就是数据适应屏幕或自身的大小
            if (null != chartData && chartData.size() != 0) {
                // Runs up to the last x. xtag has exactly that many entries when setData built it.
                for (int i = 0; i < (chartData.get(chartData.size() - 1).x); i++) {//真实尺寸
                    // Labels only every 60th unit, at 0, 60, 120 and so on. Label i is placed
                    // where a point with x = i + 1 would sit.
                    if (i % 60 == 0) {
                        canvas.drawText(xtag.get(i),
                                GAP_TOLEFT + mSize2 * (i + 1) - mSize1_2,
                                viewHeight - baseLine,
                                mTextPaint);
                    }
                }
            }
        } else {
            for (int i = 0; i < size; i++) {//固定长度
                if (i % 60 == 0) {
                    // Fixed charts label counts. With size 420 they are "1", "61" and so on up to
                    // "361".
                    canvas.drawText(i + 1 + "",
                            GAP_TOLEFT + mSize2 * (i + 1) - mSize1_2,
                            viewHeight - baseLine,
                            mTextPaint);
                }
            }

        }
    }//画x的文本信息

    private void drawYText(Canvas canvas, int line) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float v = -fm.ascent + fm.descent;
        float lenFromB = v / 2 - fm.descent;//中线距离baseLine的长度
        // Runs from 0 to line inclusive, one label per grid line plus the baseline.
        for (float i = 0; i < line + 1; i++) {
            if (ytag == null || ytag.length == 0) {
                // Without ytag, the labels are evenly spaced values. For max 100 and 4 bands: 0,
                // 25, 50, 75, 100.
                canvas.drawText((int) (max * (i / line)) + "",
                        GAP_TOLEFT / 2,
                        viewHeight - 100 - i / line * fulllen + lenFromB,
                        mTextPaint);
            } else {
                try {
                    // ytag[k] goes on grid line k + 1. At i = 0 the index is -1, which throws and
                    // is logged, so the baseline gets no text. The same happens for grid lines
                    // beyond the array's length.
                    canvas.drawText(ytag[(int) i - 1],
                            GAP_TOLEFT / 2,
                            viewHeight - 100 - i / line * fulllen + lenFromB,
                            mTextPaint);
                } catch (Exception e) {
                    Log.d("view", "line超出yTag的数量: " + e);
                }
            }

        }
    }//画y的文本信息

    public void setData(List<ChartData> data) {
        // Counted before the list is replaced, so the point count can be compared with the new
        // one.
        int oldSize = chartData != null ? chartData.size() : 0;
        // Keeps the caller's list itself, so later changes to it show up on the next setData.
        this.chartData = data;//设置数据
        boolean sizeChanged = oldSize != (chartData != null ? chartData.size() : 0);
//        数据量是否改变
        if (chartData != null && chartData.size() != 0) {
            positionData.clear();
            for (int i = 0; i < chartData.size(); i++) {
                // Uses fulllen and viewHeight from the latest measure pass. Both are 0 until
                // onMeasure has run; onSizeChanged places the points again once the view has its
                // size.
                float len = chartData.get(i).y / max * this.fulllen;//当前点在实际view中的长
                positionData.add(
                        new LineChartPosition(
                                GAP_TOLEFT + mSize2 * chartData.get(i).x - mSize1_2,
                                viewHeight - 100 - len));
            }//生成点的数据
            xtag = getX_tag(chartData);//设置x标签的标签显示
            if (chartData.get(chartData.size() - 1).x > DEFAULT_SIZE && !isFixed) {
                // onMeasure replaces the width spec for fixed charts and for a last x past
                // DEFAULT_SIZE. The width passed here is kept only when neither holds.
                measure(
                        MeasureSpec.makeMeasureSpec(
                                (int) (mSize2 * chartData.get(chartData.size() - 1).x + mSize),
                                MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(viewHeight,
                                MeasureSpec.EXACTLY));
            } else {
                // When called from onSizeChanged, oldSize equals the current count, so this width
                // follows the number of points.
                measure(
                        MeasureSpec.makeMeasureSpec(
                                (int) (mSize2 * oldSize + mSize),
                                MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(viewHeight,
                                MeasureSpec.EXACTLY));
            }
            // A new point count clears the selection, so index cannot point past the new list.
            if (sizeChanged) {
                index = -1;
            }
        }
        invalidate();//重新绘制
        requestLayout();
    }//把数据写入view(你需要调用我来画图)

    public void setX_tag(int x_tag) {
        this.x_tag = x_tag;
    }

    /**
     * Builds one label per x unit from 0 up to the last x.
     */
    private List<String> getX_tag(List<ChartData> data) {
        List<String> xtag = new ArrayList<>();
        // Labels are read by list position, not by x value. Positions past the end of the list,
        // when the points are spaced more than one unit apart, get an empty label.
        for (int i = 0; i < data.get(data.size() - 1).x; i++) {
            // Appending "" makes each entry a String, so a null xText becomes "null".
            xtag.add(i < data.size() ? data.get(i).xText + "" : "");
        }
        return xtag;
    }

    /**
     * Stores the array as given. A non-empty array replaces the numeric y labels from the next
     * draw on.
     */
    public void setYtag(String[] ytag) {
        this.ytag = ytag;
    }
}
