package com.norveto.monitor.blelibrary;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by the scan, with the signal strength of that sighting.
 */
public class BleDevice {
    private BluetoothDevice device;
    private int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }
}
