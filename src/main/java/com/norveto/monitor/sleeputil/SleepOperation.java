/*
 * Base for the sleep state machines: each instance owns one SleepStatusBean that CalSleep updates.
 */
package com.norveto.monitor.sleeputil;

public abstract class SleepOperation {
    protected SleepStatusBean ssb=new SleepStatusBean();
    public abstract int CalSleep(int bodyFlag, int motionFlag0, int motionFlag1);
}
