/*
 * Steps a clock one minute at a time from a base time. compare() either confirms the base or
 * resets both base and current time to the new value, and addOne() moves only the current time.
 * The getters format the current time, except getDate_String, which formats the base.
 */
package com.norveto.monitor.util;

import java.text.SimpleDateFormat;

public class TimeMillis {

    private long baseTime;
    private long currentTimeMillis;
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf3=new SimpleDateFormat("HH:mm");

    public TimeMillis(){
    }

    /**
     * baseTime starts at 0, so compare(0) on a new instance returns true without setting anything.
     */
    public boolean compare(long lastTime){
        if (baseTime==lastTime) {
            return true;
        }
        else {
            baseTime=lastTime;
            currentTimeMillis=baseTime;
            return false;
        }
    }

    public void addOne(){
        currentTimeMillis=currentTimeMillis+60*1000;
    }

    public long getTime_Long(){
        return currentTimeMillis;
    }

    public String getTime_String(){
        return sdf.format(currentTimeMillis);
    }

    public String getDate_String(){
        return sdf2.format(baseTime);
    }

    public String getMin_String(){
        return sdf3.format(currentTimeMillis);
    }
}
