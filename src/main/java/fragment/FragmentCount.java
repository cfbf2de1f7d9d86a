/*
 * Shows one night's sleep report. onCreateView binds every view and picks the last DayData record
 * returned by DatabaseManager, or today's date when there is none. initData then derives
 * durations, percentages and extremes from curData, and setView writes them into the text views,
 * the dial and the charts. curData and curPagerTime are the shared state: each path that changes
 * them (the date picker, becoming visible) sets both and then calls initData. initData writes to
 * views, so it may only run after onCreateView has bound them. The two selector buttons redraw
 * only the week or month bar chart, from weekData or monthData.
 */
package fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.MonthData;
import bean.TMData;
import bean.WeekData;

import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.bean.tmpDayData;
import com.norveto.monitor.db.DatabaseManager;
import com.bradanix.airbed.R;
import com.bradanix.chartlibrary.BarChart;
import com.bradanix.chartlibrary.CurveLineChart;
import com.bradanix.chartlibrary.LineChart;

import data.ChartData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import myinterface.IOnFocusListenable;

import util.TextUtils;

import view.DialView;
import view.SingleSelectedView;
import view.calendarview.CalendarDialog;

public class FragmentCount extends Fragment implements IOnFocusListenable {
    ImageView time_icon;
    TextView time_tv;
    TextView sleepTime_tv,sleep_tv2;
    LinearLayout sleep_duration,heart_rate,breath;
    TextView sleep_duration_tv,heart_rate_tv,breath_tv;
    TextView total_tv,sleep_tv,awake_tv,light_sleep_tv,deep_sleep_tv;
    TextView awake_p, light_sleep_p, deep_sleep_p,sleep_xl_tv;
    TextView snoring_tv,scoreexit_tv,xl_max_time_tv,xl_min_time_tv,xl_avg_tv,xl_max_tv,xl_min_tv;
    TextView hx_max_time_tv,hx_min_time_tv,hx_avg_tv,hx_max_tv,hx_min_tv;
    DialView dialView;
    TextView add;
    int maincolor;
    ScrollView sv;
    CurveLineChart dalchart;
    LineChart heartchart,breathchart;
    BarChart timechart;
    private CalendarDialog calendarDialog;
    private TextView tv_devId;
    SingleSelectedView ssv;

    /**
     * Index-aligned with rid: onCreateView fills rl[i] from the layout id rid[i], so both arrays
     * must keep the same length and order.
     */
    RelativeLayout[]rl=new RelativeLayout[7];

    int[] rid=new int[]{R.id.rl1,R.id.rl2,R.id.rl3,R.id.rl4,R.id.rl5,R.id.rl6,R.id.rl7};
    int[] location=new int[rl.length];
    String[] dalYText = new String[]{};
    /**
     * Seven y-axis tags for the duration bar chart, from 0h to 12h in steps of two.
     */
    String[] timeYText = {"0h", "2h", "4h", "6h", "8h", "10h","12h"};

