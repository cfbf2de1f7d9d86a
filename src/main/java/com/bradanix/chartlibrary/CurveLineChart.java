/*
 * Draws a smoothed line chart with a gradient fill under the curve, horizontal reference lines and
 * axis labels, and widens itself horizontally when the data runs long. setData or setData2 turns
 * each ChartData x and y into pixels in positionData, using mSize from the screen width and
 * fulllen from the height, then passes them through DataHandler.getCurveLineData into
 * curveLineData and builds the x labels. onMeasure derives mSize, GAP_HEIGHT and the width, then
 * setPaint sets fulllen and the fill gradient; onSizeChanged places the points again so they use
 * the new fulllen. onDraw paints the curve and its mask from curveLineData, the value at the
 * selected index, the reference lines, and the x and y labels, all sharing the baseline viewHeight
 * - GAP_HEIGHT and the left gap GAP_TOLEFT. A point outside the ignore limits adds no segment of
 * its own.
 */
package com.bradanix.chartlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import data.ChartData;
import data.LineChartPosition;

import java.util.ArrayList;
import java.util.List;

import utils.DataHandler;

/**
 * 曲线带中间等分线段
 */
public class CurveLineChart extends View {

    /**
     * Number of x units that fit one screen width. onMeasure divides the width into 2*420+1 steps
     * of mSize. Data whose last x goes past 420 widens the view instead of tightening the spacing.
     */
    private static final float DEFAULT_SIZE = 420f;  //图表最大的横坐标数值
    /**
     * When true, the width comes from size alone, and the x labels are plain 1-based counters
     * instead of xText.
     */
    private boolean isFixed = false;  //设置是否固定总数--- 若false，则chartData指示条目动态填充直到总数超过420停止加宽
    // 若true，则为固定的条目数size
    /**
     * LineView的宽度由两个因素决定:
     * 1. DEFAULT_SIZE*mSize : 最大数据数量决定的值;
     * 2. (mSize*2)*totalSize: 数据总数requestSize决定的值;
     * </---------- DEFAULT_SIZE*mSize ---------->
     * < mSize>
     * | -mSize- | ------- | ------- | --- ...
     *                < mSize*2 >
     */
    private float size = DEFAULT_SIZE;            //固定时的横坐标数量
    /**
     * Data value that maps to the full plot height fulllen. The default y labels run from 0 up to
     * this value.
     */
    private float max = 100f;           //view的最大纵坐标值
    private float mSize1_2;             //单位像素长度的一半
    /**
     * Set in onMeasure as viewWidth/841. A data x maps to mSize2*x + GAP_TOLEFT - mSize1_2 pixels:
     * a 1010 px width gives about 1.2, so x=100 lands near 309.6.
     */
    private float mSize;                //单位像素长度
    private float mSize2;               //单位像素长度的2倍
    private float scalDensity;
    private float density;              // 屏幕密度

    private int viewWidth;       //自定义View的实际宽度
    private int viewHeight = 0;      //自定义View的实际高度
    /**
     * Recomputed in onMeasure as viewHeight/5 using int division. The same gap is also left above
     * the plot, because fulllen subtracts it twice.
     */
    private float GAP_HEIGHT = 100;// 底部的留空区 ***************************
    private static final float GAP_TOLEFT = 70;// 左侧的留空区 ************************
    /**
     * Plot height in pixels between the baseline at viewHeight-GAP_HEIGHT and the top at
     * GAP_HEIGHT. setPaint sets it, so positions computed before that call use the previous value.
     */
    private float fulllen;

    /**
     * Value limits in data units, with -1 meaning off. The constructor clears both when ignoreMax
     * is set but not above ignoreMin.
     */
    private int ignoreMin = -1;  //忽略——小于此最小值的值不显示
    private int ignoreMax = -1;  //忽略——大于此最大值的值不显示
    /**
     * Recomputed from the limits on each drawLine call.
     */
    boolean isMin = false;
    boolean isMax = false;

