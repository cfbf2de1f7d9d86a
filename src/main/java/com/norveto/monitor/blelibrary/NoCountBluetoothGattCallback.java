/*
 * Decodes one device packet into 30 SleepStatus samples and appends them to the caller's list;
 * sample j reads bytes 29+2j and 30+2j plus a three-bit snore value from byte 14+j/2, so the
 * packet needs at least 89 bytes. Each sample is stamped from the shared TimeMillis, which then
 * advances one step, so the caller's TimeMillis ends 30 steps later.
 */
package com.norveto.monitor.blelibrary;

import android.content.Context;

import com.norveto.monitor.base.BaseBluetoothGattCallback;
import com.norveto.monitor.util.SleepStatus;
import com.norveto.monitor.util.TimeMillis;

import java.util.List;

public abstract class NoCountBluetoothGattCallback extends BaseBluetoothGattCallback {

    public NoCountBluetoothGattCallback(Context context) {
        super(context);
    }

    @Override
    protected void dealOriginalData(byte[] data, List<SleepStatus> sleepStatuses, TimeMillis mTimeMillis) {


        for (int j = 0; j < 30; j++) {
            int quilt_on_bed = (data[24 + 2 * j + 5] >> 7) & 0x01;                                //高位 是否在床 1在床  0不在床
            int body_move_range = data[24 + 2 * j + 5] & 0x7f;                                    //低7位 体动强度
            int quilt_move = (data[24 + 2 * j + 1 + 5] >> 7) & 0x01;
            int resp_effective = (data[24 + 2 * j + 1 + 5] >> 6) & 0x01;
            // The low six bits give the breath value, raised by 2 only when nonzero, so a raw 10
            // becomes 12 and 0 stays 0.
            int breath_deep = data[24 + 2 * j + 1 + 5] & 0x3f;
            if (breath_deep != 0) {
                breath_deep += 2;
            }
            // two snore values per byte: even entries in the high nibble, odd ones in the low nibble
            int snore_range;
            // For example j = 5 reads the low nibble of byte 16, and j = 4 the high nibble of the
            // same byte.
            if(j%2==0){
                snore_range = (data[j/2+14] >> 4) & 0x07;
            }else {
                snore_range = data[j/2+14] &0x07;
            }
            long timeMillis = mTimeMillis.getTime_Long();
            String time = mTimeMillis.getTime_String();
            String min =mTimeMillis.getMin_String();
            String date =mTimeMillis.getDate_String();
            SleepStatus sleepStatus = new SleepStatus(quilt_on_bed, body_move_range, quilt_move, resp_effective, breath_deep, timeMillis, time, min, date,snore_range);
            sleepStatuses.add(sleepStatus);
            mTimeMillis.addOne();
        }

    }
}
