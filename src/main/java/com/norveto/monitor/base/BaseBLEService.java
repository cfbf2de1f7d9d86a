/*
 * Holds the single GATT link to the bed and turns its traffic into local broadcasts and stored
 * sleep nights. The callbacks in BedCallback mark the link up and start discovery. They then pick
 * the first writable and the first notifying characteristic, enable notifications and publish the
 * gatt and write characteristic to BleUtil. The other overridden hooks save records, build the
 * night, and broadcast counts, command replies and gear data. gatt, writeCharacteristic and
 * connected are shared by start commands and callbacks and are cleared together on disconnect.
 * save_NewSleep must start a night before deal_DayData adds minutes to it.
 */
package com.norveto.monitor.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bradanix.airbed.R;
import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.bean.tmpDayData;
import com.norveto.monitor.blelibrary.NoCountBluetoothGattCallback;
import com.norveto.monitor.db.DatabaseManager;
import com.norveto.monitor.util.ScoreUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * The app's only link to the bed. Started with Config.EXTRAS_DEVICE_ADDRESS it connects; started
 * with "data" it writes those bytes to the bed. Everything the bed says goes out as local
 * broadcasts.
 */
public class BaseBLEService extends Service {
    private static final String TAG = "BaseBLEService";
    /**
     * Descriptor on the notifying characteristic that onServicesDiscovered writes
     * ENABLE_NOTIFICATION_VALUE to; setCharacteristicNotification alone only enables delivery on
     * the phone side.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The last 0x9D frame written; the bed's reply is compared with it.
     */
    public static byte[] orderdata;
    /**
     * Replaced by each start with an address, and set to null on disconnect and in onDestroy.
     */
    private BluetoothGatt gatt;
    /**
     * First writable characteristic found by discovery; null before it and after a disconnect, and
     * write refuses to send while it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Turns true on STATE_CONNECTED, before discovery ends, which is why write also checks the
     * characteristic.
     */
    private boolean connected = false;
    private boolean writeLock = false;
    /**
     * One callback per service instance, reused by every connectGatt.
     */
    private BedCallback callback = new BedCallback();
    /**
     * The night the bed's records are added to, with the sums behind its averages.
     */
    private DayData night;
    /**
     * Sums and counts of nonzero heart and breath readings behind the night's integer averages;
     * save_NewSleep zeroes them.
     */
    private int heartCount, heartSum, breathCount, breathSum;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android 8 and later the service goes foreground with a low-importance notification;
        // creating a channel with the same id on later starts leaves the existing one unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("bed", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "bed").setSmallIcon(R.drawable.tabicon)
                    .setContentTitle(getString(R.string.app_name)).build());
        }
        // The intent can be null, so both extras are read only when it is present.
        if (intent != null) {
            String address = intent.getStringExtra(Config.EXTRAS_DEVICE_ADDRESS);
            if (address != null) {
                // connectGatt returns at once; connected turns true only in the callback, so a
                // data extra in the same intent is written only if an earlier link is already up.
                gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(this, false, callback);
            }
            byte[] data = intent.getByteArrayExtra("data");
            if (data != null) {
                write(data);
            }
        }
        // The system does not recreate this service by itself after killing it.
        return START_NOT_STICKY;
    }

    private void write(byte[] data) {
        // Bytes sent while the link is down, or before discovery has found a writable
        // characteristic, are dropped and not queued.
        if (!connected || !callback.check_Characteristic()) {
            Log.i(TAG, "not connected, nothing written");
            return;
        }
        // Only frames whose first byte is 0x9D replace orderdata; other writes leave it as it was.
        if (data[0] == (byte) 0x9D) {
            orderdata = data;
        }
        writeCharacteristic.setValue(data);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    @Override
    public void onDestroy() {
        // Guarded for a service that never connected; disconnect then close releases the client.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // Drops the gatt that onServicesDiscovered published.
        BleUtil.getBleUtil().setBluetoothGatt(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class BedCallback extends NoCountBluetoothGattCallback {

        BedCallback() {
            super(BaseBLEService.this);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The base class handles the change first, then the link state is updated here.
            super.onConnectionStateChange(g, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                // Discovery starts right away, but ACTION_GATT_CONNECTED goes out before any
                // characteristic is known, so writes made on it alone are dropped by write.
                g.discoverServices();
                Intent intent = new Intent(Config.ACTION_GATT_CONNECTED);
                intent.putExtra("data", g.getDevice().getAddress());
                intent.putExtra(Config.EXTRAS_CONNECTED, true);
                send_DataBroadcast(intent);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Intent intent = new Intent(Config.ACTION_GATT_DISCONNECTED);
                // Carries whether the link had been up, read before connected is cleared.
                intent.putExtra(Config.EXTRAS_CONNECTED, connected);
                connected = false;
                writeCharacteristic = null;
                // Closing and nulling means the next start with an address opens a fresh link, and
                // the next discovery picks the characteristics again.
                g.close();
                gatt = null;
                BleUtil.getBleUtil().setBluetoothGatt(null);
                send_DataBroadcast(intent);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            super.onServicesDiscovered(g, status);
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    // First match wins across all services in order; one characteristic can serve
                    // as both writer and notifier.
                    if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = c;
                    }
                    if (notify == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                }
            }
            // Without both characteristics only the failure is broadcast; the link stays open and
            // nothing is published to BleUtil.
            if (writeCharacteristic == null || notify == null) {
                broadcast_Update(Config.ACTION_GATT_UUID_FAIL, g.getDevice().getAddress());
                return;
            }
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
            // Without the descriptor nothing is written to the bed, and only the phone-side enable
            // stays on.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(descriptor);
            }
            // Published only after both characteristics are found.
            BleUtil.getBleUtil().setBluetoothGatt(g);
            BleUtil.getBleUtil().setWriteCharacteristic(writeCharacteristic);
            send_DataBroadcast(new Intent(Config.ACTION_GATT_SERVICES_DISCOVERED));
        }

        @Override
        public boolean check_Characteristic() {
            return writeCharacteristic != null;
        }

        @Override
        public void notify_Lock() {
            writeLock = true;
        }

        @Override
        public void clear_Lock() {
            writeLock = false;
        }

        @Override
        public void save_tmpDayData(tmpDayData tmpData) {
            // Each record is stored as it comes in, apart from the night built below.
            DatabaseManager.save(tmpData);
        }

        @Override
        public void broadcast_Update(String action, String message) {
            Intent intent = new Intent(action);
            // The "data" extra key is the same one used by the connect broadcast.
            intent.putExtra("data", message);
            send_DataBroadcast(intent);
        }

        /**
         * Starts the night that the following records add to.
         */
        @Override
        public void save_NewSleep(long startTime, String address) {
            night = new DayData();
            // A fresh SimpleDateFormat per call, using the default time zone; a start at 23:10
            // gives start_time "23:10".
            night.setTime(new SimpleDateFormat("yyyy-MM-dd").format(startTime));
            night.setStartTime(startTime);
            night.setStart_time(new SimpleDateFormat("HH:mm").format(startTime));
            // DAY_OF_WEEK counts Sunday 1 to Saturday 7, so the shift below maps Monday 2 to
            // (2+5)%7+1 = 1, Sunday 1 to 7 and Saturday 7 to 6.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            // Monday 1 … Sunday 7.
            night.setWeek((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            night.setDev_id(address);
            // Sums restart so the new night's averages ignore the previous one.
            heartCount = heartSum = breathCount = breathSum = 0;
            // Stored at once, so the night exists before any minute is added.
            DatabaseManager.saveOrUpdate(night);
        }

        /**
         * Adds one minute to the night: stage 0 is out of bed, 1 and 2 awake, 3 light and 4 or
         * more deep sleep. Averages and maximums leave out readings of 0; minimums count them, as
         * the report's query for their time does.
         */
        @Override
        public void deal_DayData(boolean NeedNewDay, tmpDayData tmp, int sleepStatus) {
            // Each call counts one minute in exactly one stage bucket. Night must already be set
            // by save_NewSleep, or it is null here.
            if (sleepStatus == 0) {
                night.leave++;
            } else if (sleepStatus <= 2) {
                night.awakeTime++;
            } else if (sleepStatus == 3) {
                night.lightSleepTime++;
            } else {
                night.deepSleepTime++;
            }
            night.snoring += tmp.getSnoring();
            night.scoreexit += tmp.getScoreexit();
            // Counted before the minimum lines, so the first call (totalTime 1) seeds
            // heartRate_min and breaths_min with its own reading.
            night.totalTime++;
            int heart = tmp.getHeartRate();
            night.heartRate_min = night.totalTime == 1 ? heart : Math.min(night.heartRate_min, heart);
            if (heart != 0) {
                heartSum += heart;
                // Pre-increment divides by the new count: readings 60, 0, 70 give sum 130 over 2 =
                // 65 and max 70, while the minimum becomes 0.
                night.heartRate = heartSum / ++heartCount;
                night.heartRate_max = Math.max(night.heartRate_max, heart);
            }
            int breath = tmp.getBreaths();
            night.breaths_min = night.totalTime == 1 ? breath : Math.min(night.breaths_min, breath);
            if (breath != 0) {
                breathSum += breath;
                night.breaths = breathSum / ++breathCount;
                night.breaths_max = Math.max(night.breaths_max, breath);
            }
            // End time follows the latest record, so it always marks the last minute added.
            night.endTime = tmp.getStartTime();
            night.end_time = tmp.getStart_time();
            // Scored and saved only when NeedNewDay is set; between those calls the totals live
            // only in this object.
            if (NeedNewDay) {
                ScoreUtil.getScore(night);
                DatabaseManager.saveOrUpdate(night);
            }
        }

        @Override
        public void send_DataBroadcast(Intent intent) {
            // Local broadcasts stay inside this app's process.
            LocalBroadcastManager.getInstance(BaseBLEService.this).sendBroadcast(intent);
        }

        @Override
        public void send_CountResultBroadcast(int state) {
            Intent intent = new Intent(Config.COUNT_DATA);
            intent.putExtra("state", state);
            send_DataBroadcast(intent);
        }

        @Override
        public void send_CommandResultBroadcast(byte[] bytes) {
            // The reply has the control frame's layout: massage mode, strength, body part.
            Intent intent = new Intent(Config.COMMAND_DATA);
            // The reply needs at least 10 bytes; the values go in as byte extras, so receivers
            // must read them as bytes.
            intent.putExtra("mode", bytes[7]);
            intent.putExtra("strength", bytes[8]);
            intent.putExtra("position", bytes[9]);
            send_DataBroadcast(intent);
        }

        @Override
        public void send_CommandAdjustGearBroadcast(byte[] bytes) {
            Intent intent = new Intent(Config.ADJUST_GEAR);
            // The whole reply is passed on unparsed.
            intent.putExtra("data", bytes);
            send_DataBroadcast(intent);
        }
    }
}
