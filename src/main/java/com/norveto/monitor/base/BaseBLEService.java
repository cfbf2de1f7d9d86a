package com.norveto.monitor.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's link to the bed.
 */
public class BaseBLEService extends Service {
    public static byte[] orderdata;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
