/*
 * Lets the user pick one of seven airbags and step its strength down to 0 or up to 5, sending all
 * seven values to the connected BLE device after each step. The strength array is the one held by
 * BleUtil, so edits made here and values received from the device go into that same array.
 * onCreate lays out the screen, init finds the views, and initView fills the labels and selects
 * airbag 1. A local broadcast receiver overwrites all seven strengths from device feedback. A
 * single adjust panel, inflated once, is moved into whichever airbag row is selected, and that
 * row's own label is hidden while the panel shows its value.
 */
package activity;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveto.monitor.base.BleUtil;
import com.norveto.monitor.base.Config;
import com.norveto.monitor.broadcast.CommandFeedBackReceiver;
import com.bradanix.airbed.BaseApplication;
import com.bradanix.airbed.R;

import java.lang.reflect.Field;

import util.ToastUtil;

import view.AskDialog;

/**
 * Screen for seven airbags. Index i of layoutIds, textViewId, textViews and strengthVals always
 * refers to airbag i+1.
 */
public class AirbagActivity extends Activity  implements View.OnClickListener {
    /**
     * One clickable row per airbag, filled in init from layoutIds; clicks on the rows reach
     * RelativeLayoutOnClick through onClick.
     */
    private RelativeLayout[] relativeLayouts = new RelativeLayout[7];

    private TextView strengthTv;
    private ImageView leftImage, rightImage;
    private AskDialog askDialog;
    private  ImageView backImageView;//UI

    /**
     * Adjust panel holding strengthTv and the two arrows; it has no fixed parent and is re-added
     * to the selected row each time.
     */
    private View addView;//UI
    /**
     * Params of the panel, captured and given their rules once, the first time airbag 1 is
     * selected.
     */
    private RelativeLayout.LayoutParams layoutParams;//UI
    /**
     * Row that currently holds the panel; null until the first selection.
     */
    private RelativeLayout selectLayout;//UI
    private int[] layoutIds = {R.id.one_layout, R.id.two_layout, R.id.three_layout, R.id.four_layout, R.id.five_layout, R.id.six_layout, R.id.seven_layout};//空气囊按钮
    // 七个气囊默认强度
    private int[] strengthVals = {0, 0, 0, 0, 0, 0, 0};//UI

    private TextView[] textViews = new TextView[7];//UI
    private int[] textViewId = {R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.four_tv, R.id.five_tv, R.id.six_tv, R.id.seven_tv};//UI


