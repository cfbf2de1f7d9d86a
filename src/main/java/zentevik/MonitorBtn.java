/*
 * A Button whose background and text follow a mode. setMode picks both by mode value, changes the
 * text only when the background id changes, and then always reapplies the background. setEnabled
 * ties the enabled flag to modes: disabling selects the recording look and enabling selects the
 * start look.
 */
package zentevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.bradanix.airbed.R;

@SuppressLint("AppCompatCustomView")
public class MonitorBtn extends Button{

    // 0：未连接，1：开始记录，2：记录中
    private int mode = 1;

    /**
     * Indexed by mode; currentBg starts at bgId[1] to match the initial mode 1 and the start text
     * set in the constructor.
     */
    private int[] bgId = new int[]{R.drawable.connect,R.drawable.tosleep,R.drawable.sleeping};
    private int currentBg = R.drawable.tosleep;

    public MonitorBtn(Context context){
        this(context, null);
    }

    public MonitorBtn(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MonitorBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.setBackgroundResource(currentBg);
        this.setText(getContext().getResources().getString(R.string.monitor_start_recording));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling always moves to mode 1 and disabling to mode 2, so setEnabled(true) while in
        // mode 0 leaves the connect state.
        if(enabled==false){
            setMode(2);
        }else{
            setMode(1);
        }
    }

    public void setMode(int mode){
        this.mode = mode;
        switch (mode){
            case 0:{
                // The text is reset only when the background changes, so repeating the current
                // mode keeps any text set elsewhere.
                if(this.currentBg != bgId[0]){
                    this.currentBg= bgId[0];
                    this.setText(getContext().getResources().getString(R.string.monitor_connect));
                }
                break;
            }
            case 1:{

                if(this.currentBg != bgId[1]){
                    this.currentBg= bgId[1];
                    this.setText(getContext().getResources().getString(R.string.monitor_start_recording));
                }
                break;
            }
            case 2:{

                if(this.currentBg != bgId[2]){
                    this.currentBg= bgId[2];
                    this.setText(getContext().getResources().getString(R.string.monitor_record_medium));
                }
                break;
            }
            // Any other value falls back to the connect look, but the field keeps the unrecognized
            // number, which getMode then returns.
            default:{

                if(this.currentBg != bgId[0]){
                    this.currentBg= bgId[0];
                    this.setText(getContext().getResources().getString(R.string.monitor_connect));
                }
                break;
            }
        }
        // Applied on every call, even when the background id is unchanged.
        this.setBackgroundResource(this.currentBg);
    }

    public int getMode()
    {
        return this.mode;
    }
}
