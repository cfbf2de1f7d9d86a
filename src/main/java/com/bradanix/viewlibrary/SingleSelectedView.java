/*
 * Shows four buttons whose selection encodes a byte: the first three are independent toggles
 * standing for bits 1, 2 and 4, and the fourth is selected exactly when no bit is set.
 * changePosition handles a click by button index and recomputes the byte, setPosition applies a
 * byte from outside, and getSelected_byte reads the stored byte back. changeButtonState paints a
 * byte onto the buttons without storing it, so the stored position stays whatever the other two
 * methods last set.
 */
package com.bradanix.viewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SingleSelectedView extends LinearLayout {

    private Context mContext;

    Button[] btn = new Button[4];

    int[] btnId = {R.id.setpart_btn1,R.id.setpart_btn2,R.id.setpart_btn3,R.id.setpart_btn4};

    private byte position = 0;

    public SingleSelectedView(Context context) {
        this(context,null);
    }

    public SingleSelectedView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SingleSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    public void initView(Context mContext){

        View.inflate(mContext, R.layout.sinlayout, this);

        for (int i = 0; i < btn.length ; i++) {
            btn[i] = (Button) findViewById(btnId[i]);
        }
        // Matches the initial position 0, for which only the fourth button is selected.
        btn[3].setSelected(true);
    }

    public void setBtn1OnClick(View.OnClickListener listener){
        btn[0].setOnClickListener(listener);
    }

    public void setBtn2OnClick(View.OnClickListener listener){
        btn[1].setOnClickListener(listener);
    }

    public void setBtn3OnClick(View.OnClickListener listener){
        btn[2].setOnClickListener(listener);
    }

    public void setBtn4OnClick(View.OnClickListener listener){
        btn[3].setOnClickListener(listener);
    }

    /**
     * Bit 0 drives the first button, bit 1 the second and bit 2 the third; e.g. 5 selects the
     * first and third, while 0 selects only the fourth.
     */
    public void changeButtonState(byte position){
        if ((position>>2 & 1)==1){
            btn[2].setSelected(true);
        }else {
            btn[2].setSelected(false);
        }
        if ((position>>1 & 1)==1){
            btn[1].setSelected(true);
        }else {
            btn[1].setSelected(false);
        }
        if ((position & 1)==1){
            btn[0].setSelected(true);
        }else {
            btn[0].setSelected(false);
        }

        if (position==0){
            btn[3].setSelected(true);
            btn[0].setSelected(false);
            btn[1].setSelected(false);
            btn[2].setSelected(false);
        }else {
            btn[3].setSelected(false);
        }
    }

    public byte getSelected_byte(){
       return position;
    }

    /**
     * id 3 clears all bits unless they are already 0; ids 0..2 toggle their button. E.g. from
     * position 1, id 1 gives 3, then id 0 gives 2; toggling the last set bit off gives 0 and
     * reselects the fourth button.
     */
    public void changePosition(int id){
        if (id==3){
            if (position!=0){
                position = 0;
                btn[0].setSelected(false);
                btn[1].setSelected(false);
                btn[2].setSelected(false);
                btn[3].setSelected(true);
            }
        }else {
            btn[3].setSelected(false);
            btn[id].setSelected(!btn[id].isSelected());
            position = (byte) ((btn[0].isSelected() ? 0x01:0x00) + (btn[1].isSelected() ? 0x02:0x00)+ (btn[2].isSelected() ? 0x04:0x00));
            if (position==0){
                btn[3].setSelected(true);
            }
        }
    }

    public void setPosition(byte position) {
        // Skips all button changes when the byte is unchanged.
        if (this.position!=position){
            this.position = position;
            if (this.position==0){
                btn[0].setSelected(false);
                btn[1].setSelected(false);
                btn[2].setSelected(false);
                btn[3].setSelected(true);
            }else {
                btn[0].setSelected(((this.position & 1)==0x01));
                btn[1].setSelected(((this.position >> 1 & 1)==0x01));
                btn[2].setSelected(((this.position >> 2 & 1)==0x01));
                btn[3].setSelected(false);
            }
        }
    }
}
