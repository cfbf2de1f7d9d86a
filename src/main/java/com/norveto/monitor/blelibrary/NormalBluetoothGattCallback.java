/*
 * Decodes one device packet into 30 SleepStatus samples from bytes 24 through 83, two per sample,
 * and appends them to the caller's list, stamping each from the shared TimeMillis and advancing it
 * one step per sample. Unlike NoCountBluetoothGattCallback, nonzero values are clamped and no
 * snore value is passed.
 */
package com.norveto.monitor.blelibrary;

import android.content.Context;

import com.norveto.monitor.base.BaseBluetoothGattCallback;
import com.norveto.monitor.util.SleepStatus;
import com.norveto.monitor.util.TimeMillis;

import java.util.List;

/**
 * 该类用来处理蓝牙返回的数据
 */
public abstract class NormalBluetoothGattCallback extends BaseBluetoothGattCallback {
    public NormalBluetoothGattCallback(Context context) {
        super(context);
    }

    @Override
    protected void dealOriginalData(byte[] data, List<SleepStatus> sleepStatuses, TimeMillis mTimeMillis) {
        for (int j = 0; j < 30; j++) {
            int quilt_on_bed = (data[24 + 2 * j] >> 7) & 0x01;                        //高位 是否在床 1在床  0不在床
            int body_move_range = data[24 + 2 * j] & 0x7f;                            //低7位 体动强度
            // Nonzero movement is raised to at least 50, so 12 becomes 50 and 80 stays 80; zero is
            // left as zero.
            if (body_move_range != 0) {
                body_move_range = Math.max(body_move_range, 50);
            }
            int quilt_move = (data[24 + 2 * j + 1] >> 7) & 0x01;
            int resp_effective = (data[24 + 2 * j + 1] >> 6) & 0x01;
            int breath_deep = data[24 + 2 * j + 1] & 0x3f;
            // Nonzero breath values are clamped into 8 to 25, so 3 becomes 8 and 40 becomes 25,
            // while 0 stays 0.
            if (breath_deep != 0) {
                breath_deep = Math.min(Math.max(breath_deep, 8), 25);
            }
            long timeMillis = mTimeMillis.getTime_Long();
            String time = mTimeMillis.getTime_String();
            String min = mTimeMillis.getMin_String();
            String date = mTimeMillis.getDate_String();
            SleepStatus sleepStatus = new SleepStatus(quilt_on_bed, body_move_range, quilt_move, resp_effective, breath_deep, timeMillis, time, min, date);
            sleepStatuses.add(sleepStatus);
            mTimeMillis.addOne();
        }
    }
}
