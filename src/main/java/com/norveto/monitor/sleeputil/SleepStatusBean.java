/*
 * Mutable counters for the sleep state machines: a status, a duration counter and a movement
 * counter, all starting at 0 through init().
 */
package com.norveto.monitor.sleeputil;

public class SleepStatusBean {
    private int sleepStatus; //睡眠状态 0为无人、1为清醒、2为浅睡、3为中睡、4为深睡
    private int sleepDuration;//睡眠时长
    private int bodyMovement;//翻身次数

    public SleepStatusBean() {
        init();
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public int getBodyMovement() {
        return bodyMovement;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setBodyMovement(int bodyMovement) {
        this.bodyMovement = bodyMovement;
    }

    /**
     * Also resets a bean in place; CalSleep's reset branch sets the same three zeros through the
     * setters.
     */
    public void init(){
        sleepStatus=0;
        sleepDuration=0;
        bodyMovement=0;
    }
}
