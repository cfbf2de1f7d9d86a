/*
 * Base screen for finding and tracking a BLE device. connectBLE either asks the user to turn
 * Bluetooth on or starts a scan, and onActivityResult starts the scan once the user agrees. A scan
 * clears mLeDevices, starts the LE scan and schedules mRunnable. Scan results add matching devices
 * and report them through scanFinsh; mRunnable either ends the scan when devices exist or retries
 * before giving up. GATT and feedback broadcasts arrive through two receivers that are registered
 * in onCreate and removed in onDestroy; they update BaseApplication's connect state and show
 * toasts.
 */
package com.bradanix.airbed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.blelibrary.BleDevice;
import com.norveto.monitor.broadcast.BlueGattStatusReceiver;
import com.norveto.monitor.broadcast.FeedBackReceiver;

import java.util.Collection;
import java.util.HashMap;

import util.Util;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set by startRequest and checked in onActivityResult, so a result for request code 1 only
     * leads to a scan when this class asked for Bluetooth. It is cleared only on RESULT_OK.
     */
    private boolean checkBluetooth = false;
    /**
     * Delay in milliseconds before each scan check; with at most three checks, an empty scan gives
     * up after about 9 seconds.
     */
    protected static final long SCAN_PERIOD = 3 * 1000;
    ProgressDialog mpDialog;
    /**
     * Found devices keyed by MAC address, so repeated advertisements from one device keep a single
     * entry.
     */
    protected HashMap<String, BleDevice> mLeDevices = new HashMap();
    private BluetoothAdapter mBluetoothAdapter;
    protected boolean isConnect = false;
    /**
     * Number of mRunnable runs in the current scan; scanLeDevice(true) resets it to 0.
     */
    int scanCount = 0;
    /**
     * 1 while mRunnable is scheduled and 0 otherwise; connect and onDestroy only cancel mRunnable
     * when it is 1.
     */
    int removehandler = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers go through LocalBroadcastManager, so they only get broadcasts sent
        // through that manager inside this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        LocalBroadcastManager.getInstance(this).
                registerReceiver(countDataReceiver, new IntentFilter("com.smart.bluetooth.le.COUNT_DATA"));
    }

    /**
     * Address of the connected device: empty before any connection, set by the connected
     * broadcast, null after a disconnect.
     */
    public String currentDeviceMac = "";

    /**
     * mBluetoothAdapter is assigned here, so this must run before scanLeDevice or onActivityResult
     * use the adapter.
     */
    protected void connectBLE() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            startRequest();
        } else {
            scanLeDevice(true);
        }
    }

    public void startRequest() {
        checkBluetooth = true;
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // onActivityResult matches request code 1 to start the scan.
        startActivityForResult(enableBtIntent, 1);
    }

    @Override
    protected void onDestroy() {
        // An IllegalArgumentException from the unregister or cancel calls is swallowed, so
        // teardown still stops the scan and the service.
        try {
            if (mGattUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
            }
            if (countDataReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(countDataReceiver);
            }
            if (removehandler == 1) {
                Util.CancelRunOnUIThread(mRunnable);
                removehandler = 0;
            }

        } catch (IllegalArgumentException e) {
        }
        // mBluetoothAdapter stays null if connectBLE never ran, so the scan is only stopped when
        // the adapter was set.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        super.onDestroy();
        //停止BaseBLEService
        Intent intent = new Intent(this, BaseBLEService.class);
        // Stops BaseBLEService each time this activity is destroyed, after super.onDestroy.
        stopService(intent);

    }

    /**
     * Actions handled by mGattUpdateReceiver; of its four handlers, only connected and
     * disconnected do anything in this class.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smart.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.smart.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.smart.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.smart.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A declined request leaves checkBluetooth set; only an OK result with request code 1
        // after startRequest goes on to scan.
        if (resultCode == RESULT_OK) {
            if (checkBluetooth && requestCode == 1) {
                // Even with Bluetooth turned on, the scan is skipped with a toast when the phone
                // lacks the BLE feature.
                if (!getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Toast.makeText(getApplicationContext(), "bluetooth_not_supported", Toast.LENGTH_LONG).show();
                    return;
                }

                if (mBluetoothAdapter == null) {

                    Toast.makeText(getApplicationContext(), "bluetooth_not_supported", Toast.LENGTH_LONG).show();
                    return;
                }
                scanLeDevice(true);

            }
            checkBluetooth = false;
        }
    }

    /**
     * Runs on both GATT connect and disconnect. Either way it hides the progress dialog, cancels a
     * pending mRunnable and stops scanning.
     */
    protected void connect(boolean connect, boolean flag) {
        dismissProgress();
        if (removehandler == 1) {
            Util.CancelRunOnUIThread(mRunnable);
        }
        removehandler = 0;
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Scan check, first scheduled by scanLeDevice(true). Each run counts itself. If a device was
     * found, it stops the scan and calls scanFinsh with finsh true; otherwise it reschedules
     * itself until scanCount reaches 3. Example with no devices: at 3 s (count 1) and 6 s (count
     * 2) it reschedules; at 9 s (count 3) it reports null with finsh true, hides the progress
     * dialog and shows an alert.
     */
    public final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d("test", "mRunnable: 运行");
            // The flag is cleared before deciding, so only the reschedule branch sets it back to
            // 1.
            if (removehandler == 1)
                Util.CancelRunOnUIThread(this);
            removehandler = 0;
            // A finishing activity gets no more scan handling or dialogs.
            if (isFinishing()) {
                return;
            }
            scanCount++;
            if (mLeDevices.size() > 0) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                scanFinsh(mLeDevices.values(), true);
                Log.d("test", "扫描到设备");
            } else {
                if (scanCount < 3) {
                    Log.d("test", "没扫描到设备" + scanCount);
                    removehandler = 1;
                    Util.RunOnUIThread(mRunnable, SCAN_PERIOD);
                } else {
                    Log.d("test", "还真的没扫描到设备");
                    scanFinsh(null, true);
                    dismissProgress();
                    new AlertDialog.Builder(BaseActivity.this).setMessage(R.string.please_confirm_open).setPositiveButton(R.string.ok, null).show();
                }
            }
        }
    };

    /**
     * Starting resets the counter and the device map before scheduling the check and the LE scan,
     * so results from an earlier scan are not counted. Stopping only stops the LE scan and leaves
     * a scheduled mRunnable in place.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {

            scanCount = 0;
            mLeDevices.clear();
            removehandler = 1;
            Util.RunOnUIThread(mRunnable, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void dismissProgress() {
        if (mpDialog != null && mpDialog.isShowing()) {
            mpDialog.dismiss();
        }
    }

    /**
     * Each result is handed to the UI thread before mLeDevices is touched. A device is added only
     * if it has a non-empty name equal to one of the three listed names and an address not yet
     * seen. Each addition sends the whole collection to scanFinsh with finsh false, so the list is
     * seen growing before the final call.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    if (device != null && !TextUtils.isEmpty(device.getName())) {
                        if (!mLeDevices.containsKey(device.getAddress())) {
                            if (device.getName().equals("bde spp dev") || device.getName().equals("MsleepDit-1A") || device.getName().equals("BT16")) {
                                // The stored RSSI comes from the first advertisement seen; later
                                // ones for the same address are ignored.
                                mLeDevices.put(device.getAddress(), new BleDevice(device, rssi));
                                scanFinsh(mLeDevices.values(), false);
                            }
                        }
                    }
                }
            });
        }
    };

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.
    // This can be a result of read
    // or notification operations.
    private BlueGattStatusReceiver mGattUpdateReceiver = new BlueGattStatusReceiver() {
        @Override
        public void connected(String mac) {
            // On connect it ends the scan through connect, records the connected state, shows a
            // toast, stores the address and calls the hook. A non-empty address is also saved in
            // the airBed preferences under "add".
            connect(true, connect);
            BaseApplication.getApp().setConnectState(ConnectState.connected);
            BaseApplication.setToast(getResources().getString(R.string.base_connected), Toast.LENGTH_LONG);
            currentDeviceMac = mac;
            onBleConnected();
            Log.i("MyTag", "connected:" + mac);
            if (mac != null && mac.length() > 0) {
                // commit writes synchronously on the calling thread.
                BaseApplication.getSpEditor().putString("add", mac).commit();
            }

        }

        @Override
        public void disconnected() {
            connect(false, connect);
            BaseApplication.getApp().setConnectState(ConnectState.disConnected);
            // The failure toast appears only when connect is true; the state becomes disConnected
            // either way.
            if (connect) {
                BaseApplication.setToast(getResources().getString(R.string.base_connection_fail), Toast.LENGTH_LONG);
            }
            onBleDisConnected();
            currentDeviceMac = null;
        }

        @Override
        public void services_discovered() {
        }

        @Override
        public void data_available() {
        }
    };
    /**
     * Handles the COUNT_DATA action registered in onCreate; each state shows a short toast, and
     * state0 and state1 use the same message.
     */
    private BroadcastReceiver countDataReceiver = new FeedBackReceiver() {
        @Override
        public void state0() {
            BaseApplication.setToast(getResources().getString(R.string.base_instruction_received), Toast.LENGTH_SHORT);
        }

        @Override
        public void state1() {
            BaseApplication.setToast(getResources().getString(R.string.base_instruction_received), Toast.LENGTH_SHORT);
        }

        @Override
        public void state2() {
            BaseApplication.setToast(getResources().getString(R.string.get_data), Toast.LENGTH_SHORT);
        }

    };


    /**
     * Empty hook called after a connect broadcast is handled; a subclass can override it.
     */
    public void onBleConnected() {

    }

    /**
     * Empty hook called after a disconnect, before currentDeviceMac is cleared; a subclass can
     * override it.
     */
    public void onBleDisConnected() {

    }

    /**
     * Gets scan progress: the growing device collection with finsh false from scan results, then a
     * final call with finsh true that carries the devices, or null when three checks found
     * nothing.
     */
    protected void scanFinsh(Collection<BleDevice> devices, boolean finsh) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground in BaseApplication; onPause clears the mark.
        BaseApplication.getApp().setOnline(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApplication.getApp().setOnline(false);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first: OK finishes the activity, Cancel only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.monitor_hint));
        builder.setMessage(getResources().getString(R.string.base_message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
