/*
 * Builds a horizontal bar of four TabTextView tabs from tab_layout and keeps at most one of them
 * selected. A click on any tab goes to onClick, which maps the tab's id to an index 0–3 and calls
 * setPosition. setPosition deselects the tab held in lastView and selects the new one, and onClick
 * then reports the view and index to the optional OnTabClickListener. No tab is shown selected
 * until setPosition runs, even though position starts at 0.
 */
package view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bradanix.airbed.R;

/**
 * 依赖TabTextView
 */
public class TabLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private TabTextView itemOne;
    private TabTextView itemTwo;
    private TabTextView itemThree;
    private TabTextView itemFour;
    /**
     * Index of the current tab; for values outside 0–3 setPosition still stores it but selects no
     * tab.
     */
    private int position = 0;

    /**
     * The only tab to clear on the next setPosition; it is null until the first call.
     */
    private TabTextView lastView;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View.inflate(mContext, R.layout.tab_layout, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        init();
        initView();
    }

    private void init(){
        itemOne = (TabTextView)findViewById(R.id.main_tv);
        itemTwo = (TabTextView)findViewById(R.id.count_tv);
        itemThree = (TabTextView)findViewById(R.id.monitor_tv);
        itemFour = (TabTextView)findViewById(R.id.menu_tv);
    }

    private void initView(){
        itemOne.setOnClickListener(this);
        itemTwo.setOnClickListener(this);
        itemThree.setOnClickListener(this);
        itemFour.setOnClickListener(this);
    }

    public void setPosition(int position){
        this.position = position;
        // After an out-of-range position, lastView still points to the tab just deselected, so a
        // later call merely clears it again.
        if(lastView != null)
            lastView.setSelected(false);
        switch (position){
            case 0:
                itemOne.setSelected(true);
                lastView = itemOne;
                break;
            case 1:
                itemTwo.setSelected(true);
                lastView = itemTwo;
                break;
            case 2:
                itemThree.setSelected(true);
                lastView = itemThree;
                break;
            case 3:
                itemFour.setSelected(true);
                lastView = itemFour;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.main_tv:
                setPosition(0);
                break;
            case R.id.count_tv:
                setPosition(1);
                break;
            case R.id.monitor_tv:
                setPosition(2);
                break;
            case R.id.menu_tv:
                setPosition(3);
                break;
        }
        // This runs after setPosition, so pos is the new index; a click from an unknown id reports
        // the unchanged position.
        if(onTabClickListener != null)
            onTabClickListener.onTabClick(view,position);
    }


    public interface OnTabClickListener{
        void onTabClick(View v,int pos);
    }

    /**
     * Optional; when it is null, clicks still move the selection but nobody is told.
     */
    private OnTabClickListener onTabClickListener;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        this.onTabClickListener = onTabClickListener;
    }
}
