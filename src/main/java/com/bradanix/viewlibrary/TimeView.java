/*
 * Combines a time label, a background image, two time buttons and a mode button into one view
 * whose text reflects a mode int and a stored time. Mode 1 freezes the stored time and labels the
 * mode button automatic; any other mode lets setTime store new values and labels it manual.
 * setMode refreshes both labels through setTime, whereas setModeVal only changes the field, so the
 * labels keep their old text until the next setTime or setMode.
 */
package com.bradanix.viewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TimeView extends RelativeLayout {

    ImageView setTime_img;

    Button setTime_Rbtn;

    Button setTime_Lbtn;

    private Button currentModeBtn;

    TextView setTime_tv;

    private int time = 30;

    private int mode;

    public TimeView(Context context) {
        this(context,null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context mContext){
        View.inflate(mContext, R.layout.timelayout, this);
        setTime_tv = (TextView) findViewById(R.id.settime_tv);
        setTime_img = (ImageView) findViewById(R.id.settime_bg);
        setTime_Rbtn = (Button) findViewById(R.id.settime_rbtn);
        setTime_Lbtn = (Button) findViewById(R.id.settime_lbtn);
        currentModeBtn = (Button) findViewById(R.id.current_mode_tv);
        // The mode field starts at 0, so this call passes the early return and shows 30 with the
        // automatic label.
        setMode(1);
    }

    /**
     * E.g. in mode 0, setTime(45) stores and shows 45; in mode 1 the label keeps showing the
     * stored value.
     */
    public void setTime(int time){
        // mode 1 is automatic: the stored time is kept
        if (mode==1){
            currentModeBtn.setText(getResources().getString(R.string.main_automatic_mode));
        }else {
            this.time = time;
            currentModeBtn.setText(getResources().getString(R.string.main_manual_mode));
        }
        setTime_tv.setText(""+this.time);
    }

    public void setRbtnOnClick(OnClickListener listener){
        setTime_Rbtn.setOnClickListener(listener);
    }

    public void setLbtnOnClick(OnClickListener listener){
        setTime_Lbtn.setOnClickListener(listener);
    }

    public void setOnClick(OnClickListener listener){
        setTime_img.setOnClickListener(listener);
    }

    public void setCurrentModeBtn(OnClickListener listener){
        currentModeBtn.setOnClickListener(listener);
    }

    public int getTime(){
        return time;
    }

    public void setModeVal(int value){
        mode = value;
    }

    public void setMode(int mode) {
        if (this.mode==mode){
            return;
        }
        this.mode = mode;
        setTime(time);
    }

    public byte getMode(){
        return (byte) mode;
    }

}
