/*
 * A tab label that draws a white underline across the middle half of its bottom edge while
 * selected; TabLayout drives it through setSelected.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bradanix.airbed.R;

public class TabTextView extends AppCompatTextView{
    private Context mContext;
    private Paint mPaint;
    private int padding;

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        mPaint = new Paint();
        // The stroke width comes from the dp_3 dimension, already converted to pixels.
        mPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.dp_3));
        mPaint.setColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * Mirrors the state passed to setSelected so that onDraw can read it.
     */
    private boolean selected = false;

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selected) {
            // For a width of 200 the line runs from x 50 to x 150, centered on the bottom edge.
            canvas.drawLine(getWidth() / 4, getHeight(), getWidth() * 0.75f, getHeight(), mPaint);
        }
    }





}
