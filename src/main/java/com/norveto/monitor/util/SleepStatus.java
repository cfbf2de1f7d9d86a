/*
 * Plain holder for one sample's snoring flag, heart and breath rates, two status fields, a start
 * time as milliseconds and as strings, and a date, all as public fields read and written directly.
 * The three constructors differ only in how many trailing fields they fill. Fields that are not
 * passed stay null or 0.
 */
package com.norveto.monitor.util;

public class SleepStatus {
    public int snoringFlag;
    public int heartRate;
    public int sleepStatus;
    public int movementStatus;
    public int breathRate;

    /**
     * The constructors never derive startTime and start_Time from each other; the caller supplies
     * both.
     */
    public long startTime;
    public String start_Time;
    public String start_Min;
    public String date;
    /**
     * Separate from sleepStatus; only the ten-argument constructor sets it, otherwise it stays 0.
     */
    public int sleep_Status;
    public SleepStatus(int snoringFlag, int heartRate, int sleepStatus, int movementStatus, int breathRate, long startTime, String start_Time, String date){
        this.snoringFlag=snoringFlag;
        this.heartRate=heartRate;
        this.sleepStatus=sleepStatus;
        this.movementStatus=movementStatus;
        this.breathRate=breathRate;
        this.startTime=startTime;
        this.start_Time=start_Time;
        this.date=date;
    }

    /**
     * Adds start_Min, which the first constructor leaves null.
     */
    public SleepStatus(int snoringFlag, int heartRate, int sleepStatus, int movementStatus, int breathRate, long startTime, String start_Time, String start_min, String date){
        this.snoringFlag=snoringFlag;
        this.heartRate=heartRate;
        this.sleepStatus=sleepStatus;
        this.movementStatus=movementStatus;
        this.breathRate=breathRate;
        this.startTime=startTime;
        this.start_Time=start_Time;
        this.start_Min= start_min;
        this.date=date;
    }

    public SleepStatus(int snoringFlag, int heartRate, int sleepStatus, int movementStatus, int breathRate, long startTime, String start_Time, String start_min, String date,int sleep_Status){
        this.snoringFlag=snoringFlag;
        this.heartRate=heartRate;
        this.sleepStatus=sleepStatus;
        this.movementStatus=movementStatus;
        this.breathRate=breathRate;
        this.startTime=startTime;
        this.start_Time=start_Time;
        this.start_Min= start_min;
        this.date=date;
        this.sleep_Status=sleep_Status;
    }
}
