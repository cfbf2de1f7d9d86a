/*
 * Receives BLE notifications, reassembles packets that arrive split over several notifications,
 * and dispatches each complete one by its first byte. Type 140 goes out as a data broadcast, 141
 * as a sleep record, 157 as a command acknowledgement and 65 as command feedback. The fields
 * length, secondData, offset and currentDataFlag hold one packet in progress between calls. They
 * must all return to empty once a packet completes or is dropped. Sleep records are decoded by the
 * subclass's dealOriginalData and stored through the save and broadcast methods of
 * IBaseBGCCallback.
 */
package com.norveto.monitor.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norveto.monitor.bean.tmpDayData;
import com.norveto.monitor.myinterface.IBaseBGCCallback;
import com.norveto.monitor.util.Offset;
import com.norveto.monitor.util.SleepStatus;
import com.norveto.monitor.util.TimeMillis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBluetoothGattCallback extends BluetoothGattCallback implements IBaseBGCCallback {

	private static final String TAG = "BaseBGC";
	/**
	 * A single intent serves every data broadcast, and its extras are overwritten each time.
	 */
	Intent intent = new Intent(Config.EXTRA_BEAT_RATE);
	private String currentDataFlag = "";
	private Context context;
	private String address = "";
	private tmpDayData record = new tmpDayData();
	/**
	 * Header bytes are read as unsigned 8-bit values.
	 */
	private int format = BluetoothGattCharacteristic.FORMAT_UINT8;
	private TimeMillis timeMillis = new TimeMillis();
	private int datacount = 0;
	/**
	 * length is the expected packet size. secondData is the buffer that collects it, and offset is
	 * the count of bytes copied so far. An offset of zero means no packet is in progress.
	 */
	int length = 0;
	byte[] secondData = null;
	Offset offset = new Offset();
	
	
	public BaseBluetoothGattCallback(Context context) {
		this.context = context;
	}
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChange(gatt, status, newState);
	}
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
	}
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		final byte[] data = characteristic.getValue();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02x ", data[i]));
		}
		Log.i("onCharacteristicWrite", sb.toString());
	}
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		Log.i(TAG, "onServicesDiscovered: ");
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Log.i(TAG, "onServicesDiscovered():发现服务，能传输数据了 ");
		}
	}
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,int status) {
		Log.i(TAG, "onCharacteristicRead: ");
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// A successful read releases the lock through clear_Lock.
			clear_Lock();
		}
	}
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		final int packetType = characteristic.getIntValue(format, 0);
		final byte[] data = characteristic.getValue();
		address = gatt.getDevice().getAddress();
		StringBuilder sb = new StringBuilder();
		for (byte temp : data) { sb.append(String.format("%02x ", temp)); }
		Log.i("onCharacteristicChanged", sb.toString());

		// Offset zero means this notification must be the first fragment of a new packet.
		if (offset.getValue() == 0) {
			if (packetType == 140) {
				try {
					// Byte 1 holds the payload size, and 2 header bytes are added: a size of 84
					// gives 86. If byte 1 is absent, getIntValue returns null, unboxing throws,
					// and 86 is used instead.
					length = characteristic.getIntValue(format, 1) + 2;
				} catch (Exception e) {
					length = 86;
				}
				if (!fitsBuffer(data)) {
					return;
				}
				secondData = new byte[length];
				System.arraycopy(data, 0, secondData, 0, data.length);
				// A packet that arrives whole in this notification is handled at once, as its
				// last fragment would be.
				if (data.length == length) {
					beatRateHandler_r(secondData, address);
					send_CommandAdjustGearBroadcast(secondData);
					secondData = null;
					length = 0;
					currentDataFlag = "";
				} else {
					offset.setValue(offset.getValue() + data.length);
					currentDataFlag = "0x8c";
				}
			} else if (packetType == 141) {
				// For this type the size sits in byte 2, plus 3 header bytes. A notification too
				// short to hold it is ignored and the state stays unchanged.
				Integer size = characteristic.getIntValue(format, 2);
				if (size == null) {
					return;
				}
				length = size + 3;
				if (!fitsBuffer(data)) {
					return;
				}
				secondData = new byte[length];
				System.arraycopy(data, 0, secondData, 0, data.length);
				// A record that arrives whole is counted at once; one too short to decode is
				// dropped, as in the continuation below.
				if (data.length == length) {
					try {
						countData(secondData);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					secondData = null;
					length = 0;
					currentDataFlag = "";
				} else {
					offset.setValue(offset.getValue() + data.length);
					currentDataFlag = "0x8d";
				}
			} else if (packetType == 157) {
				// Both fixed-size types are 16 bytes long. fitsBuffer has already rejected
				// anything longer, so a notification is either whole or a first fragment.
				length = 16;
				if (!fitsBuffer(data)) {
					return;
				}
				secondData = new byte[length];
				System.arraycopy(data, 0, secondData, 0, data.length);
				if (data.length == 16) {
					getFeedBack(secondData);
					secondData = null;
					length = 0;
					offset.setValue(0);
					currentDataFlag = "";
				} else if (data.length < 16) {
					offset.setValue(offset.getValue() + data.length);
					currentDataFlag = "0x9d";
				}
			} else if (packetType == 65) {
				length = 16;
				if (!fitsBuffer(data)) {
					return;
				}
				secondData = new byte[length];
				System.arraycopy(data, 0, secondData, 0, data.length);
				if (data.length == 16) {
					sendFeedBack(secondData);
					secondData = null;
					length = 0;
					offset.setValue(0);
					currentDataFlag = "";
				} else if (data.length < 16) {
					offset.setValue(offset.getValue() + data.length);
					currentDataFlag = "0x41";
				}
			}
		} else if (offset.getValue() != 0) {
			if (currentDataFlag.equals("0x8c")) {
				try {
					System.arraycopy(data, 0, secondData, offset.getValue(), data.length);
					offset.setValue(offset.getValue() + data.length);
					if (offset.getValue() >= length) {
						offset.setValue(0);
						beatRateHandler_r(secondData, address);
						send_CommandAdjustGearBroadcast(secondData);
						secondData = null;
						currentDataFlag = "";
						length = 0;
					}
				} catch (NullPointerException e) {
					offset.setValue(0);
					secondData = null;
					currentDataFlag = "";
					length = 0;
				} catch (ArrayIndexOutOfBoundsException e) {
					offset.setValue(0);
					secondData = null;
					currentDataFlag = "";
					length = 0;
				}
			} else if (currentDataFlag.equals("0x8d")) {
				try {
					System.arraycopy(data, 0, secondData, offset.getValue(), data.length);
					offset.setValue(offset.getValue() + data.length);
					if (offset.getValue() >= length) {
						offset.setValue(0);
						countData(secondData);
						secondData = null;
						currentDataFlag = "";
						length = 0;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					offset.setValue(0);
					secondData = null;
					currentDataFlag = "";
					length = 0;
				}
			} else if (currentDataFlag.equals("0x9d")) {
				try {
					System.arraycopy(data, 0, secondData, offset.getValue(), data.length);
					offset.setValue(offset.getValue() + data.length);
					if (offset.getValue() >= length) {
						offset.setValue(0);
						getFeedBack(secondData);
						secondData = null;
						currentDataFlag = "";
						length = 0;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					offset.setValue(0);
					secondData = null;
					currentDataFlag = "";
					length = 0;
				}
			} else if (currentDataFlag.equals("0x41")) {
				try {
					System.arraycopy(data, 0, secondData, offset.getValue(), data.length);
					offset.setValue(offset.getValue() + data.length);
					if (offset.getValue() >= length) {
						offset.setValue(0);
						sendFeedBack(secondData);
						secondData = null;
						currentDataFlag = "";
						length = 0;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					offset.setValue(0);
					secondData = null;
					currentDataFlag = "";
					length = 0;
				}
			}
		}
	}

	/**
	 * Returns true when the notification fits in the expected length. Otherwise it drops the
	 * partial packet and resets every field that tracks it.
	 */
	private boolean fitsBuffer(byte[] data) {
		if (data.length <= length) {
			return true;
		}
		secondData = null;
		length = 0;
		offset.setValue(0);
		currentDataFlag = "";
		return false;
	}

	private void countData(byte[] data) {
		send_CountResultBroadcast(2);
		// Bytes 8 to 11 form a big-endian unsigned count of seconds. The 0xffL mask keeps the top
		// byte from sign-extending: bytes 00 00 01 00 give 256 s, which becomes 256000 ms.
		long startTime = ((data[8] & 0xffL) << 24) | ((data[9] & 0xff) << 16) | ((data[10] & 0xff) << 8)| (data[11] & 0xff);
		startTime *= 1000;
		// Byte 13 picks how many decoded minutes are stored: mode 0 stores up to 30, and mode 1
		// stores up to the last non-empty one.
		int mode = data[13];
		// When timeMillis.compare rejects this start time, a new sleep is saved and the record
		// counter restarts.
		if (!timeMillis.compare(startTime))
		{
			Log.i("Totalling", "======================= "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime)
					+ " ==========================");
			datacount = 0;
			save_NewSleep(startTime,address);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02x ", data[i]));
		}
		Log.i("Totalling", sb.toString());
		List<SleepStatus> tm = new ArrayList<>();
		dealOriginalData(data, tm, timeMillis);
		datacount++;
		if (mode == 0) {
			// deal_DayData gets true only for the last stored minute.
			int count = Math.min(30, tm.size());
			for (int i = 0; i < count; i++) {
				record = gettmpDayData(tm.get(i).heartRate, tm.get(i).breathRate, tm.get(i).snoringFlag,
						tm.get(i).movementStatus, tm.get(i).startTime, tm.get(i).start_Time,tm.get(i).start_Min,
						tm.get(i).date, tm.get(i).sleep_Status);
				save_tmpDayData(record);
				deal_DayData(i == count - 1,record, record.getSleep_statue());
			}
		} else if (mode == 1) {
			// This reuses the shared length field, which is safe only because every caller sets
			// length to 0 right after countData returns.
			length = Math.min(getSleepStatusListLength(tm), tm.size());
			for (int i = 0; i < length; i++) {
				if (i != length - 1) {
					record = gettmpDayData(tm.get(i).heartRate, tm.get(i).breathRate, tm.get(i).snoringFlag,
							tm.get(i).movementStatus, tm.get(i).startTime, tm.get(i).start_Time,tm.get(i).start_Min,
							tm.get(i).date, tm.get(i).sleep_Status);
				} else {
					// The final minute of a mode 1 record is stored with sleep status 2 whatever
					// was decoded.
					record = gettmpDayData(tm.get(i).heartRate, tm.get(i).breathRate, tm.get(i).snoringFlag,
							tm.get(i).movementStatus, tm.get(i).startTime, tm.get(i).start_Time,tm.get(i).start_Min,
							tm.get(i).date, 2);
				}
				save_tmpDayData(record);
				deal_DayData(i == length - 1,record, record.getSleep_statue());
			}
		}
	}
	/**
	 * Compares the received packet, as hex text, with the bytes held in BaseBLEService.orderdata.
	 * On a match it clears orderdata, reports result 0 or 1 and replaces timeMillis with a new
	 * instance. Each byte takes three characters ("XX "), so characters 33 to 38 are bytes 11 and
	 * 12, and "01 00" there yields result 0.
	 */
	private void getFeedBack(byte[] data) {
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		if (data != null) {
			for (int i = 0, length = data.length; i < length; i++) {
				sb1.append(String.format("%02X ", data[i]));
			}
		}
		if (BaseBLEService.orderdata != null) {
			byte[] bt = BaseBLEService.orderdata;
			for (int i = 0, length = bt.length; i < length; i++) {
				sb2.append(String.format("%02X ", bt[i]));
			}
		}
			if (sb1.toString().equals(sb2.toString())) {
			BaseBLEService.orderdata = null;
			if (sb1.toString().substring(33, 38).equals("01 00"))
				send_CountResultBroadcast(0);
		else
			send_CountResultBroadcast(1);

			timeMillis = new TimeMillis();
		}
	}
	private void sendFeedBack(byte[] data) {
		send_CommandResultBroadcast(data);
	}
	private void beatRateHandler_r(byte[] data, String address) {
		intent.putExtra("data", data);
		intent.putExtra("address", address);
		send_DataBroadcast( intent);
	}

	/**
	 * The device's movementStatus is stored as scoreexit and the date as time.
	 */
	private tmpDayData gettmpDayData(int heartRate, int breathRate,
									  int snoringFlag, int movementStatus, long startTime, String start_time, String current_min, String date,
									  int sleep_statue) {
		tmpDayData tmp = new tmpDayData();
		tmp.setHeartRate(heartRate);
		tmp.setBreaths(breathRate);
		tmp.setSnoring(snoringFlag);
		tmp.setScoreexit(movementStatus);
		tmp.setStartTime(startTime);
		tmp.setStart_time(start_time);
		tmp.setTime(date);
		tmp.setCurrent_min(current_min);
		tmp.setSleep_statue(sleep_statue);
		return tmp;
	}


	/**
	 * Scans backward from index min(29, size-1) for the last entry with any non-zero field and
	 * returns its index plus 1. With 30 entries whose last non-empty one is at index 24, it
	 * returns 25. It returns 1 when all are zero or the list is empty.
	 */
	private int getSleepStatusListLength(List<SleepStatus> tm) {
		int len = 1;
		for (int i = Math.min(29, tm.size() - 1); i >= 0; i--) {
			SleepStatus ss = tm.get(i);
			if (ss.breathRate == 0 && ss.heartRate == 0
					&& ss.snoringFlag == 0 && ss.sleep_Status == 0
					&& ss.movementStatus == 0) {
				continue;
			} else {
				len = i + 1;
				break;
			}
		}
		return len;
	}

	// Decodes a raw 0x8d record into per-minute sleep status entries
	protected abstract void dealOriginalData(byte[] data, List<SleepStatus> statusList, TimeMillis timeMillis);
}
