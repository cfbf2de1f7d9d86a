/*
 * Holds one eagerly created, process-wide instance that shares the current BluetoothGatt, its
 * write characteristic and a seven-slot strengthVal array among callers. Nothing here synchronizes
 * access, so whoever sets the connection must do so before others read it.
 */
package com.norveto.monitor.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BleUtil {

	private static BleUtil bleUtil = new BleUtil();
	
	private BleUtil(){}
	public static BleUtil getBleUtil(){
		return bleUtil;
	}
	
	/**
	 * A public array that callers change in place, so every holder of the singleton sees the same
	 * seven values.
	 */
	public int[] strengthVal = {0,0,0,0,0,0,0};

	private BluetoothGatt bluetoothGatt;
	
	private BluetoothGattCharacteristic WriteCharacteristic;
	
	public BluetoothGatt getBluetoothGatt() {
		return bluetoothGatt;
	}

	public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
		this.bluetoothGatt = bluetoothGatt;
	}

	public BluetoothGattCharacteristic getWriteCharacteristic() {
		return WriteCharacteristic;
	}

	public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
		WriteCharacteristic = writeCharacteristic;
	}
}
