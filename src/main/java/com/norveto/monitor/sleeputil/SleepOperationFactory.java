/*
 * Chooses the state machine: sharePillow 1 yields PillowSleepOperation and any other value
 * NormalSleepOperation. Each call returns a new instance starting at status 0.
 */
package com.norveto.monitor.sleeputil;

public class SleepOperationFactory {

    public static SleepOperation createOperation(int sharePillow){
        SleepOperation sleepOperation;
        switch (sharePillow){
            case 1:
                sleepOperation = new PillowSleepOperation();
                break;
            default:
                sleepOperation = new NormalSleepOperation();
                break;
        }

        return sleepOperation;
    }
}
