/*
 * Wraps an inflated layout holding a dial, a two-button mode picker, a strength label and two
 * strength buttons into one view. The constructor inflates the layout and looks up every child, so
 * each setter can be called right after construction. Strength is kept here as an int and shown in
 * the label, while the mode lives in ModeSelectedView and is only forwarded to it. Click listeners
 * come from the caller, which decides what each button does and calls back into setStrength or
 * setMode; the getters hand both values out as bytes.
 */
package com.bradanix.viewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FuncDialView extends RelativeLayout{

    private Context mContext;

    SimpleDialView simpleDialView;

    ModeSelectedView modeSelectedView;

    Button setStrength_Rbtn;

    Button setStrength_Lbtn;

    TextView setStrength_tv;

    /**
     * Starting strength, written to the label when the view is inflated.
     */
    int strength = 3;

    public FuncDialView(Context context) {
        this(context, null, 0);
    }

    public FuncDialView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FuncDialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    public void initView(Context mContext){
        View.inflate(mContext, R.layout.fuclayout, this);
        simpleDialView = (SimpleDialView) findViewById(R.id.dv);
        modeSelectedView = (ModeSelectedView) findViewById(R.id.setmode_btn);
        setStrength_tv = (TextView) findViewById(R.id.setstrength_tv);
        setStrength_Rbtn = (Button) findViewById(R.id.setstrength_rbtn);
        setStrength_Lbtn = (Button) findViewById(R.id.setstrength_lbtn);
        setStrength_tv.setText(""+strength);
    }

    /**
     * Adds a signed step and clamps the result to 0..15, e.g. 14 with +3 gives 15 and 2 with -5
     * gives 0.
     */
    public void setStrength(int val){
        strength+=val;
        if (strength<=0){
            strength = 0;
        }else if (strength>=15){
            strength = 15;
        }
        setStrength_tv.setText(""+strength);
    }

    /**
     * Stores an absolute value and rewrites the label only when it differs from the current one.
     */
    public void setStrength2(int val){
        if (val!=strength){
            strength = val;
            setStrength_tv.setText(""+strength);
        }

    }

    public void setRbtnOnClick(OnClickListener listener) {
        setStrength_Rbtn.setOnClickListener(listener);
    }

    public void setLbtnOnClick(OnClickListener listener){
        setStrength_Lbtn.setOnClickListener(listener);
    }

    public void setMode(Button button){
        modeSelectedView.select(button);
    }

    public void setMode(int mode){
        modeSelectedView.setDirection(mode);
    }

    public void setModeLbtnOnClick(OnClickListener listener){
        modeSelectedView.setBtn1OnClick(listener);
    }

    public void setModeRbtnOnClick(OnClickListener listener){
        modeSelectedView.setBtn2OnClick(listener);
    }

    public byte getMode_byte(){
        return modeSelectedView.getDirection();
    }

    public byte getStrength_byte(){
        return (byte) strength;
    }

}
