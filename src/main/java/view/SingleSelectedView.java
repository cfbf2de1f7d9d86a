/*
 * Shows two inflated buttons as a two-way choice and keeps exactly one of them marked selected,
 * with its index held in state. The view does not react to clicks by itself: callers attach
 * listeners through setBtn1OnClick and setBtn2OnClick and call select with the clicked button to
 * move the selection. getSelectedOne then reports 0 or 1.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradanix.airbed.R;

public class SingleSelectedView extends LinearLayout {
    int state = 0; //当前选中的按钮编号
    Button[] btn = new Button[2];//两个按钮
    int[] btnId = new int[]{R.id.setmode_btn1,R.id.setmode_btn2};//创建两个按钮的id数组

    public SingleSelectedView(Context context) {
        this(context, null);
    }

    public SingleSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    //加载视图
    public void initView(Context context){
        // The layout must contain both ids in btnId, or the casts below leave null entries that
        // later calls dereference.
        inflate(context, R.layout.sinlayout2, this);//加载指定布局文件
        //通过组件 id获取组件对象，并根据当前选中编号设置选中状态
        for (int i = 0; i < btnId.length; i++) {
            btn[i] = (Button) findViewById(btnId[i]);
            if(i==state){
                btn[i].setSelected(true);
            }else{
                btn[i].setSelected(false);
            }
        }
    }
    //选中框
    public void select(Button b){
        // Matching is by reference; a button that is neither of the two leaves state unchanged,
        // and the loop only reapplies the current selection.
        if(b == btn[0])
            state = 0;
        else if(b == btn[1])
            state = 1;
        for (int i = 0; i < btn.length; i++) {
            if(i==state){
                btn[i].setSelected(true);
            }else{
                btn[i].setSelected(false);
            }
        }
    }
//按钮1的监听事件
    public void setBtn1OnClick(View.OnClickListener listener){
        btn[0].setOnClickListener(listener);
    }
//按钮2的监听事件
    public void setBtn2OnClick(View.OnClickListener listener){
        btn[1].setOnClickListener(listener);
    }
   //返回当前选中的按钮编号
    public int getSelectedOne(){
        return state;
    }

}
