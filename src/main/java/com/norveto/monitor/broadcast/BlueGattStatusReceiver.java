/*
 * Maps four Bluetooth LE GATT broadcast actions onto abstract callbacks that a subclass
 * implements. Before dispatching, it stores the broadcast's "connect" flag in a public field.
 * Actions other than these four reach no callback but still overwrite that flag.
 */
package com.norveto.monitor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 蓝牙连接状态广播接收者　*/
public abstract class BlueGattStatusReceiver extends BroadcastReceiver {
    public   boolean  connect = false; //判断是否连接

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Read on every broadcast, whatever its action, so a missing extra resets the flag to
        // false.
        connect = intent.getBooleanExtra("connect", false);
        if ("com.smart.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            data_available();
        } else if ("com.smart.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            connected( intent.getStringExtra("data"));
        } else if ("com.smart.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            disconnected();
        } else if ("com.smart.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            services_discovered();
        }
    }

    public abstract void services_discovered();
    public abstract void disconnected();
    public abstract void connected(String address);
    public abstract void data_available();
}
