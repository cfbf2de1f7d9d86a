/*
 * Sorts BLE devices by the absolute value of their RSSI, smallest first, so stronger negative dBm
 * readings lead.
 */
package com.norveto.monitor.blelibrary;

import java.util.Comparator;

public class BleDeviceComparator implements Comparator<BleDevice> {

    @Override
    public int compare(BleDevice a, BleDevice b) {
        int A_rssi, B_rssi;
        try {
            A_rssi = a.getRssi();
            B_rssi = b.getRssi();
        } catch (Exception e) {
            // Any failure reading either RSSI, such as a null device, makes the pair compare as
            // equal.
            return 0;
        }
        return Math.abs(A_rssi) - Math.abs(B_rssi);
    }
}