    /**
     * 1-based number of the selected airbag, so every array access uses currentAirbag - 1.
     */
    private int currentAirbag = 1;//UI
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //七个气囊的强度
        strengthVals = BleUtil.getBleUtil().strengthVal;
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // A translucent status bar lets content start under it, so a view as tall as the
            // status bar is added at the top of the decor view to hold that space.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();//获取当前window的decorView
            View statusBarView = new View(this);//新建一个view用来占位
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());//新建view的高(即为状态栏的高)
            ((LinearLayout.LayoutParams) params).gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);//设置参数
            statusBarView.setVisibility(View.VISIBLE);//这个一定要设这句话，不然那个背景色不显示
            decorView.addView(statusBarView);//添加占位view到decorView
        }
        setContentView(R.layout.activity_airbag);//布局UI
        // init must run before initView, which uses the views that init looks up.
        init();//获取控件
        initView();//设置Listener
        // Registered here and unregistered in onDestroy, so feedback arrives only while this
        // screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(commandFeedBackReceiver, new IntentFilter(Config.ADJUST_GEAR));
    }
    /**
     * 沉浸式状态栏适配
     * @return
     */
    protected int getStatusBarHeight() {
        // Fallback height in pixels, kept when the reflective lookup below throws for any reason.
        int statusBarHeight = 38;//没获取到的话默认高度
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // converts it to pixels for this device.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    //校验值：按字节求和后除以11，转成十六进制字符串
    private String verify(String str) {
        // Sums the string two hex digits at a time as byte values, integer-divides by 11 and
        // returns the result as unpadded lowercase hex; e.g. "0a0b" gives (10 + 11) / 11 = 1,
        // returned as "1". An odd trailing digit is skipped by the loop bound.
        int sum = 0;
        for (int i = 0; i < str.length() / 2; i++) {
            sum += Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);//因为字符串中有16进制数字和英文字母
        }
        return Integer.toHexString(sum / 11);
    }

    /**
     * 把七个气囊的强度转成两位十六进制字符串拼接
     */
    private String IntToString() {
        // Each strength becomes two lowercase hex digits in airbag order; e.g. {3,0,5,1,0,2,4}
        // gives "03000501000204".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strengthVals.length; i++) {
            sb.append(String.format("%02x", strengthVals[i]));
        }
        return sb.toString();
    }
    private void sendData() {
        // The frame is "910e", the fourteen strength digits, "ffffffff", the checksum and "0d0a";
        // the checksum is taken over "910e", the strength digits and "ffff".
        String data = "910e" + IntToString() + "ffffffff" + verify("910e" + IntToString() + "ffff") + "0d0a";
        //发送数据
        if (BleUtil.getBleUtil().getBluetoothGatt() != null) {
            // Sent only when a GATT connection exists; otherwise the step is kept in the array and
            // on screen, and nothing is written.
            BleUtil.getBleUtil().getWriteCharacteristic().setValue(hexTobytes(data));
            BleUtil.getBleUtil().getWriteCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            BleUtil.getBleUtil().getBluetoothGatt().writeCharacteristic(BleUtil.getBleUtil().getWriteCharacteristic());
        }
    }

    //16进制字符串转换成byte[]
    public static byte[] hexTobytes(String hex) {
        // Returns null for an empty string; otherwise each pair of hex digits becomes one byte, so
        // "ff0d" gives {-1, 13}. The length must be even, since an odd length makes the last
        // substring run past the end and throw.
        if (hex.length() < 1)
            return null;
        else {
            byte[] result = new byte[hex.length() / 2];
            int j = 0;
            for (int i = 0; i < hex.length(); i = i + 2) {
                int high = Integer.parseInt(hex.substring(i, i + 2), 16);
                result[j] = (byte) high;
                j++;
            }
            return result;
        }
    }

    /**
     * BLE 返回数据
     */
    private CommandFeedBackReceiver commandFeedBackReceiver=new CommandFeedBackReceiver(){
        // Reads the seven strengths from payload bytes 83 to 89, then refreshes the panel for the
        // selected airbag and all seven row labels.
        @Override
        public void onReceive(Context context, Intent intent) {
            String string =  getResources().getString(R.string.setting_mw);
            String action = intent.getAction();
            switch (action) {
                case "com.smart.sendData.ADJUST_GEAR":
                    byte[] data = intent.getByteArrayExtra("data");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < data.length; i++) {
                        // %02X prints a byte as its unsigned value, so a negative byte such as -1
                        // still gives the two digits "FF" and token positions stay aligned.
                        stringBuilder.append(String.format("%02X ", data[i]));
                    }
                    //接受到的数据
                    // Each byte becomes two uppercase hex digits plus a space, so token k of the
                    // split is byte k of the payload. Reading up to index 89 needs at least 90
                    // bytes, otherwise ArrayIndexOutOfBoundsException.
                    String[] split = stringBuilder.toString().split(" ");
                    // Byte 83 maps to airbag 1 through byte 89 for airbag 7; the values are stored
                    // as received, without the 0 to 5 limit that the arrows apply.
                    strengthVals[0]= Integer.parseInt(split[83],16);
                    strengthVals[1]= Integer.parseInt(split[84],16);
                    strengthVals[2]= Integer.parseInt(split[85],16);
                    strengthVals[3]= Integer.parseInt(split[86],16);
                    strengthVals[4]= Integer.parseInt(split[87],16);
                    strengthVals[5]= Integer.parseInt(split[88],16);
                    strengthVals[6]= Integer.parseInt(split[89],16);
                    // Keeps the panel in step with the selected airbag; onClick later reads this
                    // text's first character back as the current value.
                    strengthTv.setText(strengthVals[currentAirbag-1] + string);

                    //UI控件数据修改
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The hidden label of the selected airbag is refreshed too, so it is
                            // current when it is shown again.
                            for (int i = 0; i <textViews.length ; i++) {
                                textViews[i].setText(strengthVals[i] + string);
                            }
                        }
                    });
                    break;
            }
        }
    };


    /**
     * activity声明周期
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandFeedBackReceiver);
        super.onDestroy();
    }

    /**
     * button onclick
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // The arrow ids belong to the adjust panel, and back and unbind belong to the screen
        // layout; every other view with this listener is one of the seven rows.
        int id = v.getId();
        if (id == R.id.left_image) {
            //左移
            int value = Integer.valueOf(strengthTv.getText().subSequence(0, 1).toString());
            if (value != 0) {
                // sendData reads strengthVals, so the array has to be updated before the send.
                strengthTv.setText((value - 1) + getResources().getString(R.string.setting_mw));
                strengthVals[currentAirbag - 1] = value - 1;
                sendData();
            }
        } else if (id == R.id.right_image) {
            //右移
            int value = Integer.valueOf(strengthTv.getText().subSequence(0, 1).toString());
            // Stepping stops at 5; e.g. 4 becomes 5 and is sent, while 5 stays as it is.
            if (value < 5) {
                strengthTv.setText((value + 1) + getResources().getString(R.string.setting_mw));
                strengthVals[currentAirbag - 1] = value + 1;
                sendData();
            }
        } else if (id == R.id.rl_unBindBle) {
            //断开连接
            if (askDialog == null) {
                askDialog = new AskDialog(this);
                askDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //清除保存的绑定信息
                        BaseApplication.getSpEditor().putString("add",null).commit();
                        // Confirming stores null under the "add" key, then closes the dialog and
                        // shows a toast.
                        askDialog.dismiss();
                        ToastUtil.toastText(getResources().getString(R.string.setting_unbound));
                    }
                }).setMessage(getResources().getString(R.string.setting_unbind_message));
            }
            askDialog.show();
        } else if (id == R.id.toBack) {
            finish();
        } else {
            RelativeLayoutOnClick(v);

        }
    }
    /**
     * 气囊RelativeLayout点击切换  UI
     */
    private void RelativeLayoutOnClick(View view) {
        // The row being left gets its label back, with the current value, before the panel moves.
        String string=getResources().getString(R.string.setting_mw);
        if (selectLayout != null) {
            selectLayout.setSelected(false);
            textViews[currentAirbag - 1].setVisibility(View.VISIBLE);
            textViews[currentAirbag - 1].setText(strengthVals[currentAirbag - 1] + string);
        }
        switch (view.getId()) {
            case R.id.one_layout:

                // A view can have only one parent, so the panel is removed from the old row before
                // it is added to the new one.
                if (selectLayout != null)
                    selectLayout.removeView(addView);
                selectLayout = (RelativeLayout) view;
                selectLayout.addView(addView);
                // The params are captured and given their rules only here; the other cases add the
                // panel without params, and the row then reuses the ones set here, which is why
                // initView selects airbag 1 first.
                if (layoutParams == null) {
                    layoutParams = (RelativeLayout.LayoutParams) addView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//设置控件垂直居中
                }

                selectLayout.setSelected(true);
                addView.setLayoutParams(layoutParams);
                currentAirbag = 1;
                break;
            case R.id.two_layout:
                if (selectLayout != null)
                    selectLayout.removeView(addView);
                selectLayout = (RelativeLayout) view;
                selectLayout.setSelected(true);
                selectLayout.addView(addView);
                currentAirbag = 2;
                break;
            case R.id.three_layout:
                if (selectLayout != null)
                    selectLayout.removeView(addView);
                selectLayout = (RelativeLayout) view;
                selectLayout.setSelected(true);
                selectLayout.addView(addView);
                currentAirbag = 3;
                break;
            case R.id.four_layout:
                if (selectLayout != null)
                    selectLayout.removeView(addView);
                selectLayout = (RelativeLayout) view;
                selectLayout.setSelected(true);
                selectLayout.addView(addView);
                currentAirbag = 4;
                break;
            case R.id.five_layout:
                if (selectLayout != null)
                    selectLayout.removeView(addView);
                selectLayout = (RelativeLayout) view;
                selectLayout.setSelected(true);
                selectLayout.addView(addView);
                currentAirbag = 5;
                break;
            case R.id.six_layout:
                if (selectLayout != null)
                    selectLayout.removeView(addView);
                selectLayout = (RelativeLayout) view;
                selectLayout.setSelected(true);
                selectLayout.addView(addView);
                currentAirbag = 6;
                break;
            case R.id.seven_layout:
                if (selectLayout != null)
                    selectLayout.removeView(addView);
                selectLayout = (RelativeLayout) view;
                selectLayout.setSelected(true);
                selectLayout.addView(addView);
                currentAirbag = 7;
                break;
        }
        // The selected row's own label is hidden because the panel shows the same value in
        // strengthTv.
        textViews[currentAirbag - 1].setVisibility(View.INVISIBLE);
        strengthTv.setText(strengthVals[currentAirbag - 1] + string);

    }

    /**
     *  初始化UI
     **/
    private void init() {
        // Inflated with no parent so that it can be attached to whichever row is selected.
        addView = LayoutInflater.from(this).inflate(R.layout.linearlayout_adjust, null);//动态添加试图
        strengthTv = (TextView) addView.findViewById(R.id.strength_tv);
        leftImage = (ImageView) addView.findViewById(R.id.left_image);
        rightImage = (ImageView) addView.findViewById(R.id.right_image);
        backImageView = (ImageView) findViewById(R.id.toBack);
        findViewById(R.id.rl_unBindBle).setOnClickListener(this);

        for (int i = 0; i < relativeLayouts.length; i++) {
            relativeLayouts[i] = (RelativeLayout) findViewById(layoutIds[i]);
            relativeLayouts[i].setOnClickListener(this);
        }

        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = (TextView) findViewById(textViewId[i]);
        }
    }
    /**
     *  设置setListener
     **/
    private void initView() {
        backImageView.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText(strengthVals[i] + getResources().getString(R.string.setting_mw));
        }
        // Selects airbag 1 through the normal click path, which places the panel and sets up its
        // params for the first time.
        relativeLayouts[0].performClick();
    }
}
