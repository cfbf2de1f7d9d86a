/*
 * Declares callbacks an implementer supplies: a characteristic check, lock notify and clear,
 * saving tmpDayData and new sleep records, day-data handling, and broadcasts of Intents, a count
 * state and command bytes.
 */
package com.norveto.monitor.myinterface;

import android.content.Intent;

import com.norveto.monitor.bean.tmpDayData;

public interface IBaseBGCCallback {

    boolean check_Characteristic ();

    void notify_Lock();

    void clear_Lock();

    void save_tmpDayData(tmpDayData tmpData);

    void broadcast_Update(String action, String message);

    void save_NewSleep(long startTime, String address);

    void deal_DayData(boolean NeedNewDay, tmpDayData tmp, int sleepStatus);

    void send_DataBroadcast(Intent intent);

    void send_CountResultBroadcast(int state);

    void send_CommandResultBroadcast(byte[] bytes);

    void send_CommandAdjustGearBroadcast(byte[] bytes);
}