    int pointColor = 0xff00ff00;  //加载时赋值
    int lineColor = 0xffffff00;   //加载时赋值
    int textColor = 0xff00ff00;   //加载时赋值

    int line = 0;               // 水平参照虚线的条数
    float pointSize = 10;       // 点的大小
    float lineSize = 2;         // 线的宽度

    /*画笔们*/
    private Paint mPointPaint;   //点画笔
    private Paint mLinePaint;    //线画笔
    private Paint mTextPaint;    //字画笔
    private Paint mTextPaint2;    //最内边字画笔
    private Paint mValueLinePaint;   //值线画笔
    private Paint mMaskPaint1;   //画笔:SRC_IN模式,用在画点在方块上
    private Paint mMaskPaint2;   //画笔:显示矩形背景层级
    private Paint mMaskBgPaint;   //画笔:显示矩形线性渐变背景

    //自定义标TAG
    public List<ChartData> chartData = new ArrayList<>();
    /**
     * Pixel positions, one per chartData entry at the same index, rebuilt by setData and setData2.
     */
    public List<LineChartPosition> positionData = new ArrayList<>(); //各数据点的坐标集合
    /**
     * Result of DataHandler.getCurveLineData on positionData. drawLine draws this list, not
     * positionData.
     */
    public List<LineChartPosition> curveLineData = new ArrayList<>(); //获取曲线的控制点
    public List<String> xtag = new ArrayList<>();
    private String[] ytag; //Y轴数据，自定义
    int x_tag = 0;  //默认横坐标数量

    /**
     * Fraction of the neighbour distance used to place each Bezier control point in drawBlineMore.
     */
    private float lineSmoothness = 0.16f;

    /**
     * 点击事件变化量
     */
    int index = -1;

    /**
     * Both paths are rebuilt inside drawLine on each draw. drawBlineMore appends to whichever path
     * index 0 created.
     */
    private Path BPath;  //曲线
    private Path MaskPath;  // 渐变矩形

    public CurveLineChart(Context context) {
        this(context, null);
    }

    public CurveLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes come from the chartView styleable. size is read only when isFixed is true, so
        // a size attribute without isFixed keeps 420.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.chartView);
        isFixed = typedArray.getBoolean(R.styleable.chartView_isFixed, false);
        if (isFixed) {
            size = typedArray.getInt(R.styleable.chartView_size, (int) DEFAULT_SIZE);
        }
        max = typedArray.getFloat(R.styleable.chartView_max, 100f);
        ignoreMin = typedArray.getInt(R.styleable.chartView_ignoreMin, -1);
        ignoreMax = typedArray.getInt(R.styleable.chartView_ignoreMax, -1);
        if (ignoreMax != -1 && ignoreMax <= ignoreMin) {
            ignoreMin = -1;
            ignoreMax = -1;
        }
        pointColor = typedArray.getColor(R.styleable.chartView_pointColor, 0xff00ff00);
        // Point size is floored at 10 and the line width is a fifth of it, so strokes are at least
        // 2 px wide.
        pointSize = Math.max(typedArray.getFloat(R.styleable.chartView_pointSize, 10), 10);
        lineSize = pointSize / 5;
        lineColor = typedArray.getColor(R.styleable.chartView_lineColor, 0xffffff00);
        textColor = typedArray.getColor(R.styleable.chartView_textColor, 0xff00ff00);

        line = typedArray.getInt(R.styleable.chartView_line, 0);
        typedArray.recycle();

        density = context.getResources().getDisplayMetrics().scaledDensity;

