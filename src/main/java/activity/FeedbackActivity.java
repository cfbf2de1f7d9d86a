/*
 * Shows a feedback screen whose only action is the back image, which finishes the activity. On API
 * 19 and above, onCreate first adds a status-bar-height placeholder at the top of the decor view.
 * It then sets the layout, init finds the back view and initView attaches the listener, so init
 * has to run first.
 */
package activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradanix.airbed.R;

import java.lang.reflect.Field;

public class FeedbackActivity extends Activity  implements  View.OnClickListener {
    private ImageView backImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets content start under it, so a top view of the same height
        // holds that space.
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
        setContentView(R.layout.activity_feedback);
        init();
        initView();
    }
    private void init() {
        backImageView = (ImageView) findViewById(R.id.toBack);
    }
    private void initView() {
        backImageView.setOnClickListener(this);
    }
    protected int getStatusBarHeight() {
        // Fallback height in pixels, kept if the reflective lookup of the internal
        // status_bar_height resource throws.
        int statusBarHeight = 38;//没获取到的话默认高度
        try {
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

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.toBack){
            finish();
        }
     }
}
