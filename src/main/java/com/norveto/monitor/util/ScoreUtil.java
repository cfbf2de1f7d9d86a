/*
 * Scores a night out of 90 from four parts: total time (30), time to fall asleep (20), a
 * deep-plus-light share (30) and an exit count (10). getScore feeds all four parts into countScore
 * and stores the sum on the DayData. The getXX_S methods each return one part using the same
 * bands. Time to fall asleep is counted from tmpDayData records in the database that match the
 * day's time string.
 */
package com.norveto.monitor.util;

import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.bean.tmpDayData;
import com.norveto.monitor.db.DatabaseManager;

import java.util.List;

public class ScoreUtil {

    /**
     * Writes the result back into dayData as a side effect. A day whose four time parts sum to 0
     * has a sleep share of 0.
     */
    public static int getScore(DayData dayData){
        // A null day scores 0 and nothing is written.
        if (dayData==null)
            return 0;
        int intoSleepTime,totalSleepTime,deepPercent,exitSleepCount,finalScore;
        intoSleepTime=getIntoSleep(dayData.getTime());
        totalSleepTime= (int) (dayData.getAwakeTime()+dayData.getDeepSleepTime()+dayData.getLightSleepTime()+dayData.getLeave());
        // Light time counts at 97%: deep 120, light 300, awake 60 and leave 0 give a total of 480,
        // and (120+291)*100/480 = 85, which scores 30.
        deepPercent=totalSleepTime==0?0:(((int) dayData.getDeepSleepTime() +(int) (dayData.getLightSleepTime() *97/100)) *100)/totalSleepTime;
        exitSleepCount=dayData.getScoreexit();


        // Hours come from integer division, so 479 minutes is 7 hours and full marks while 419
        // minutes is 6.
        finalScore=countScore(totalSleepTime/60,intoSleepTime,deepPercent,exitSleepCount);
        dayData.setTotalScore(finalScore);
        return finalScore;
    }

    public static int getIntoSleep(String time){

        if (time==null||time=="")
            return 0;
        // Records are counted in the order findAll returns them.
        List<tmpDayData> list=DatabaseManager.findAll(tmpDayData.class,"time","=",time);
        int i=0,count=0;
        while (list!=null&&i<list.size()){
            // The result is the number of records before the first one with sleep_statue above 2.
            // A null list gives 0, and a list with none above 2 gives its size.
            if (list.get(i).sleep_statue>2)
                return count;
            count++;
            i++;
        }
        return count;
    }

    /**
     * @param dayData
     * 睡眠总时长得分S,30分满分
     * @return 得分
     */
    public static int getZSC_S(DayData dayData){
        // Same bands as countScore, computed straight from the day's stored times.
        int totalHour=(int) ((dayData.getAwakeTime()+dayData.getDeepSleepTime()+dayData.getLightSleepTime()+dayData.getLeave())/60);
        int ZSC_S=0;
        if (totalHour>=7){
            ZSC_S=30;
        }else if (totalHour>=6){
            ZSC_S=25;
        }else if (totalHour>=5){
            ZSC_S=20;
        }else if (totalHour>=1){
            ZSC_S=15;
        }else
            ZSC_S=0;
        return ZSC_S;
    }

    /**
     * @param dayData
     * 睡眠质量得分X,30分满分
     * @return 得分
     */
    public static int getXL_S(DayData dayData){
        int totalMinute = (int) (dayData.getAwakeTime()+dayData.getDeepSleepTime()+dayData.getLightSleepTime()+dayData.getLeave());
        // Same formula as getScore, with a share of 0 for a total of 0.
        int p=totalMinute==0?0:(((int) dayData.getDeepSleepTime() +(int) (dayData.getLightSleepTime() *97/100)) *100/totalMinute);
        int XL_S=0;
        if (p>84) {
            XL_S=30;
        }
        else if (p>74) {
            XL_S=24;
        }
        else if (p>64) {
            XL_S=20;
        }
        else if (p>30) {
            XL_S=15;
        }
        else {
            XL_S=10;
        }
        return XL_S;
    }

    /**
     * @param dayData
     * 入睡时长得分R,20分满分
     *
     * @return 得分
     */
    public static int getRS_S(DayData dayData){
        // Queries the database through getIntoSleep on every call.
        int time=getIntoSleep(dayData.getTime());
        int sleepTime=0;
        if (time<15)
            sleepTime=20;
        else if (time<30)
            sleepTime=18;
        else if (time<40)
            sleepTime=16;
        else if (time<60)
            sleepTime=10;
        else
            sleepTime=0;
        return sleepTime;
    }

    /**
     * @param dayData
     * 脱睡时长得分T,10分满分
     * @return 得分
     */
    public static int getTD_S(DayData dayData){
        // Uses the same bands as countScore: under 10 gives 10, 10 to 30 gives 8, 31 to 40 gives 6
        // and 41 to 50 gives 4.
        int exitCount=dayData.getScoreexit();
        int TD_S=0;
        if (exitCount<10){
            TD_S=10;
        }else if (exitCount<31){
            TD_S=8;
        }else if (exitCount<41){
            TD_S=6;
        }else if (exitCount<51){
            TD_S=4;
        }else TD_S=0;
        return TD_S;
    }


    /**
     * Adds the four part scores, each taken from the first band whose bound the input passes, so
     * the sum ranges from 10 to 90.
     */
    private static int countScore(int sleepTotalTimeHour,int in,float deepP,int exitCount){

        int ZSC_S,XL_S,RS_S,TD_C;
        if (sleepTotalTimeHour>=7){
            ZSC_S=30;
        }else if (sleepTotalTimeHour>=6){
            ZSC_S=25;
        }else if (sleepTotalTimeHour>=5){
            ZSC_S=20;
        }else if (sleepTotalTimeHour>=1){
            ZSC_S=15;
        }else
            ZSC_S=0;

        if (in<15)
            RS_S=20;
        else if (in<30)
            RS_S=18;
        else if (in<40)
            RS_S=16;
        else if (in<60)
            RS_S=10;
        else
            RS_S=0;

        // getScore passes a whole percentage, so 85 is the least value scoring 30 and 31 the least
        // scoring 15.
        if (deepP>84) {
            XL_S=30;
        }
        else if (deepP>74) {
            XL_S=24;
        }
        else if (deepP>64) {
            XL_S=20;
        }
        else if (deepP>30) {
            XL_S=15;
        }
        else {
            XL_S=10;
        }

        // These bands are checked in a different order than in getTD_S but give the same result:
        // 31 to 40 falls through to 6.
        if (exitCount<10){
            TD_C=10;
        }else if (exitCount<31){
            TD_C=8;
        }else if (exitCount>=41){
            if (exitCount<51)
                TD_C=4;
            else
                TD_C=0;
        }else
            TD_C=6;

        return ZSC_S+RS_S+XL_S+TD_C;
    }

}
