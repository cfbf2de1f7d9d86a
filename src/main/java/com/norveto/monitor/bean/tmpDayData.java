/*
 * Maps one row of the xUtils tmpDayData table to a serializable bean holding a single reading:
 * snoring, start time as a long and as a string, breaths, heart rate, scoreexit, a current_min
 * string and a sleep_statue code. Unlike DayData, each column name here equals its field name, and
 * every column is a public field with matching accessors except id, which is private.
 */
package com.norveto.monitor.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tmpDayData")
public class tmpDayData implements Serializable {
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "time")
    public String time;
    /**
     * snoring is an int here, while DayData keeps its snoring column as a long.
     */
    @Column(name = "snoring")
    public int snoring = 0;
    @Column(name = "startTime")
    public long startTime = 0;
    @Column(name = "breaths")
    public int breaths = 0;
    @Column(name = "heartRate")
    public int heartRate = 0;
    @Column(name = "scoreexit")
    public int scoreexit = 0;
    @Column(name = "start_time")
    public String start_time;
    @Column(name = "current_min")
    public String current_min;
    /**
     * Holds whatever status code the writer supplies; no range is checked here, and it starts at
     * 0.
     */
    @Column(name = "sleep_statue")
    public int sleep_statue;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCurrent_min() {
        return current_min;
    }

    public void setCurrent_min(String current_min) {
        this.current_min = current_min;
    }

    public int getScoreexit() {
        return scoreexit;
    }

    public void setScoreexit(int scoreexit) {
        this.scoreexit = scoreexit;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSnoring() {
        return snoring;
    }

    public void setSnoring(int snoring) {
        this.snoring = snoring;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public int getBreaths() {
        return breaths;
    }

    public void setBreaths(int breaths) {
        this.breaths = breaths;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSleep_statue() {
        return sleep_statue;
    }

    public void setSleep_statue(int sleep_statue) {
        this.sleep_statue = sleep_statue;
    }

    /**
     * Omits current_min and sleep_statue, and labels breaths and heartRate as breaths_avg and
     * heartRate_avg even though their columns here are plain breaths and heartRate.
     */
    @Override
    public String toString() {
        return "tmpDayData{" +
                "id=" + id +
                ", snoring=" + snoring +
                ", startTime=" + startTime +
                ", breaths_avg=" + breaths +
                ", heartRate_avg=" + heartRate +
                ", time='" + time + '\'' +
                ", scoreexit=" + scoreexit +
                ", start_time='" + start_time + '\'' +
                '}';
    }
}
