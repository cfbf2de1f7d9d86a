package activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.bradanix.airbed.BaseActivity;
import com.bradanix.airbed.R;

import it.neokree.materialtabs.MaterialTabHost;
import myinterface.IViewFactory;
import zentevik.BottomToolBar;

/**
 * The main screen: four pages under a row of tabs.
 */
public class MainActivity extends BaseActivity implements IViewFactory {
    BottomToolBar bottomToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomToolBar = new BottomToolBar();
        bottomToolBar.setup(this, (MaterialTabHost) findViewById(R.id.tabHost),
                (LinearLayout) findViewById(R.id.bg), (ViewPager) findViewById(R.id.pager));
    }

    @Override
    public void scanBLE() {
    }

    @Override
    public void connectBlue(String address) {
    }

    @Override
    public void startReceive() {
    }

    @Override
    public void disConneted() {
    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }
}
