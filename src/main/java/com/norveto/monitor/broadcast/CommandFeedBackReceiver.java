package com.norveto.monitor.broadcast;

import android.content.BroadcastReceiver;

/** 命令反馈　 广播接收者　*/
public abstract class CommandFeedBackReceiver extends BroadcastReceiver {
}
