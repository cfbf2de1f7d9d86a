/*
 * Runs the same sleep state machine as NormalSleepOperation on the inherited SleepStatusBean. The
 * only difference is that status 3 must count duration to 25 instead of 20 before reaching status
 * 4. State persists across calls, so an instance's result depends on every sample it saw before.
 */
package com.norveto.monitor.sleeputil;

import android.util.Log;

public class PillowSleepOperation extends SleepOperation {

    @Override
    public int CalSleep(int bodyFlag, int motionFlag0, int motionFlag1) {

        boolean body = bodyFlag==1;
        boolean move = (motionFlag0 == 0 && motionFlag1 == 0);

        // Body flag 1 with both motion flags 0 returns the bean to all zeros.
        if (body&&move) {
            ssb.setSleepStatus(0);
            ssb.setSleepDuration(0);
            ssb.setBodyMovement(0);
        }else if (!body&&move) {
            // Status 0 is left alone when no motion flag is set; only the next two branches move
            // it to 2.
            if (ssb.getSleepStatus()==0){

            }else if (ssb.getSleepStatus()==2) {
                // From duration 0 the 11th call here moves status 2 to 3.
                if (ssb.getSleepDuration()<10){
                    ssb.setSleepDuration(ssb.getSleepDuration()+1);
                }else  {
                    ssb.setSleepStatus(3);
                    ssb.setSleepDuration(0);
                }
            }else if (ssb.getSleepStatus()==3) {
                // This is the longer threshold: durations 0 to 24 increment, so the 26th call from
                // duration 0 moves status 3 to 4.
                if (ssb.getSleepDuration()<25){
                    ssb.setSleepDuration(ssb.getSleepDuration()+1);
                    ssb.setBodyMovement(0);
                }
                else{
                    ssb.setSleepStatus(4);
                    ssb.setSleepDuration(0);
                }
            }else if (ssb.getSleepStatus()==4){
                ssb.setSleepDuration(ssb.getSleepDuration()+1);
                ssb.setBodyMovement(0);

            }else{
                Log.d("睡眠状态异常", "getSleepStatus: "+ssb.getSleepStatus());
            }
        }else if (!body&&!move) {
            // A motion flag without body flag 1 still counts duration, and it also lets status 0
            // enter 2.
            if (ssb.getSleepStatus() == 0) {
                ssb.setSleepStatus(2);
            } else if (ssb.getSleepStatus() == 2) {
                if (ssb.getSleepDuration() < 10) {
                    ssb.setSleepDuration(ssb.getSleepDuration() + 1);
                } else {
                    ssb.setSleepStatus(3);
                    ssb.setSleepDuration(0);
                }
            } else if (ssb.getSleepStatus() == 3) {
                if (ssb.getSleepDuration() < 25) {
                    ssb.setSleepDuration(ssb.getSleepDuration() + 1);
                    ssb.setBodyMovement(0);
                } else {
                    ssb.setSleepStatus(4);
                    ssb.setSleepDuration(0);
                }
            } else if (ssb.getSleepStatus() == 4) {
                ssb.setSleepDuration(ssb.getSleepDuration() + 1);
                ssb.setBodyMovement(0);

            } else {
                Log.d("睡眠状态异常", "getSleepStatus: "+ssb.getSleepStatus());
            }
        }else if (body&&!move) {
            if (ssb.getSleepStatus()==0){
                ssb.setSleepStatus(2);
                ssb.setSleepDuration(0);
            }else if (ssb.getSleepStatus()==2){
                ssb.setSleepDuration(0);
            }else if (ssb.getSleepStatus()==3){
                ssb.setSleepDuration(0);
                ssb.setBodyMovement(ssb.getBodyMovement()+1);
                // The movement count is cleared only by counting calls in status 3 or 4 and by the
                // reset branch, so the fourth uninterrupted motion sample drops status to 2.
                if (ssb.getBodyMovement()>=4){
                    ssb.setSleepStatus(2);
                    ssb.setBodyMovement(0);
                }
            }else if (ssb.getSleepStatus()==4){
                ssb.setSleepStatus(3);
                ssb.setSleepDuration(0);
            }else{
                Log.d("睡眠状态异常", "getSleepStatus: "+ssb.getSleepStatus());
            }
        }

        return ssb.getSleepStatus();
    }
}
