/*
 * Maps each sample of one body flag and two motion flags to a sleep status by mutating the
 * inherited SleepStatusBean, so each result depends on earlier calls on the same instance. A body
 * flag other than 1 counts duration up the ladder 2, 3, 4. Body flag 1 with a motion flag set
 * steps the status down, and body flag 1 with both motion flags 0 resets it to 0.
 */
package com.norveto.monitor.sleeputil;

import android.util.Log;

public class NormalSleepOperation extends SleepOperation {

    @Override
    public int CalSleep(int bodyFlag, int motionFlag0, int motionFlag1) {

        boolean body = bodyFlag==1;
        boolean move = (motionFlag0 == 0 && motionFlag1 == 0);

        // Clears all three counters, the same state init() gives a new bean.
        if (body&&move) {
            ssb.setSleepStatus(0);
            ssb.setSleepDuration(0);
            ssb.setBodyMovement(0);
        }else if (!body&&move) {
            if (ssb.getSleepStatus()==0){

            }else if (ssb.getSleepStatus()==2) {//浅睡
                // Duration counts 0 to 10, so from duration 0 the 11th call moves status 2 to 3
                // and restarts duration.
                if (ssb.getSleepDuration()<10){
                    ssb.setSleepDuration(ssb.getSleepDuration()+1);
                }else  {
                    ssb.setSleepStatus(3);
                    ssb.setSleepDuration(0);
                }
            }else if (ssb.getSleepStatus()==3) {//中睡
                // Here the 21st call from duration 0 reaches status 4, and each counting call also
                // clears the movement count.
                if (ssb.getSleepDuration()<20){
                    ssb.setSleepDuration(ssb.getSleepDuration()+1);
                    ssb.setBodyMovement(0);
                }
                else{
                    ssb.setSleepStatus(4);
                    ssb.setSleepDuration(0);
                }
            }else if (ssb.getSleepStatus()==4){//深睡
                ssb.setSleepDuration(ssb.getSleepDuration()+1);
                ssb.setBodyMovement(0);

            }else{
                Log.d("睡眠状态异常", "getSleepStatus: "+ssb.getSleepStatus());
            }
        }else if (!body&&!move) {
            // Same ladder as the branch above, but a motion flag lets status 0 start at 2;
            // duration needs no reset because every path into 0 zeroes it.
            if (ssb.getSleepStatus() == 0) {
                ssb.setSleepStatus(2);
            } else if (ssb.getSleepStatus() == 2) {//浅睡
                if (ssb.getSleepDuration() < 10) {
                    ssb.setSleepDuration(ssb.getSleepDuration() + 1);
                } else {
                    ssb.setSleepStatus(3);
                    ssb.setSleepDuration(0);
                }
            } else if (ssb.getSleepStatus() == 3) {//中睡
                if (ssb.getSleepDuration() < 20) {
                    ssb.setSleepDuration(ssb.getSleepDuration() + 1);
                    ssb.setBodyMovement(0);
                } else {
                    ssb.setSleepStatus(4);
                    ssb.setSleepDuration(0);
                }
            } else if (ssb.getSleepStatus() == 4) {//深睡
                ssb.setSleepDuration(ssb.getSleepDuration() + 1);
                ssb.setBodyMovement(0);

            } else {
                Log.d("睡眠状态异常", "getSleepStatus: "+ssb.getSleepStatus());
            }
        }else if (body&&!move) {
            if (ssb.getSleepStatus()==0){
                ssb.setSleepStatus(2);
                ssb.setSleepDuration(0);
            }else if (ssb.getSleepStatus()==2){//浅睡
                ssb.setSleepDuration(0);
            }else if (ssb.getSleepStatus()==3){//中睡
                ssb.setSleepDuration(0);
                // Four such samples in status 3 with no counting call between them drop it to 2.
                ssb.setBodyMovement(ssb.getBodyMovement()+1);
                if (ssb.getBodyMovement()>=4){
                    ssb.setSleepStatus(2);
                    ssb.setBodyMovement(0);
                }
            }else if (ssb.getSleepStatus()==4){//深睡
                ssb.setSleepStatus(3);
                ssb.setSleepDuration(0);
            }else{
                Log.d("睡眠状态异常", "getSleepStatus: "+ssb.getSleepStatus());
            }
        }

        return ssb.getSleepStatus();
    }
}