        /**初始化画笔*/
        initData();
    }

    /**
     * 初始化画笔
     **/
    private void initData() {
        mPointPaint = new Paint();
        mPointPaint.setColor(pointColor);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);

        // The curve is stroked with textColor. Its stroke width is applied later in setPaint, on
        // each measure.
        mLinePaint = new Paint();
        mLinePaint.setColor(textColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mValueLinePaint = new Paint();
        // Reference lines use a translucent white fixed here, independent of the attributes.
        mValueLinePaint.setColor(Color.parseColor("#44ffffff"));
        mValueLinePaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(25);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mTextPaint2 = new Paint();
        mTextPaint2.setAntiAlias(true);
        mTextPaint2.setColor(textColor);
        mTextPaint2.setTextSize(12);
        mTextPaint2.setTextAlign(Paint.Align.CENTER);

        mMaskPaint1 = new Paint();
        // SRC_IN keeps the source only where the destination already has content.
        mMaskPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mMaskPaint1.setStyle(Paint.Style.FILL);
        mMaskPaint1.setAntiAlias(true);

        mMaskPaint2 = new Paint();
        mMaskPaint2.setStyle(Paint.Style.FILL);
        mMaskPaint2.setAntiAlias(true);

        // Its gradient shader depends on the view height, so setPaint installs it after measuring.
        mMaskBgPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width comes from the display, less 70 px, not from the measure spec. For example,
        // 1080 px gives 1010.
        viewWidth = getResources().getDisplayMetrics().widthPixels - 70;
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // viewHeight is an int, so the gap is truncated: 603 gives 120.
        GAP_HEIGHT = viewHeight / 5;//底部留空区   **************************************
        // 841 steps: 420 x units of two mSize each, plus one mSize of margin.
        mSize = (viewWidth) / (DEFAULT_SIZE * 2 + 1);
        mSize2 = mSize * 2;
        mSize1_2 = mSize * 1 / 2;

        if (mTextPaint != null) {
            if (viewWidth > 700) {
                mTextPaint.setTextSize(30);
            } else {
                mTextPaint.setTextSize(12);
            }
        }
        if (mTextPaint2 != null) {
            if (viewWidth > 700) {
                mTextPaint2.setTextSize(35);
            } else {
                mTextPaint2.setTextSize(17);
            }
        }

        if (!isFixed) {
            if (this.chartData != null && this.chartData.size() != 0) {
                /**
                 * 如果最后一个数据点  √ 大于最大point数值420 则使LINEVIEW宽度不再变化为定值；
                 *   if()大于明细长度则增加宽度
                 *   否则宽度按比例运算,按屏幕大小来
                 */
                if (this.chartData.get(this.chartData.size() - 1).x > DEFAULT_SIZE) {
                    //用最后一个数据的x乘以单位mSize2得出实际宽度
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mSize2 * this.chartData.get(this.chartData.size() - 1).x + mSize+GAP_TOLEFT), MeasureSpec.EXACTLY);
                }
                // Rebuilds the positions from the mSize just computed, before setPaint has updated
                // fulllen.
                setData2(this.chartData);
            }
        } else {
            // Fixed mode: the width covers size units plus one mSize and the left gap. For
            // example, 420 units at mSize 1.2 gives 2.4*420 + 1.2 + 70, about 1080 px.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mSize2 * size + mSize+GAP_TOLEFT), MeasureSpec.EXACTLY);
        }

        // Must run after GAP_HEIGHT is updated above, since fulllen and the gradient end both read
        // it.
        setPaint();
        // setMeasuredDimension takes the specs here. super.onMeasure then measures again from the
        // same specs.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onMeasure places the points before setPaint sets fulllen, so they are placed again with
        // this size's fulllen.
        if (this.chartData != null && this.chartData.size() != 0) {
            setData2(this.chartData);
        }
    }

    private void setPaint() {
        mLinePaint.setStrokeWidth(lineSize);
        // Example: viewHeight 600 and GAP_HEIGHT 120 give fulllen 360, so values span y 480 up to
        // 120.
        fulllen =  (viewHeight - GAP_HEIGHT - GAP_HEIGHT);//全长- 底部留空  //**************************************

        int startY = 0;// 0为可以画的最高点！
        int endY = viewHeight - (int) GAP_HEIGHT;
        int[] colors = new int[]{0xEE229A6E, 0x11229A6E};// 上下部的颜色
        float[] positions = new float[]{0.2f, 1.0f};// 底部线渐变颜色值0 - 1
        // The gradient runs from the top of the view to the baseline. It holds alpha EE through
        // the first fifth, then fades to alpha 11 of the same colour at the baseline. MIRROR
        // repeats it reversed below.
        LinearGradient linearGradient = new LinearGradient(0, startY, 0, endY, colors, positions, Shader.TileMode.MIRROR);
        mMaskBgPaint.setShader(linearGradient);          //linear  渐变
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Later steps paint over earlier ones. The curve and its fill go first, then the selected
        // value, then the reference lines and axis labels.
        drawChart(canvas); //点的绘制   数据点

        drawSelectedText(canvas); //数值 Text 绘制

        drawValueLine(canvas, line); //虚线

        drawXText(canvas); //X 横轴上 的 Text

        drawYText(canvas, line); //Y 纵轴上 的 Text
    }

    /**
     * 画的点、线、面
     */
    private void drawChart(Canvas canvas) {
        // Draws nothing until data is set. The selected index changes nothing here;
        // drawSelectedText prints its value.
        if (positionData != null) {
            if (chartData == null || chartData.size() == 0) return;
            if (index <= -1) {
                drawLine(canvas, mLinePaint, curveLineData);
            } else {
                //画点击
                drawLine(canvas, mLinePaint, curveLineData);
            }
        }
    }


    /**
     * 画显示画数
     */
    private void drawSelectedText(Canvas canvas) { //数据点上的Text
        // Half the text height minus the descent shifts the baseline so the text is centred on its
        // y. drawXText and drawYText use the same formula.
        float textHeight = (-mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2 - mTextPaint.getFontMetrics().descent;  //  baseline偏移量使其在中间
        if (index != -1) {
            // Prints the value above the point at index, offset by pointSize. index must be valid
            // in both chartData and positionData.
            canvas.drawText(chartData.get(index).y + "", positionData.get(index).x - mSize1_2, positionData.get(index).y - pointSize - textHeight, mTextPaint);
        }
    }

    /**
     * 画线
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param points 每段可变参数
     */


    private void drawLine(Canvas canvas, Paint paint, List<LineChartPosition> points) {
        // Each draw builds its paths afresh from the points.
        BPath = null;
        MaskPath = null;
        // Limits are in data units and are turned into pixel heights above the baseline below. For
        // example, ignoreMin 20 of max 100 with fulllen 360 gives 72 px.
        isMin = ignoreMin != -1;
        isMax = ignoreMax != -1;

        // Fewer than two points draw nothing, leave BPath null and log an error.
        if (points.size() > 1)
            for (int i = 0; i < points.size(); i++) {
                // The last index is never filtered and falls through to the final else.
                // drawBlineMore appends nothing for it, while drawBline2 appends its line.
                if (isMin && isMax && i != points.size() - 1) {
                    //  上限<=数据<=下限
                    float ignoreHeightMin = (ignoreMin / max * fulllen); //忽略的最小高度
                    float ignoreHeightMax = (ignoreMax / max * fulllen);

                    // Screen y grows downward, so keeping y between the two pixel marks keeps
                    // values strictly between ignoreMin and ignoreMax. With baseline 480, fulllen
                    // 360 and limits 20 and 80 of 100, y must lie in (192, 408).
                    if (points.get(i).y > viewHeight - GAP_HEIGHT - ignoreHeightMax && points.get(i).y < viewHeight - GAP_HEIGHT - ignoreHeightMin) {
                        drawBline(points, i);
                    }

                } else if (isMin && i != points.size() - 1) {
                    float ignoreHeight = (ignoreMin / max * fulllen); //忽略的最小高度
                    // Keeps only values above ignoreMin.
                    if (points.get(i).y < viewHeight - GAP_HEIGHT - ignoreHeight) {
                        drawBline(points, i);
                    }
                } else if (isMax && i != points.size() - 1) {
                    float ignoreHeight = (ignoreMax / max * fulllen); //忽略的最大高度
                    // Keeps only values below ignoreMax.
                    if (points.get(i).y > viewHeight - GAP_HEIGHT - ignoreHeight) {
                        drawBline(points, i);
                    }
                } else drawBline(points, i);
            }

        if (BPath != null) {
            if (MaskPath != null) {
                // The fill goes first so the stroked curve stays visible on top of it.
                canvas.drawPath(MaskPath, mMaskBgPaint);  //渐变矩形框
            }
            canvas.drawPath(BPath, paint);
        } else Log.e("####", "BPath==null");
    }


    private void drawBline(List<LineChartPosition> p, int i) {
        // Chooses by list size; drawLine only calls this with two or more points.
        if (p.size() <= 1) { //只有1点
            drawBline01(p, i);
        } else if (p.size() == 2) {  //只有2点 画直线
            drawBline2(p, i);
        } else {
            drawBlineMore(p, i); //超过2点 画曲线
        }

    }

    private void drawBline01(List<LineChartPosition> p, int i) {
        // An empty path, so nothing is drawn for a single point.
        BPath = new Path();
    }

    private void drawBline2(List<LineChartPosition> p, int i) {
        float x = p.get(i).x;
        float y = p.get(i).y;

        // The first point that is drawn starts the line, also when index 0 is ignored.
        if (i == 0 || BPath == null) {
            BPath = new Path();
            MaskPath = new Path();
            BPath.moveTo(x, y);
            MaskPath.moveTo(x, y);
        } else {

            BPath.lineTo(x, y);

            MaskPath.lineTo(x, y);
            // The mask closes by running down to the baseline, then left to GAP_TOLEFT, then back
            // to the first point, which fills the area under the segment.
            MaskPath.lineTo(x, (viewHeight - GAP_HEIGHT));//  *******************************************
            MaskPath.lineTo(GAP_TOLEFT, (viewHeight - GAP_HEIGHT));  //左下角
            MaskPath.close();    //回到起点y
        }
    }

    private void drawBlineMore(List<LineChartPosition> p, int i) {

        if (p != null && p.size() > 2) {

            // p1 is the current point; p0, p2 and p3 are the previous, next and next-but-one
            // points. They stay NaN at the last index, so nothing is appended for it.
            float x1 = p.get(i).x;
            float y1 = p.get(i).y;
            float x0 = Float.NaN;
            float y0 = Float.NaN;
            float x2 = Float.NaN;
            float x3 = Float.NaN;
            float y2 = Float.NaN;
            float y3 = Float.NaN;

            // A new curve and mask start only when index 0 is drawn. Later indices append to the
            // paths of this draw, and nothing is appended while index 0 is ignored.
            if (i == 0) {
                BPath = new Path();
                MaskPath = new Path();
                BPath.moveTo(x1, y1);
                MaskPath.moveTo(x1, y1);
                // 第一个点没有前一个点，用自身代替
                x0 = x1;
                y0 = y1;
                x2 = p.get(i + 1).x;
                x3 = p.get(i + 2).x;
                y2 = p.get(i + 1).y;
                y3 = p.get(i + 2).y;
            } else if (i == p.size() - 2) {
                x0 = p.get(i - 1).x;
                y0 = p.get(i - 1).y;
                x2 = p.get(i + 1).x;
                x3 = p.get(i + 1).x;
                y2 = p.get(i + 1).y;
                y3 = p.get(i + 1).y;
            } else if (i < p.size() - 2) {
                x0 = p.get(i - 1).x;
                y0 = p.get(i - 1).y;
                x2 = p.get(i + 1).x;
                x3 = p.get(i + 2).x;
                y2 = p.get(i + 1).y;
                y3 = p.get(i + 2).y;
            }

            // Control points follow the neighbour differences. With smoothness 0.16, p0=(0,100),
            // p1=(10,80) and p2=(20,60) give a first control point of (10+0.16*20, 80+0.16*(-40))
            // = (13.2, 73.6).
            float firstDiffX = (x2 - x0);//前一个点到后一个点x差值
            float firstDiffY = (y2 - y0);
            float secondDiffX = (x3 - x1);//当前点到下下个点x差值
            float secondDiffY = (y3 - y1);

            float fisrtControlPointX = x1 + (lineSmoothness * firstDiffX);
            float fisrtControlPointY = y1 + (lineSmoothness * firstDiffY);
            float secondControlPointX = x2 - (lineSmoothness * secondDiffX);
            float secondControlPointY = y2 - (lineSmoothness * secondDiffY);

            if (i < p.size() - 1) {

                if (BPath != null) {
                    // x01 and x02 are the screen slopes of the current and next segments, and y003
                    // is their ratio. Sharp reversals, steepening falls and flat-then-falling
                    // steps are drawn as straight lines: slopes -1 then 0.1 give a ratio of -10
                    // and a line.
                    float x01 = (y2 - y1) / (x2 - x1);
                    float x02 = (y3 - y2) / (x3 - x2);
                    float y003 = x01 / x02;
                    // 斜率突变时用直线，否则用贝塞尔曲线
                    if (((x01 < 0 && x02 > 0) || (x01 > 0 && x02 < 0)) && y003 < -5) {
                        BPath.lineTo(x2, y2);
                    } else if (x01 < 0 && x02 < 0 && y003 > 5) {
                        BPath.lineTo(x2, y2);
                    } else if (x01 == 0 && x02 < 0) {
                        BPath.lineTo(x2, y2);
                    } else if (x01 == 0 && Float.valueOf(x02).isNaN()) {
                        BPath.lineTo(x2, y2);
                    } else {
                        BPath.cubicTo(fisrtControlPointX, fisrtControlPointY, secondControlPointX,
                                secondControlPointY, x2, y2);
                    }


                }

                if (MaskPath != null) {
                    // The mask repeats the curve's segment choice, so the fill edge follows the
                    // stroke.
                    if (i < p.size() - 2) {
                        float x01 = (y2 - y1) / (x2 - x1);
                        float x02 = (y3 - y2) / (x3 - x2);
                        float y003 = x01 / x02;
                        if (((x01 < 0 && x02 > 0) || (x01 > 0 && x02 < 0)) && y003 < -5) {
                            MaskPath.lineTo(x2, y2);
                        } else if (x01 < 0 && x02 < 0 && y003 > 5) {
                            MaskPath.lineTo(x2, y2);
                        } else if (x01 == 0 && x02 < 0) {
                            MaskPath.lineTo(x2, y2);
                        } else if (x01 == 0 && Float.valueOf(x02).isNaN()) {
                            MaskPath.lineTo(x2, y2);
                        } else {
                            MaskPath.cubicTo(fisrtControlPointX, fisrtControlPointY, secondControlPointX,
                                    secondControlPointY, x2, y2);
                        }

                    } else if (i == p.size() - 2) {//这个点为倒数第二个点

                        float x01 = (y2 - y1) / (x2 - x1);
                        float x02 = (y3 - y2) / (x3 - x2);
                        float y003 = x01 / x02;
                        if (((x01 < 0 && x02 > 0) || (x01 > 0 && x02 < 0)) && y003 < -5) {
                            MaskPath.lineTo(x2, y2);
                        } else if (x01 < 0 && x02 < 0 && y003 > 5) {
                            MaskPath.lineTo(x2, y2);
                        } else if (x01 == 0 && x02 < 0) {
                            MaskPath.lineTo(x2, y2);
                        } else if (x01 == 0 && Float.valueOf(x02).isNaN()) {
                            MaskPath.lineTo(x2, y2);
                        } else {
                            MaskPath.cubicTo(fisrtControlPointX, fisrtControlPointY, secondControlPointX,
                                    secondControlPointY, x2, y2);
                        }

                        // Only the second-to-last index closes the mask, after its final segment
                        // is added, by going down to the baseline and back to the left gap.
                        MaskPath.lineTo(x2, (viewHeight - GAP_HEIGHT)); //*************************************
                        MaskPath.lineTo(GAP_TOLEFT, (viewHeight - GAP_HEIGHT));  //左下角
                        MaskPath.close();
                    }
                }


            }
        }

    }

    /**
     * 画 水平参照线 间隔线！
     */
    private void drawValueLine(Canvas canvas, int line) {//第二条线 线条之间的分割线

        // In dynamic mode the lines reach max(last x, size) units, matching the widened view;
        // otherwise they span size units.
        if (chartData != null && chartData.size() != 0 && !isFixed) {
            //第一条底线
            canvas.drawLine(GAP_TOLEFT, viewHeight - GAP_HEIGHT, mSize2 * Math.max(chartData.get(chartData.size() - 1).x, size) + mSize+GAP_TOLEFT, viewHeight - GAP_HEIGHT, mValueLinePaint);
            for (float i = 1; i < line + 1; i++) {
                canvas.drawLine(GAP_TOLEFT, viewHeight - GAP_HEIGHT - (i / line) * fulllen, mSize2 * Math.max(chartData.get(chartData.size() - 1).x, size) + mSize+GAP_TOLEFT, viewHeight - GAP_HEIGHT - (i / line) * fulllen, mValueLinePaint);
            }
        } else {
            canvas.drawLine(GAP_TOLEFT, viewHeight - GAP_HEIGHT, mSize2 * size + mSize+GAP_TOLEFT, viewHeight - GAP_HEIGHT, mValueLinePaint);

            for (float i = 1; i < line + 1; i++) {
                canvas.drawLine(GAP_TOLEFT, viewHeight - GAP_HEIGHT - (i / line) * fulllen, mSize2 * size + mSize+GAP_TOLEFT, viewHeight - GAP_HEIGHT - (i / line) * fulllen, mValueLinePaint);
            }
        }


    }

    /**
     * 水平 x 坐标！
     */
    private void drawXText(Canvas canvas) {
        float textHeight = (-mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent) / 2 - mTextPaint.getFontMetrics().descent;  //  baseline偏移量使其在中间

        if (isFixed == false) {
            if (chartData == null || chartData.size() == 0) return;
            // Labels are read from xtag by unit index. xtag has one entry per unit below the last
            // x, so the index stays in range.
            for (int i = 0; i < chartData.get(chartData.size() - 1).x; i++) {
                //列举出横坐标参照// 太多 减少参照个数
                if (i % 60 == 0) {
                    // A label every 60 units, drawn at the x of unit i+1, so label 0 sits under
                    // data x 1. For example, i=60 is placed at mSize2*61 + 70 - mSize1_2.
                    canvas.drawText(xtag.get(i), mSize2 * (i + 1) + GAP_TOLEFT - mSize1_2, viewHeight - textHeight, mTextPaint);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                //列举出横坐标参照// 太多 减少参照个数
                if (i % 60 == 0) {
                    // Fixed mode prints 1-based counters: 1, 61, 121 and so on.
                    canvas.drawText((i + 1) + "", mSize2 * (i + 1) + GAP_TOLEFT - mSize1_2, viewHeight - textHeight, mTextPaint);
                }
            }

        }


    }

    /**
     * Y 坐标
     *
     * @param line
     */
    private void drawYText(Canvas canvas, int line) {
        float textHeight = (-mTextPaint2.getFontMetrics().ascent + mTextPaint2.getFontMetrics().descent) / 2 - mTextPaint2.getFontMetrics().descent;  //  baseline偏移量使其在中间
        for (float i = 0; i < line + 1; i++) {
            if (ytag == null || ytag.length == 0) {

                // x 35 is the middle of the 70 px left gap, since this paint centres its text.
                canvas.drawText((int) ((i / line) * max) + "", 35, viewHeight - GAP_HEIGHT - i / line * fulllen + textHeight, mTextPaint2);
            } else {
                try {

                    // Custom labels are indexed by step. A ytag with fewer than line+1 entries
                    // throws out of range; the exception is logged and that label is skipped.
                    canvas.drawText(ytag[(int) i], 35, viewHeight - GAP_HEIGHT - i / line  * fulllen + textHeight, mTextPaint2);
                } catch (Exception e) {
                    Log.d("view", "line超出yTag的数量: " + e);
                }
            }
        }
    }

    /**
     * 外部调用，设置属性
     */
    public void setData(List<ChartData> mData) { //动态刷新！！
        Log.i("MyTag", "data -> " + (mData != null ? mData.size() : 0));
        // tag holds the previous entry count. It decides whether the selection is cleared and,
        // below, sets the width when the data stays within 420 units.
        int tag = 0;
        if (chartData != null)
            tag = chartData.size();
        this.chartData = mData;
        boolean isSame = tag == (this.chartData != null ? this.chartData.size() : 0);
        if (this.chartData != null && this.chartData.size() != 0) {
            positionData.clear();
            for (int i = 0; i < this.chartData.size(); i++) {
                // The pixel mapping uses the fulllen, mSize and viewHeight of the last measure.
                // Before any measure, every point gets x 70 and y -100 until onSizeChanged places
                // them again.
                float y = (this.chartData.get(i).y / max * fulllen);//实际长度
                positionData.add(new LineChartPosition((mSize2) * (this.chartData.get(i).x) + GAP_TOLEFT - mSize1_2, viewHeight - GAP_HEIGHT - y));
            }
            curveLineData = DataHandler.getCurveLineData(positionData);
            xtag = getX_tag(this.chartData);
            if (this.chartData.get(this.chartData.size() - 1).x > DEFAULT_SIZE && !isFixed) {
                // Dynamic data past 420 units is measured to its last x; otherwise the width uses
                // the previous count tag. Neither adds GAP_TOLEFT, and requestLayout below leads
                // to onMeasure, which sets the width again.
                measure(MeasureSpec.makeMeasureSpec((int) (mSize2 * this.chartData.get(this.chartData.size() - 1).x + mSize), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            } else {
                measure(MeasureSpec.makeMeasureSpec((int) (mSize2 * tag + mSize), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            }
            if (!isSame) {
                // A change in entry count clears the selection, so an index into the old list is
                // not used on the new one.
                index = -1;
            }
        }
        invalidate();
        requestLayout();
    }

    /**
     * Same rebuild as setData, without the direct measure call. onMeasure and onSizeChanged call
     * it to place the points again after the sizes change.
     */
    public void setData2(List<ChartData> mData) {
        int tag = 0;
        if (chartData != null) {
            tag = chartData.size();
        }
        this.chartData = mData;

        // mData must be non-null here, because its size is read before the null check below.
        boolean isSame = tag == this.chartData.size();

        if (this.chartData != null && this.chartData.size() != 0) {
            positionData.clear();
            for (int i = 0; i < this.chartData.size(); i++) {
                float y = (this.chartData.get(i).y / max * fulllen);//实际长度
                positionData.add(new LineChartPosition((mSize2) * (this.chartData.get(i).x) + GAP_TOLEFT - mSize1_2, viewHeight - GAP_HEIGHT - y));
            }
            curveLineData = DataHandler.getCurveLineData(positionData);
            xtag = getX_tag(this.chartData);
            if (!isSame) {
                index = -1;
            }
        }

        invalidate();
        requestLayout();
    }
    /**
     * 外部调用，设置每屏显示的x数量
     */
    public void setX_tag(int x_tag) {
        this.x_tag = x_tag;
    }

    private List<String> getX_tag(List<ChartData> data) {  //数据点
        List<String> xtag = new ArrayList<String>();
        // xText is read by position up to the last x value. Positions past the end of data, when
        // the points are spaced more than one unit apart, get an empty label.
        for (int i = 0; i < data.get(data.size() - 1).x; i++) {
            // Label i comes from entry i, not from the entry whose x is i. For example, entries
            // with x 2, 4, 6 give six labels: their three xText values, then three empty strings.
            xtag.add(i < data.size() ? data.get(i).xText+"" : "");
        }
        return xtag;
    }


    /**
     * 外部调用，设置属性
     */
    public void setYtag(String[] ytag) {
        // Replaces the numeric y labels. drawYText reads line+1 entries, from bottom to top.
        this.ytag = ytag;
    }


}
