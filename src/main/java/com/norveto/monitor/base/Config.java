/*
 * Defines the intent action strings, extra keys and connection state codes shared by the BLE
 * service, its callback and receivers. Senders and receivers match broadcasts only through these
 * exact strings, so changing one means changing both sides.
 */
package com.norveto.monitor.base;

public class Config {
	
	public final static String ACTION_GATT_CONNECTED = "com.smart.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.smart.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.smart.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.smart.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_DATA_RESULT = "com.smart.bluetooth.le.ACTION_DATA_RESULT";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public final static String ACTION_GATT_UUID_FAIL = "com.smart.bluetooth.le.ACTION_GATT_UUID_FAIL";
	public final static String EXTRA_CURRENT_MINUTE = "com.bradanix.airbed.EXTRA_CURRENT_MINUTE";
	/**
	 * Used as the action of the data intent that BaseBluetoothGattCallback sends for type 140
	 * packets, not as an extra key.
	 */
	public final static String EXTRA_BEAT_RATE = "com.smart.bluetooth.le.EXTRA_BEAT_RATE";
	/**
	 * The codes run 0, 1, 2 from disconnected to connected.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	public static final String ADJUST_GEAR = "com.smart.sendData.ADJUST_GEAR";
	public static final String EXTRAS_DISCONNECTED = "disconnect";
	/**
	 * COUNT_DATA and COMMAND_DATA name the actions for sleep-record results and command feedback
	 * broadcasts.
	 */
	public static final String COUNT_DATA = "com.smart.bluetooth.le.COUNT_DATA";
	public static final String COMMAND_DATA = "com.smart.bluetooth.le.COMMAND_DATA";

	public static final String EXTRAS_CONNECTED = "connect";
}
