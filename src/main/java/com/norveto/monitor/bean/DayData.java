/*
 * Maps one row of the xUtils DayData table to a serializable bean holding a day's summary: totals
 * and stage times, score fields, average, minimum and maximum heart rate and breaths with time
 * strings for the extremes, plus device id and week. Every column except id is a public field, so
 * code can read or write it directly or through the matching getter and setter, and both paths
 * reach the same value. getUpdateCou lists a subset of column names for partial updates, and
 * toString prints a partial view for logging.
 */
package com.norveto.monitor.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DayData")
public class DayData implements Serializable {
    /**
     * Primary key column; it is the only private field, so it is reached only through getId and
     * setId.
     */
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "time")
    public String time;


    /**
     * These explicit zero starts match Java's default for numeric fields, so a new DayData saved
     * before any values are set stores 0 in each of these columns.
     */
    @Column(name = "snoring")
    public long snoring = 0;
    @Column(name = "totalTime")
    public int totalTime = 0;
    @Column(name = "totalScore")
    public int totalScore = 0;
    @Column(name = "startTime")
    public long startTime = 0;
    @Column(name = "endTime")
    public long endTime = 0;
    @Column(name = "leave")
    public long leave = 0;
    @Column(name = "awakeTime")
    public long awakeTime = 0;
    @Column(name = "lightSleepTime")
    public long lightSleepTime = 0;
    @Column(name = "deepSleepTime")
    public long deepSleepTime = 0;

    /**
     * The field names breaths and heartRate differ from their column names breaths_avg and
     * heartRate_avg, so any query or update that names columns must use the annotation strings, as
     * getUpdateCou does.
     */
    @Column(name = "breaths_avg")
    public int breaths;
    @Column(name = "heartRate_avg")
    public int heartRate;



    /**
     * The averages above are int while these minimum and maximum values are long; each extreme has
     * a matching time string column further down.
     */
    @Column(name = "heartRate_min")
    public long heartRate_min;

    @Column(name = "heartRate_max")
    public long heartRate_max;

    @Column(name = "breaths_min")
    public long breaths_min;

    @Column(name = "breaths_max")
    public long breaths_max;

    @Column(name = "scoreexit")
    public int scoreexit;

    @Column(name = "breaths_max_time")
    public String breaths_max_time;

    /**
     * This value is stored under the column name given in this annotation, not under
     * breaths_min_time, so raw SQL or column-name lookups for it must use that exact string.
     */
    @Column(name = "breaths_min_timebreaths_min_time")
    public String breaths_min_time;

    @Column(name = "heartRate_max_time")
    public String heartRate_max_time;

    @Column(name = "heartRate_min_time")
    public String heartRate_min_time;

    @Column(name = "dev_id")
    public String dev_id;


    @Column(name = "week")
    public int week;

    /**
     * A String column separate from the long startTime above; nothing in this class keeps the two
     * in step, so setting one leaves the other unchanged.
     */
    @Column(name = "start_time")
    public String start_time;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Likewise independent of the long endTime column.
     */
    @Column(name = "end_time")
    public String end_time;

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public long getSnoring() {
        return snoring;
    }

    public void setSnoring(long snoring) {
        this.snoring = snoring;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLeave() {
        return leave;
    }

    public void setLeave(long leave) {
        this.leave = leave;
    }

    public long getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(long awakeTime) {
        this.awakeTime = awakeTime;
    }

    public long getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(long lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public long getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(long deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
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

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public long getHeartRate_min() {
        return heartRate_min;
    }

    public void setHeartRate_min(long heartRate_min) {
        this.heartRate_min = heartRate_min;
    }

    public long getHeartRate_max() {
        return heartRate_max;
    }

    public void setHeartRate_max(long heartRate_max) {
        this.heartRate_max = heartRate_max;
    }

    public long getBreaths_min() {
        return breaths_min;
    }

    public void setBreaths_min(long breaths_min) {
        this.breaths_min = breaths_min;
    }

    public long getBreaths_max() {
        return breaths_max;
    }

    public void setBreaths_max(long breaths_max) {
        this.breaths_max = breaths_max;
    }

    public String getHeartRate_max_time() {
        return heartRate_max_time;
    }

    public void setHeartRate_max_time(String heartRate_max_time) {
        this.heartRate_max_time = heartRate_max_time;
    }

    public String getHeartRate_min_time() {
        return heartRate_min_time;
    }

    public void setHeartRate_min_time(String heartRate_min_time) {
        this.heartRate_min_time = heartRate_min_time;
    }

    public String getBreaths_max_time() {
        return breaths_max_time;
    }

    public void setBreaths_max_time(String breaths_max_time) {
        this.breaths_max_time = breaths_max_time;
    }

    public String getBreaths_min_time() {
        return breaths_min_time;
    }

    public void setBreaths_min_time(String breaths_min_time) {
        this.breaths_min_time = breaths_min_time;
    }


    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Prints only part of the row: totalTime, leave, the minimum and maximum fields and their
     * times, week, start_time and end_time are left out, and dev_id is labelled deviceName.
     */
    @Override
    public String toString() {
        return "DayData [id=" + id
                + ", snoring=" + snoring
                + ", totalScore=" + totalScore
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", awakeTime=" + awakeTime
                + ", lightSleepTime=" + lightSleepTime
                + ", deepSleepTime=" + deepSleepTime
                + ", breaths_avg=" + breaths
                + ", heartRate_avg=" + heartRate
                + ", time=" + time
                + ", scoreexit=" + scoreexit
                + ", deviceName=" + dev_id
                + "]";
    }

    /**
     * Returns a new array on each call, so a caller may change it freely; the entries are column
     * names, which is why breaths_avg and heartRate_avg appear instead of the field names, and
     * totalTime, totalScore, startTime, leave and the extremes are not among them.
     */
    public String[] getUpdateCou() {
        return new String[]{"snoring", "endTime", "awakeTime", "lightSleepTime", "deepSleepTime", "breaths_avg", "heartRate_avg", "scoreexit"};
    }
}
