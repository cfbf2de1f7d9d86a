/*
 * A compound control that inflates its Bluetooth icon and two labels into itself. The click
 * listener and the selected state go to the icon, so the icon's selector drawable can show the
 * connection state.
 */
package view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanix.airbed.R;

public class BleConnectButton extends RelativeLayout {

    private Context mContext;
    private ImageView bleImage;
    private TextView leftTv;
    private TextView rightTv;

    public BleConnectButton(Context context) {
        // Every constructor chains into the three-argument one, so inflating and looking up views
        // happens once whatever the creation path.
        this(context, null);
    }

    public BleConnectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BleConnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        inflate(mContext, R.layout.ble_connect_layout, this);
        // Must run after inflate, because findViewById searches the children that inflate just
        // added.
        init();

        initView();
    }

    private void init() {
        bleImage = (ImageView) findViewById(R.id.ble_image);
        leftTv = (TextView) findViewById(R.id.left_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
    }

    /**
     * Only the icon gets the listener, so taps on the labels or the empty layout area do nothing.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        bleImage.setOnClickListener(l);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        bleImage.setSelected(selected);
    }

    private void initView() {
    }
}
