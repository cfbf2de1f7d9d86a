/*
 * Keeps two toggle buttons and one int code that mirrors their selection: both selected is 0, only
 * the first is 2, only the second is 1 and neither is 4. select turns a click into a new code and
 * setDirection turns a code back into button states, so the two must keep the same mapping.
 * FuncDialView forwards its mode listener setters and its setMode calls here.
 */
package com.bradanix.viewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ModeSelectedView  extends LinearLayout {

    private Context mContext;

    private int direction;

    Button[] btn = new Button[2];

    /**
     * Layout ids, index-aligned with btn: index 0 is the first button, index 1 the second.
     */
    int[] btnId = {R.id.setmode_btn1,R.id.setmode_btn2};

    public ModeSelectedView(Context context) {
        this(context,null);
    }

    public ModeSelectedView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ModeSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    public void initView(Context mContext){
        // Both buttons start selected, which is code 0.
        direction = 0;
        View.inflate(mContext, R.layout.modelayout, this);
        for (int i=0;i<btnId.length;i++){
            btn[i] = (Button) findViewById(btnId[i]);
            btn[i].setSelected(true);
        }
    }

    /**
     * Flips the given button, then reads both states back; e.g. from code 0, flipping the second
     * button leaves only the first selected and gives 2.
     */
    public void select(Button button){
        button.setSelected(!button.isSelected());
        if (btn[0].isSelected()&&btn[1].isSelected()){
            direction = 0;
        }else if (btn[0].isSelected()&&!btn[1].isSelected()){
            direction = 2;
        }else if (!btn[0].isSelected()&&btn[1].isSelected()){
            direction = 1;
        }else {
            direction = 4;
        }
    }

    public void setBtn1OnClick(View.OnClickListener listener){
        btn[0].setOnClickListener(listener);
    }

    public void setBtn2OnClick(View.OnClickListener listener){
        btn[1].setOnClickListener(listener);
    }

    /**
     * Returns early on an unchanged code; any code other than 0, 1 or 2 clears both buttons and is
     * stored as given.
     */
    public void setDirection(int direction) {
        if (this.direction==direction){
            return;
        }
        this.direction = direction;
        if (this.direction==0){
            btn[0].setSelected(true);
            btn[1].setSelected(true);
        }else if (this.direction==1){
            btn[1].setSelected(true);
            btn[0].setSelected(false);
        }else if (this.direction==2){
            btn[0].setSelected(true);
            btn[1].setSelected(false);
        }else {
            btn[0].setSelected(false);
            btn[1].setSelected(false);
        }
    }

    public byte getDirection(){
        return (byte) direction;
    }
}