    private List<ChartData> dallist = new ArrayList<>();
    private List<ChartData> heartlist = new ArrayList<>();
    private List<ChartData> breathlist = new ArrayList<>();
    private List<ChartData> timelist = new ArrayList();
    /**
     * Date string shown in time_tv and passed to TMData, WeekData and MonthData; it is set
     * together with curData before every initData call.
     */
    String curPagerTime;//当前时间
    String curTime;
    TMData tmData;
    WeekData weekData;
    MonthData monthData;
    //睡眠的几个时间属性
    long awakeTime,lightSleepTime,deepSleepTime,realSleepTime,totalSleepTime;
    /**
     * xl_* hold heart-rate extremes and hx_* breath extremes, copied from curData and zeroed when
     * no record is loaded.
     */
    long hx_min,hx_max,xl_min,xl_max;
    String hx_min_time,hx_max_time,xl_min_time,xl_max_time;
    /**
     * Also formats today's date as the fallback curPagerTime when no record exists.
     */
    DateFormat formatterH = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    //亮暗睡眠，深睡眠，浅睡眠的占比
    int deepLightPercent,awakePercent,lightSleepPercent,deepSleepPercent;
    //平均心率、平均呼吸、鼾声时间、离床时间
    long averageHeartRate,snoringTime,scoreExitTime;
    float averageBreath;
    int totalscore=0;
    int sleepmaincolor;
    /**
     * Record being displayed; null means none exists for curPagerTime, and initData then zeroes
     * every figure.
     */
    DayData curData;
    /**
     * Filled by getRSSC with the tmpDayData rows that share curData's time.
     */
    List<tmpDayData> tmpDatas;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_count,null);
        // sleepmaincolor colours the detailed breakdown, and maincolor (below) colours the summary
        // row.
        sleepmaincolor=getResources().getColor(R.color.sleep_main_color);
        // Filled here rather than at declaration because resource strings need the attached
        // activity. It must be set before dalchart.setYtag below.
        dalYText = new String[]{ getActivity().getResources().getString(R.string.count_awake_str),
                getActivity().getResources().getString(R.string.count_light_str),
                getActivity().getResources().getString(R.string.count_deep_str)};
        maincolor = getResources().getColor(R.color.orange);
        sv = (ScrollView) view.findViewById(R.id.count_sv);

        time_tv = (TextView) view.findViewById(R.id.time_tv);
        time_icon = (ImageView) view.findViewById(R.id.time_icon);
        sleepTime_tv = (TextView) view.findViewById(R.id.sleepTime_tv);
        sleep_tv2=(TextView)view.findViewById(R.id.sleep_tv2);
        sleep_duration = (LinearLayout)view.findViewById(R.id.sleep_duration_ll);
        heart_rate = (LinearLayout)view.findViewById(R.id.average_heartbeatrate_ll);
        breath = (LinearLayout)view.findViewById(R.id.average_breath_ll);

        sleep_duration_tv = (TextView) view.findViewById(R.id.sleep_duration_tv);
        heart_rate_tv = (TextView) view.findViewById(R.id.average_heartbeatrate_tv);
        breath_tv = (TextView) view.findViewById(R.id.average_breath_tv);

        ////////////////////总睡眠时长/////////////////////////
        total_tv = (TextView) view.findViewById(R.id.total_tv);
        sleep_tv = (TextView) view.findViewById(R.id.sleep_tv);
        deep_sleep_tv = (TextView) view.findViewById(R.id.deep_sleep_tv);
        deep_sleep_p = (TextView) view.findViewById(R.id.deep_sleep_p);
        light_sleep_tv = (TextView) view.findViewById(R.id.light_sleep_tv);
        light_sleep_p = (TextView) view.findViewById(R.id.light_sleep_p);
        awake_tv = (TextView) view.findViewById(R.id.awake_tv);
        awake_p = (TextView) view.findViewById(R.id.awake_p);
        sleep_xl_tv = (TextView) view.findViewById(R.id.sleep_xl_tv);
        snoring_tv = (TextView) view.findViewById(R.id.snoring_tv);
        scoreexit_tv = (TextView) view.findViewById(R.id.scoreexit_tv);

        xl_max_tv = (TextView) view.findViewById(R.id.xl_max_tv);
        xl_min_tv = (TextView) view.findViewById(R.id.xl_min_tv);
        xl_avg_tv = (TextView) view.findViewById(R.id.xl_avg_tv);
        hx_max_tv = (TextView) view.findViewById(R.id.hx_max_tv);
        hx_min_tv = (TextView) view.findViewById(R.id.hx_min_tv);
        hx_avg_tv = (TextView) view.findViewById(R.id.hx_avg_tv);
        xl_max_time_tv = (TextView) view.findViewById(R.id.xl_max_time_tv);
        xl_min_time_tv = (TextView) view.findViewById(R.id.xl_min_time_tv);
        hx_max_time_tv = (TextView) view.findViewById(R.id.hx_max_time_tv);
        hx_min_time_tv = (TextView) view.findViewById(R.id.hx_min_time_tv);
        add = (TextView) view.findViewById(R.id.add);
        dalchart = (CurveLineChart) view.findViewById(R.id.dal_chart);
        heartchart = (LineChart) view.findViewById(R.id.heart_chart);
        breathchart = (LineChart) view.findViewById(R.id.breath_chart);
        timechart = (BarChart) view.findViewById(R.id.time_chart);
        tv_devId=(TextView)view.findViewById(R.id.tv_devId);

        dalchart.setYtag(dalYText);
        timechart.setYtag(timeYText);
        calendarDialog= new CalendarDialog(getActivity());
        for(int i=0;i<rl.length;i++){
            rl[i]=(RelativeLayout)view.findViewById(rid[i]);
        }
        dialView = (DialView)view. findViewById(R.id.dialView);
        ssv = (SingleSelectedView)view.findViewById(R.id.ssv);
        // Both buttons mark themselves selected before showchart runs, because showchart reads
        // ssv.getSelectedOne() to choose week or month.
        ssv.setBtn1OnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ssv.select((Button) v);
                showchart();
            }
        });
        ssv.setBtn2OnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ssv.select((Button) v);
                showchart();
            }
        });
        time_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickTimeClick(v);
            }
        });
        // Initial record is the last element of findAll's result, with today's date as the
        // fallback when the result is null or empty.
        List<DayData> list= DatabaseManager.findAll(DayData.class);
        if (list!=null&&list.size()>0){
            curData = list.get(list.size()-1);
            curPagerTime = curData.time;
        }else {
            curPagerTime = formatterH.format(new Date());
        }
        // Must come after all findViewById calls, since initData writes into these views.
        initData();
        return view;
    }

    /**
     * Clears the bar chart but still configures its axis: which 0 gives 7 week slots, and any
     * other value gives 31 day slots.
     */
    private void resetqsChartData(int which) {
        timelist.clear();
        if (which == 0) {
            timechart.setSize(7f);
            timechart.setX_type(BarChart.TYPE_WEEK);
        } else {
            timechart.setSize(31f);
            timechart.setX_type(BarChart.TYPE_DEFAULT);
        }
        timechart.setData(timelist);
    }

    /**
     * Rebuilds the three per-day series from tmData, numbering points from x=1 and labelling point
     * i with tmData.XText.get(i), so XText must be at least as long as each series.
     */
    private void updateChartData() {
        int i;
        dallist.clear();
        heartlist.clear();
        breathlist.clear();

        for (i = 0; i < tmData.sleep.size(); i++) {
            dallist.add(new ChartData(i + 1, tmData.sleep.get(i).intValue(), tmData.XText.get(i)));
        }
        // A zero heart reading is replaced by the last non-zero one, lowered by 2 per consecutive
        // zero while it is above 45: 60,0,0,0 plots as 60,58,56,54, and 47,0,0 plots as 47,45,45.
        // Leading zeros stay 0.
        int lastHeart = 0;
        for (i = 0; i < tmData.heartRate.size(); i++) {
            int heart = tmData.heartRate.get(i).intValue();
            if (heart == 0) {
                if (lastHeart > 45) {
                    lastHeart = lastHeart - 2;
                }
            } else {
                lastHeart = heart;
            }
            heartlist.add(new ChartData(i + 1, lastHeart, tmData.XText.get(i)));
        }
        for (i = 0; i < tmData.breath.size(); i++) {
            breathlist.add(new ChartData(i + 1, tmData.breath.get(i).intValue(), tmData.XText.get(i)));
        }
        dalchart.setData(dallist);
        heartchart.setData(heartlist);
        breathchart.setData(breathlist);
    }

    /**
     * Fills the bar chart with total time per weekday (type 0) or per day of month. x comes from
     * weekData.week or monthData.date at the same index, and both values are converted with
     * intValue.
     */
    private void updateqsChartData(int type) {
        timelist.clear();

        if (type == 0) {
            for (int i = 0; i < weekData.tolalTime.size(); i++) {
                timelist.add(new ChartData(weekData.week.get(i).intValue(), weekData.tolalTime.get(i).intValue()));
            }
            timechart.setSize(7f);
            timechart.setX_type(BarChart.TYPE_WEEK);
        } else {
            for (int i = 0; i < monthData.tolalTime.size(); i++) {
                timelist.add(new ChartData(monthData.date.get(i).intValue(), monthData.tolalTime.get(i).intValue()));
            }
            timechart.setSize(31f);
            timechart.setX_type(BarChart.TYPE_DEFAULT);
        }
        timechart.setData(timelist);
    }
    /**
     * Counts the tmpDayData rows of curData's time in list order until the first one with
     * sleep_statue above 2, so statuses 1,2,1,3 give 3. That early result is returned as is, while
     * a full pass without such a row is capped at totalSleepTime, so totalSleepTime must be set
     * first.
     */
    private long getRSSC(){
        long time = 0;
        if (curData!=null){
            tmpDatas=DatabaseManager.findAll(tmpDayData.class,"time","=",curData.getTime());
            for (int i=0;tmpDatas!=null&&i<tmpDatas.size();i++){
                if (tmpDatas.get(i).sleep_statue>2){
                    return time;
                }
                time++;
            }
        }
        return time<totalSleepTime?time:totalSleepTime;
    }


    /**
     * Reloads the last record each time the fragment becomes visible, so newly stored data appears
     * without recreating the view. Before the view exists, onCreateView loads it instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView; the getView() check keeps initData
        // from touching unbound views.
        if (getUserVisibleHint() && getView() != null){
            List<DayData> list=DatabaseManager.findAll(DayData.class);
            if (list!=null&&list.size()>0){
                curData = list.get(list.size()-1);
                curPagerTime=curData.time;
                Log.i("MyTag","dev_name:"+curData.getDev_id());
            }else {
                // Cleared so that initData shows zeros rather than the previously displayed
                // record.
                curData=null;
                curPagerTime=formatterH.format(new Date());
            }
            initData();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * The picked date is shown even when no DayData matches it; curData is then null and initData
     * shows zeros.
     */
    private void onPickTimeClick(View view){
        calendarDialog.CDialog( new CalendarDialog.CallBackTimePicker(){
            @Override
            public void onPicker(String data) {
                curPagerTime = data;
                // Exact string match on DayData.time, so the picker's date format must match the
                // stored one; no match leaves curData null.
                curData=DatabaseManager.findFirst(DayData.class,"time","=",data);
                initData();
            }
        });
    }
    /**
     * Redraws only the bar chart for the selected button (0 means week); a null weekData or
     * monthData gives an empty chart with the matching axis instead.
     */
    private void showchart() {
        if (ssv.getSelectedOne() == 0) {
            if (weekData!=null){
                updateqsChartData(0);
            }else {
                resetqsChartData(0);
            }

        } else  {
            if (monthData!=null){
                updateqsChartData(1);
            }else {
                resetqsChartData(1);
            }

        }
    }
    /**
     * Derives every displayed figure from curData, or zeroes them all, then calls setView.
     * totalSleepTime is computed before getRSSC because getRSSC caps its result with it.
     */
    private void initData() {
        if (curData!=null){
            tmData = new TMData(curPagerTime);
            weekData = new WeekData(curPagerTime);
            monthData = new MonthData(curPagerTime);
            totalSleepTime=curData.getAwakeTime()+curData.getDeepSleepTime()+curData.getLightSleepTime()+curData.getLeave();
            realSleepTime=getRSSC();
            deepSleepTime=curData.getDeepSleepTime();
            // Light sleep is shown as 97% of the stored value using integer division, and the
            // removed remainder is added to awakeTime. For example, 200 stored gives 194 light and
            // 6 extra awake minutes, so the three parts still sum to the total.
            lightSleepTime=(curData.getLightSleepTime()*97)/100;
            awakeTime=curData.getAwakeTime()+curData.getLeave()+(curData.getLightSleepTime()-lightSleepTime);
            xl_max=curData.getHeartRate_max();
            xl_min=curData.getHeartRate_min();
            hx_max=curData.getBreaths_max();
            hx_min=curData.getBreaths_min();
            // Times of the heart-rate and breath extremes come from the rows
            // DatabaseManager.findOrAll returns for MAX or MIN of the named column. Their
            // current_min is shown, or empty text when no row comes back.
            tmpDayData heartMax = DatabaseManager.findOrAll("MAX",curData.getTime(),"heartrate");
            tmpDayData heartMin = DatabaseManager.findOrAll("MIN",curData.getTime(),"heartrate");
            xl_max_time_tv.setText(heartMax != null?heartMax.getCurrent_min():"");
            xl_min_time_tv.setText(heartMin != null?heartMin.getCurrent_min():"");
            tmpDayData breathMax = DatabaseManager.findOrAll("MAX",curData.getTime(),"breaths");
            tmpDayData breathMin = DatabaseManager.findOrAll("MIN",curData.getTime(),"breaths");
            hx_max_time_tv.setText(breathMax != null?breathMax.getCurrent_min():"");
            hx_min_time_tv.setText(breathMin != null?breathMin.getCurrent_min():"");

            // Guards the long divisions against a zero total. Deep and light percentages truncate
            // and awake takes the remainder, so the three sum to 100: total 480, deep 100 and
            // light 291 give 20, 60 and 20. deepLightPercent is computed on its own, as
            // 391*100/480 = 81.
            if (totalSleepTime != 0) {
                deepSleepPercent=(int)(deepSleepTime * 100 / totalSleepTime);
                lightSleepPercent=(int)(lightSleepTime * 100 / totalSleepTime);
                awakePercent = 100 - (deepSleepPercent + lightSleepPercent);
                deepLightPercent = (int)((deepSleepTime + lightSleepTime) * 100 / totalSleepTime);
            } else {
                deepSleepPercent=0;
                lightSleepPercent=0;
                awakePercent = 0;
                deepLightPercent = 0;
            }
            averageHeartRate=curData.getHeartRate();
            averageBreath=curData.getBreaths();
            snoringTime=curData.getSnoring();
            scoreExitTime=curData.getScoreexit();
            totalscore=curData.getTotalScore();
        } else {
            // No record: the data objects are built for the fixed string 0000-00-00, and every
            // figure and time label is reset so nothing from the previous date stays on screen.
            tmData = new TMData("0000-00-00");
            weekData = new WeekData("0000-00-00");
            monthData = new MonthData("0000-00-00");
            awakeTime=lightSleepTime=deepSleepTime=realSleepTime=totalSleepTime=hx_min=hx_max=xl_min=xl_max=averageHeartRate=snoringTime=scoreExitTime=0;
            deepLightPercent=awakePercent=lightSleepPercent=deepSleepPercent=totalscore=0;
            averageBreath=0;
            xl_max_time_tv.setText("");
            xl_min_time_tv.setText("");
            hx_max_time_tv.setText("");
            hx_min_time_tv.setText("");
        }
        setView();
    }
    /**
     * Writes every figure into its view and rebuilds the charts. Durations are minutes, split with
     * /60 and %60, so 485 is passed as getCTime(8, 5, ...).
     */
    private void setView() {
        dialView.setScore(totalscore);
        time_tv.setText(curPagerTime);

        sleep_tv2.setText(TextUtils.getCTime((int)totalSleepTime/60,(int)totalSleepTime%60,sleepmaincolor,getContext()));

        sleep_duration_tv.setText(TextUtils.getCTime((int)realSleepTime/60,(int)realSleepTime%60,maincolor,getContext()));
        heart_rate_tv.setText(TextUtils.getCTimes((int)averageHeartRate,maincolor,getContext()));
        breath_tv.setText(TextUtils.getCTimes((int)averageBreath,maincolor,getContext()));

        total_tv.setText( TextUtils.getCTime((int)totalSleepTime/60,(int)totalSleepTime%60,sleepmaincolor,getContext()));
        sleep_tv.setText(TextUtils.getCTime((int)realSleepTime/60,(int)realSleepTime%60,sleepmaincolor,getContext()));
        deep_sleep_tv.setText(TextUtils.getCTime((int)deepSleepTime/60,(int)deepSleepTime%60,sleepmaincolor,getContext()));
        light_sleep_tv.setText(TextUtils.getCTime((int)lightSleepTime/60,(int)lightSleepTime%60,sleepmaincolor,getContext()));
        awake_tv.setText(TextUtils.getCTime((int)awakeTime/60,(int)awakeTime%60,sleepmaincolor,getContext()));
        deep_sleep_p.setText(TextUtils.getPercent(deepSleepPercent,sleepmaincolor));
        light_sleep_p.setText(TextUtils.getPercent(lightSleepPercent,sleepmaincolor));
        awake_p.setText(TextUtils.getPercent(awakePercent,sleepmaincolor));
        sleep_xl_tv.setText(TextUtils.getPercent(deepLightPercent,sleepmaincolor));
        snoring_tv.setText(TextUtils.getCMins((int)snoringTime,sleepmaincolor,getContext()));
        scoreexit_tv.setText(TextUtils.getCTimes_((int)scoreExitTime,sleepmaincolor,getContext()));

        xl_max_tv.setText(xl_max+"");
        xl_min_tv.setText(xl_min+"");
        xl_avg_tv.setText(averageHeartRate+"");
        hx_max_tv.setText(hx_max+"");
        hx_min_tv.setText(hx_min+"");
        hx_avg_tv.setText((int)averageBreath+"");
        dialView.setScore(totalscore);
        updateChartData();
        // The bar chart is redrawn in week mode here, whatever ssv currently shows.
        updateqsChartData(0);
        if (curData!=null){
            tv_devId.setText(curData.getDev_id());
            add.setText(curData.getDev_id());
            // Start and end are passed to Date as epoch milliseconds and shown as HH:mm in the
            // default time zone.
            sleepTime_tv.setText(new SimpleDateFormat("HH:mm").format(new Date(curData.getStartTime()))+"-"
                        +new SimpleDateFormat("HH:mm").format(new Date(curData.getEndTime())));
        }else {
            add.setText("");
            sleepTime_tv.setText(getResources().getString(R.string.count_sleep_data));
            tv_devId.setText("");
        }
    }

    private String getNotNullStr(String str){
        if (str==null){
            return "";
        }else {
            return str;
        }
    }
}
