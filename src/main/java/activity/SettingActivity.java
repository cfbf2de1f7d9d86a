/*
 * Settings screen with one action: tapping the unbind row asks for confirmation and, on confirm,
 * stores null under the "add" key through BaseApplication's editor, commits it and shows a toast.
 * On API 19 and above, onCreate first adds a status-bar-height placeholder at the top of the decor
 * view, because the translucent status bar would otherwise overlap the content. The confirmation
 * dialog is created on the first tap and reused afterwards.
 */
package activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bradanix.airbed.BaseApplication;
import com.bradanix.airbed.R;

import java.lang.reflect.Field;

import util.ToastUtil;

import view.AskDialog;

/**
 * 设置页面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * Null until the first unbind tap.
     */
    private AskDialog askDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();//获取当前window的decorView
            View statusBarView = new View(this);//新建一个view用来占位
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());//新建view的高(即为状态栏的高)
            ((LinearLayout.LayoutParams) params).gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);//设置参数
            statusBarView.setVisibility(View.VISIBLE);//这个一定要设这句话，不然那个背景色不显示
            decorView.addView(statusBarView);//添加占位view到decorView
        }
        setContentView(R.layout.activity_setting);
        findViewById(R.id.rl_unBindBle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_unBindBle) {
            //断开连接
            if (askDialog == null) {
                askDialog = new AskDialog(this);
                askDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //清除保存的绑定信息
                        BaseApplication.getSpEditor().putString("add", null).commit();
                        // Reached only after the value is written and committed, so the toast
                        // follows the change.
                        askDialog.dismiss();
                        ToastUtil.toastText(getResources().getString(R.string.setting_unbound));
                    }
                }).setMessage(getResources().getString(R.string.setting_unbind_message));
            }
            askDialog.show();
        }
    }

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
}
