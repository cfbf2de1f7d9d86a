/*
 * Dispatches a broadcast's integer "state" extra to one of three abstract callbacks; a missing
 * extra reads as -1 and, like any value other than 0, 1 or 2, triggers none.
 */
package com.norveto.monitor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 命令反馈　 广播接收者　*/
public abstract class FeedBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int  state =intent.getIntExtra("state", -1);
        if (state ==0) {
            state0();
        } else if(state ==1) {
            state1();
        }else if(state == 2){
            state2();
        }
    }

    public abstract void state0();

    public abstract void state1();
    public abstract void state2();
}
