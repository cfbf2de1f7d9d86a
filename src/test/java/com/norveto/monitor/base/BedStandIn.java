package com.norveto.monitor.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test stand-in for the air bed (a device, not rebuilt): it drives Robolectric's Bluetooth
 * shadows. It shows named devices to the LE scan, answers connectGatt with a connection and one
 * service holding a write and a notify characteristic, answers each 0x9D and 0x41 frame written to
 * it with the same 16 bytes, answers the get-data frame with 0x8D night packets of the records it
 * was given, and pushes 0x8C live packets; everything it sends goes out in notifications of
 * notificationSize bytes, 20 unless a test sets it.
 * serve() runs BaseBLEService with the intents the app started.
 */
public class BedStandIn {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ServiceController<BaseBLEService> service;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    /** Frames the app wrote to the bed, oldest first. */
    public final List<byte[]> written = new ArrayList<>();
    /** One-minute records sent for a get-data frame: heart, breath, in bed, movement, stage. */
    public final List<int[]> night = new ArrayList<>();
    public int notificationSize = 20;

    public BedStandIn() {
        shadowOf(adapter).setEnabled(true);
    }

    public BluetoothDevice appear(String name, String address, int rssi) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
        return device;
    }

    private void connect(final BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService bedService = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        bedService.addCharacteristic(write);
        bedService.addCharacteristic(notify);
        shadow.addDiscoverableService(bedService);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(g, characteristic, status);
                received(characteristic.getValue().clone());
            }
        });
        main.post(() -> shadow.notifyConnection(newGatt.getDevice().getAddress()));
    }

    private void received(final byte[] frame) {
        written.add(frame);
        if (frame[0] == 0x41 || frame[0] == (byte) 0x9D) {
            main.post(() -> send(frame));
        }
        if (frame[0] == (byte) 0x9D && frame[11] == 0 && frame[12] == 1) {
            final long start = ((frame[7] & 0xFFL) << 24) | ((frame[8] & 0xFF) << 16) | ((frame[9] & 0xFF) << 8) | (frame[10] & 0xFF);
            for (int i = 0; i < night.size(); i += 30) {
                final byte[] packet = nightPacket(start, night.subList(i, i + 30));
                main.post(() -> send(packet));
            }
        }
    }

    /** Sends a packet to the app in notifications and lets the app handle them. */
    public void send(byte[] packet) {
        for (int i = 0; i < packet.length; i += notificationSize) {
            notify.setValue(Arrays.copyOfRange(packet, i, Math.min(i + notificationSize, packet.length)));
            app.onCharacteristicChanged(gatt, notify);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs BaseBLEService with every intent the app started since the last call. */
    public void serve() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(BaseBLEService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }
    }

    public byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    /** A 0x8C live packet of 90 bytes, as MonitorDataReceiver and AirbagActivity read it. */
    public static byte[] live(int heart, int breath, int battery, int mode, int strength, int position,
                              int minutes, int... airbags) {
        byte[] p = new byte[90];
        p[0] = (byte) 0x8C;
        p[1] = 88;
        p[6] = (byte) mode;
        p[7] = (byte) position;
        p[8] = (byte) strength;
        p[14] = (byte) (minutes >> 8);
        p[15] = (byte) minutes;
        p[17] = (byte) heart;
        p[18] = (byte) breath;
        p[21] = (byte) battery;
        for (int i = 0; i < 7; i++) {
            p[83 + i] = (byte) airbags[i];
        }
        return p;
    }

    /** A 0x8D packet of 30 one-minute records laid out as NoCountBluetoothGattCallback reads them. */
    public static byte[] nightPacket(long startSeconds, List<int[]> records) {
        byte[] p = new byte[89];
        p[0] = (byte) 0x8D;
        p[2] = (byte) (p.length - 3);
        for (int i = 0; i < 4; i++) {
            p[8 + i] = (byte) (startSeconds >> (24 - 8 * i));
        }
        for (int j = 0; j < 30; j++) {
            int[] r = records.get(j);
            p[29 + 2 * j] = (byte) (r[2] << 7 | r[0]);
            p[30 + 2 * j] = (byte) (r[3] << 6 | (r[1] == 0 ? 0 : r[1] - 2));
            p[14 + j / 2] |= (byte) (j % 2 == 0 ? r[4] << 4 : r[4]);
        }
        return p;
    }
}
