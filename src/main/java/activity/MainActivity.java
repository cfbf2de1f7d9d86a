/*
 * Runs the four-tab main screen and ties it to BaseBLEService. onCreate builds the tabs and pages
 * through BottomToolBar and listens for local EXTRA_BEAT_RATE broadcasts, which go on to the tab
 * bar. scanFinsh either connects straight to the bound address or hands the result to the main
 * page, and connectBlue starts the service with that address. Link changes arriving in
 * onBleConnected and onBleDisConnected update isConnect and the pages' button, mode, address and
 * progress bars.
 */
package activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bradanix.airbed.BaseActivity;
import com.bradanix.airbed.BaseApplication;
import com.bradanix.airbed.ConnectState;
import com.bradanix.airbed.R;
import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.base.Config;
import com.norveto.monitor.blelibrary.BleDevice;
import com.norveto.monitor.broadcast.MonitorDataReceiver;

import java.util.Collection;

import it.neokree.materialtabs.MaterialTabHost;
import myinterface.IViewFactory;
import zentevik.BottomToolBar;

/**
 * The main screen: four pages under a row of tabs, and the bed's scan, connection and live data.
 */
public class MainActivity extends BaseActivity implements IViewFactory {
    BottomToolBar bottomToolBar;

    /**
     * setWidget hands the receiver itself to the tab bar, so bottomToolBar must exist before the
     * first broadcast arrives.
     */
    private MonitorDataReceiver monitorDataReceiver = new MonitorDataReceiver() {
        @Override
        public void setValue() {
        }

        @Override
        public void setWidget() {
            bottomToolBar.onBleDataReceive(this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomToolBar = new BottomToolBar();
        bottomToolBar.setup(this, (MaterialTabHost) findViewById(R.id.tabHost),
                (LinearLayout) findViewById(R.id.bg), (ViewPager) findViewById(R.id.pager));
        // Registered only after bottomToolBar is set up, since setWidget uses it; onDestroy
        // unregisters it so the manager stops holding this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(monitorDataReceiver, new IntentFilter(Config.EXTRA_BEAT_RATE));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(monitorDataReceiver);
        super.onDestroy();
    }

    @Override
    public void scanBLE() {
        connectBLE();
        // showConnection hides this spinner again, whichever way the link goes.
        bottomToolBar.fragmentMain.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The bound bed (the last address connected, unless unbound) is connected as soon as it is
     * seen; otherwise the final result goes to the main page, which lists the beds found.
     */
    @Override
    protected void scanFinsh(Collection<BleDevice> devices, boolean finsh) {
        // "add" holds the bound bed's address and is null once unbound, in which case each result
        // goes to the main page.
        String bound = BaseApplication.getSp().getString("add", null);
        if (devices != null && bound != null) {
            for (BleDevice device : devices) {
                if (bound.equals(device.getAddress())) {
                    // Bound bed seen: the main page's scanning flag is cleared and the service is
                    // started. The return keeps the list from showing, even on the final result.
                    connect(true, false);
                    bottomToolBar.fragmentMain.isScanning = false;
                    connectBlue(bound);
                    return;
                }
            }
        }
        // Interim results without the bound bed are dropped; only the final one reaches the main
        // page.
        if (finsh) {
            bottomToolBar.fragmentMain.scanFinsh(devices, true);
        }
    }

    @Override
    public void connectBlue(String address) {
        BaseApplication.getApp().setConnectState(ConnectState.connecting);
        Intent intent = new Intent(this, BaseBLEService.class);
        intent.putExtra(Config.EXTRAS_DEVICE_ADDRESS, address);
        // Each startService delivers another onStartCommand, so connecting again makes the running
        // service open a new GATT link.
        startService(intent);
    }

    @Override
    public void startReceive() {
    }

    @Override
    public void disConneted() {
        // Stopping the service runs its onDestroy, which disconnects and closes the link.
        stopService(new Intent(this, BaseBLEService.class));
    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }

    @Override
    public void onBleConnected() {
        showConnection(true);
    }

    @Override
    public void onBleDisConnected() {
        showConnection(false);
    }

    private void showConnection(boolean connected) {
        // true selects the connect button, puts the monitor in mode 1 and shows currentDeviceMac;
        // false sets mode 0 and clears the address.
        isConnect = connected;
        bottomToolBar.fragmentMain.bleConnectButton.setSelected(connected);
        bottomToolBar.fragmentMonitor.monitor.setMode(connected ? 1 : 0);
        bottomToolBar.fragmentMonitor.macTv.setText(connected ? currentDeviceMac : "");
        bottomToolBar.fragmentMain.progressBar.setVisibility(View.GONE);
        bottomToolBar.fragmentMonitor.progressBar.setVisibility(View.GONE);
    }
}
