/*
 * Splash screen that shows the app's version name and, after one second, opens MainActivity and
 * finishes itself. It runs full screen with a translucent navigation bar.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradanix.airbed.R;

/**
 * @ 开机界面 1秒进入主界面
 */

public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_guide);
        version = (TextView) findViewById(R.id.show_version);
        // Stays empty if the package lookup fails, so the label then shows only the version
        // prefix.
        String version_name="";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version_name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(getResources().getString(R.string.version)+version_name);
        //1秒跳转到主界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the splash has already finished this screen.
                if (isFinishing()) return;
                startActivity(new Intent(GuideActivity.this,MainActivity.class));
                GuideActivity.this.finish();
            }
        }, 1000);
    }
    TextView version;
}
