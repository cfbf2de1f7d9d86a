/*
 * Plots a single dot that callers move across the view, for drawing a trace one sample at a time.
 * setCurrentY maps a value onto a grid of maxY rows and maxX columns sized once in onSizeChanged,
 * advances a column counter that wraps to 0, and then triggers a redraw. setCurrentXY places the
 * dot directly instead. onDraw paints the dot, switching to color2 for one draw in five.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {
    private Paint mPaint = new Paint();//实际画点点的画笔
    public float currentX = 8;//当前X轴坐标
    public float currentY = -1;	//当前Y轴坐标
    private int color2 = 0xfff5f5f5;//当前颜色2
    private int color1 =0xfffffafa;//当前颜色
    /**
     * Counts draws from 0 to 4; the draw that finds it at 4 uses color2 and resets it.
     */
    int colorChange = 0;       //绘制点点颜色的过程中的颜色改变速度控制
    float height = 0;
    float hheight;
    float wwidth;
    int dot_X = 0;//计数X轴坐标
    int maxX = 240;//最大点值以及最大采集点值设置
    int maxY = 12;//最大点值以及最大采集点值设置

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setAlpha(220);//设置透明度
    }

    //设置最大的X坐标
    public void setMaxX(int max){
        maxX = max;
        this.invalidate();//强制重绘
    }
    //设置最大的Y坐标
    public void setMaxY(int max){
        maxY = max;
        this.invalidate();//强制重绘
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // Spacing is computed only on the first size change, so later setMaxX/setMaxY calls do not
        // rescale it; e.g. 500x480 px with maxY 12 and maxX 240 gives hheight 250, height
        // (500-8)/12 = 41, wwidth (480-8)/240 ≈ 1.97.
        if(height == 0){
            hheight = this.getHeight()/2;
            height = (this.getHeight()-currentX)/maxY;
            wwidth = (this.getWidth()-currentX)/ maxX;
        }
    }
    //设置当前的Y坐标
    public void setCurrentY(float y){
        // Rows count downward from the middle: with hheight 250 and height 41, y 4 gives 250 +
        // 41*(12-2-4) = 496.
        currentY = hheight + height *(maxY -2-y);
        currentX = wwidth *dot_X;
        dot_X++;
        this.invalidate();//强制重绘
        // After column maxX-1 the counter wraps, so the next point starts again at the left edge.
        if(dot_X>=maxX) {
            dot_X = 0;
        }
    }
    //设置当前的XY坐标
    public void setCurrentXY(float x, float y){
        currentY = y;
        currentX = x;
        this.invalidate();//强制重绘
    }

    public int getCurrentX(){
        return dot_X;
    }
    protected void onDraw(Canvas canvas) {
        // -1 means no point has been set yet, so no dot is drawn.
        if(currentY!=-1) {
            if (colorChange == 4) {
                colorChange = 0;
                mPaint.setColor(color2);
            } else {
                colorChange++;
                mPaint.setColor(color1);
            }

            canvas.drawCircle(currentX + 8, currentY, 8, mPaint);
        }else {
            super.onDraw(canvas);
        }
    }

    //设置当前颜色/设置当前颜色2
    public void setColor(int color){
        // Giving both colors the same value hides the one-in-five color switch.
        this.color1 = color;
        this.color2 = color;
    }

}
