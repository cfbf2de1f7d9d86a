/*
 * Holds app-wide state in statics: its own instance, a main-looper Handler, the "airBed"
 * SharedPreferences with a shared editor, and one Toast reused across messages. onCreate fills
 * these in, so getApp, getSp and getSpEditor return null before it runs. It also keeps a
 * foreground flag, a connection flag and the current ConnectState, which activities update.
 */
package com.bradanix.airbed;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.norveto.monitor.db.DatabaseManager;

public class BaseApplication extends Application {
    public static BaseApplication applicationContext;
    /**
     * volatile, so any thread that reads it sees the handler assigned in onCreate.
     */
    public static volatile Handler applicationHandler;
    // 当前是否处于前台
    private boolean isOnline = false;
    private boolean isConntect = false;
    private static SharedPreferences sp;
    /**
     * One editor shared by all callers; its changes are only written when a caller commits.
     */
    private static SharedPreferences.Editor spEditor;
    public static Toast toast;
    private ConnectState connectState;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = (BaseApplication) getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
        DatabaseManager.init(this);
        // Every run starts as disConnected until a GATT broadcast changes it.
        connectState = ConnectState.disConnected;
        sp = getSharedPreferences("airBed", MODE_PRIVATE);
        spEditor = sp.edit();
    }

    public static BaseApplication getApp() {
        return applicationContext;
    }

    /****
     * 设置当前程序是否处于前台状态
     *
     * @param isOnline
     */
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    // 标示当前程序是否处于前台
    public boolean isOnline() {
        return isOnline;
    }

    public void setIsConntect(boolean isConntect) {
        this.isConntect = isConntect;
    }

    public boolean getIsConnect() {
        return isConntect;
    }

    public static SharedPreferences getSp() {
        return sp;
    }

    public static SharedPreferences.Editor getSpEditor() {
        return spEditor;
    }

    /**
     * Cancels any toast still showing and makes a new one, so messages replace each other instead
     * of queuing. Does nothing before onCreate sets applicationContext.
     */
    public static void setToast(String msg, int timeLength) {
        if (applicationContext != null) {
            if (toast == null) {
                toast = Toast.makeText(applicationContext, msg, timeLength);
                toast.show();
            } else {
                toast.cancel();
                toast = Toast.makeText(applicationContext, msg, timeLength);
                toast.show();
            }
        }

    }

    /**
     * Unlike the String version, reuses the existing Toast by changing its text instead of
     * cancelling it.
     */
    public static void setToast(int resId, int timeLength) {
        String msg = applicationContext.getString(resId);
        if (applicationContext != null && msg != null) {
            if (toast == null) {
                toast = Toast.makeText(applicationContext, msg, timeLength);
                toast.show();
            } else {
                toast.setText(resId);
                toast.show();
            }
        }

    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }
}
