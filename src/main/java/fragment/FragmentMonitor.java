/*
 * Drives the live monitoring screen: onCreateView wires the start and stop buttons, builds the
 * body-movement bar chart and the three ChartViews, then starts a 50 ms timer. While connected and
 * online, the timer thread posts to a main-thread Handler, which plots the next body-movement
 * sample from tdValue about every sixth tick. onDataReceive is called from outside with each
 * device packet. It replaces tdValue, feeds chartManager, updates the readouts and sets
 * up_data_flag, which the next tick clears. Commands reach BaseBLEService as byte arrays in an
 * Intent; stopping sends stopStatistic and, two seconds later on a worker thread, a request for
 * statistic data.
 */
package fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.broadcast.MonitorDataReceiver;
import com.norveto.monitor.command.MCommand;
import com.norveto.monitor.db.DatabaseManager;
import com.tuyenmonkey.mkloader.MKLoader;
import com.bradanix.airbed.BaseApplication;
import com.bradanix.airbed.R;

import zentevik.MonitorBtn;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myinterface.IViewFactory;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import util.SetChart;
import util.manager.ChartManager;

import view.ChartView;
import view.DotView;

/**
 * 首页
 */
public class FragmentMonitor extends Fragment {
    public static final String TAG ="FragmentMonitor";
    /**
     * Must be set through setIViewFactory before onCreateView, because the tick task calls
     * isConnected on the timer thread about 1 ms after scheduling and again every 50 ms.
     */
    IViewFactory iViewFactory;
    Context context;
    LayoutInflater inflater;
    View view;
    public MKLoader progressBar;
    TextView tv_xl, tv_hx, time, tv_ele;
    public MonitorBtn monitor;
    private ChartManager chartManager;
    private XYSeries seriesTD;
    private XYMultipleSeriesDataset mDatasetTD;
    private GraphicalView chartTD;
    private Handler handler;
    /**
     * One Timer per fragment instance; onDestroyView cancels only the current task, and onDestroy
     * cancels the Timer itself.
     */
    private Timer timer = new Timer();
    private TimerTask tickTask;
    boolean clickFlag = false;
    private boolean h_warning = false;
    private boolean b_warning = false;
    /**
     * heart_index and breath_index select from the two-entry color arrays below; onDataReceive
     * flips them between 0 and 1 to make an out-of-range value blink.
     */
    int heart_index;
    int breath_index;
    int[] heart_color = {R.color.monitor_red, R.color.waring_color};
    int[] breath_color = {R.color.monitor_green, R.color.waring_color};
    Button stop;
    public TextView macTv;
    int td_s_flag = 0;
    /**
     * Body-movement samples replaced by onDataReceive; t_td is the read position and starts at 0,
     * the length of the empty array, so the first chart update falls through to the default value.
     */
    int[] tdValue = {};
    int t_td = tdValue.length;
    /**
     * Tick counters for the Handler. update_hx starts at 3, so the first chart update comes on the
     * fourth tick; after that it resets to 0 and updates come every six ticks, about 300 ms at the
     * 50 ms period. update_dh only wraps from 2 back to 0.
     */
    int update_hx = 3;
    int update_dh = 0;
    /**
     * Mirrors isTotalling from the last packet and decides whether the start button is enabled.
     */
    boolean startSleep = false;
    boolean up_finish_hx_flag = false;
    boolean up_finish_xl_flag = false;
    boolean up_finish_dh_flag = false;
    /**
     * Set by onDataReceive and cleared on the next Handler tick together with the three up_finish
     * flags.
     */
    boolean up_data_flag = false;


    /*
    * 以下是布局创建和摆放
    * */
    private LinearLayout id_td;
    private DotView dot_td;
    private ChartView chartView_xl, chartView_hx, chartView_dh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_monitor, null);
        // Kept for chart creation and sendCommand; it is the host activity at the moment the view
        // is created.
        context = getActivity();
        progressBar = view.findViewById(R.id.progressBar);//加载动画
        tv_xl = view.findViewById(R.id.tv_xl);
        tv_hx = view.findViewById(R.id.tv_hx);
        time = view.findViewById(R.id.time);
        macTv = view.findViewById(R.id.mac_tv);
        stop = view.findViewById(R.id.stop);//结束测量
        monitor = view.findViewById(R.id.monitor);//开始测量

        monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start command is sent only while the factory reports a connection; otherwise
                // the tap does nothing.
                if (iViewFactory.isConnected()){
                    progressBar.setVisibility(View.INVISIBLE);
                    clickFlag = false;
                    sendCommand(MCommand.startStatistic());
                }
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getContext().getResources().getString(R.string.monitor_hint));
                builder.setMessage(getContext().getResources().getString(R.string.monitor_hint_message));
                builder.setPositiveButton(getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // getData runs only from the positive button; cancel just closes the
                        // dialog.
                        getData();
                    }
                });
                builder.setNegativeButton(getContext().getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        tv_ele = view.findViewById(R.id.show_ele);
        // id_td and dot_td must be found before setTDChart, which adds the chart into id_td and
        // sets dot_td's X limit.
        id_td = view.findViewById(R.id.id_td);//实时体动
        dot_td = view.findViewById(R.id.dot_td);//实时体动底部渐变

        //初始化体动chart
        setTDChart();

        chartView_xl = view.findViewById(R.id.chart_xl);
        chartView_hx = view.findViewById(R.id.chart_hx);
        chartView_dh = view.findViewById(R.id.chart_dh);
        chartManager = new ChartManager(chartView_xl, chartView_hx, chartView_dh);
        chartManager.setInit(50, 130);
        // Queued on the view so width and height are read after layout; read directly here they
        // would still be 0.
        chartView_xl.post(new Runnable() {
            @Override
            public void run() {
                chartManager.setViewSize(chartView_xl.getWidth(), chartView_xl.getHeight());
            }
        });
        // Started last, after chartTD and dot_td exist, because the Handler calls updateChartTD
        // once ticks arrive.
        startTickTask();
        return view;
    }

    //体动chart
    private void setTDChart() {
        seriesTD = new XYSeries("td");//系列
        mDatasetTD = new XYMultipleSeriesDataset();//数据
        mDatasetTD.addSeries(seriesTD);
        XYMultipleSeriesRenderer renderer = SetChart.getMonitorRenderer(0, null, true);
        // The same limit of 32 is passed to setMonitorChart on the next line, so dot_td positions
        // match the chart's bars.
        dot_td.setMaxX(32);
        SetChart.setMonitorChart(renderer, "X", "Y", 0, 32, 0, 100, -1, -1);
        renderer.setBarSpacing(0.5);//设置两边柱子和view两遍空出宽度
        chartTD = ChartFactory.getBarChartView(context, mDatasetTD, renderer, BarChart.Type.DEFAULT);//柱状图
        chartTD.setEnabled(false);
        id_td.addView(chartTD, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //体动图表数据更新
    private void updateChartTD() {
        int value;
        // Reads the next sample while t_td is inside tdValue; past the end it plots 50 and
        // rewinds. Example with 4 samples: t_td 0 to 3 plot them, at 4 it plots 50 and sets t_td
        // to 0, the increment makes it 1, so the next read is index 1.
        if (t_td < tdValue.length) {
            value = tdValue[t_td];
        } else {
            value = 50;
            t_td = 0;
        }
        t_td++;
        dot_td.setCurrentY(value);
        // The bar's X position comes from dot_td after setCurrentY, so dot_td decides where the
        // newest sample is drawn.
        int barX = dot_td.getCurrentX();
        mDatasetTD.removeSeries(seriesTD);
        seriesTD.add(barX, value);
        mDatasetTD.addSeries(0, seriesTD);
        chartTD.invalidate();//刷新视图
    }

    //首页数据计时器
    private void startTickTask() {
        // Created in onCreateView on the main thread, so handleMessage runs there and may touch
        // views, while the TimerTask below runs on the Timer's own thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (up_data_flag) {//收到新数据后重置标记
                    up_data_flag = false;
                    up_finish_xl_flag = false;
                    up_finish_hx_flag = false;
                    up_finish_dh_flag = false;
                }
                if (update_hx >= 6) {
                    updateChartTD();
                    update_hx = 0;
                }
                if (update_dh >= 2) {
                    update_dh = 0;
                }
                update_hx++;
                update_dh++;
                super.handleMessage(msg);
            }
        };


        tickTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks are posted only while connected and online, so the chart stops advancing
                // during a disconnect and the counters keep their values.
                if (iViewFactory.isConnected()&& BaseApplication.getApp().isOnline()) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        // First run after 1 ms, then every 50 ms with fixed delay, so a slow run pushes the next
        // one back.
        timer.schedule(tickTask, 1, 50);
    }

    public void setIViewFactory(IViewFactory iViewFactory) {
        this.iViewFactory = iViewFactory;
    }


    @Override
    public void onPause() {
        Log.d(TAG, "onPause: 运行");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: 运行");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // onCreateView schedules a new task for the next view.
        tickTask.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy:");
        // Cancelling the Timer ends its thread; the Timer cannot schedule any task afterwards.
        timer.cancel();
        super.onDestroy();
    }

    private void getData(){
        sendCommand(MCommand.stopStatistic());
        new Thread(new Runnable() {
            // Captured when getData is called, before the sleep; used as the request time when the
            // database holds no DayData.
            long time = System.currentTimeMillis();
            @Override
            public void run() {
                try {
                    // The two-second pause separates stopStatistic from the data request; an
                    // interrupt only prints the trace and continues.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                List<DayData> list = DatabaseManager.findAll(DayData.class);
                if (list != null && list.size() > 0) {
                    // Takes the startTime of the last element in the order findAll returned.
                    DayData data = list.get(list.size() - 1);
                    time = data.startTime;
                }
                sendCommand(MCommand.getStatisticData(time));
            }
        }).start();
    }

    private void sendCommand(byte[] data) {
        // context, kept from onCreateView, still starts the service when getData's thread runs
        // after the fragment has left its activity.
        Intent intent = new Intent(context, BaseBLEService.class);
        intent.putExtra("data", data);
        // From API 26 the service is started as a foreground service; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void onDataReceive(MonitorDataReceiver monitorDataReceiver) {
        // The new array replaces tdValue while t_td keeps its position; if the new array is
        // shorter, the next update plots 50 and rewinds.
        tdValue = monitorDataReceiver.tdValue;
        // Waveforms reach chartManager only while the fragment is marked visible to the user; the
        // readouts below update regardless.
        if (getUserVisibleHint()) {
            chartManager.setData(monitorDataReceiver.xlValue,
                    monitorDataReceiver.hxValue, monitorDataReceiver.dhValue);
        }
        td_s_flag = monitorDataReceiver.td_s_flag;
        startSleep = monitorDataReceiver.isTotalling;
        up_data_flag = true;

        // Heart rate counts as normal only strictly between 50 and 100, so 50 or 100 itself raises
        // h_warning; breathing must be strictly between 8 and 30.
        if (monitorDataReceiver.xl > 50 && monitorDataReceiver.xl < 100) {
            h_warning = false;
        } else {
            h_warning = true;
        }
        if (monitorDataReceiver.hx >8 && monitorDataReceiver.hx < 30) {
            b_warning = false;
        } else {
            b_warning = true;
        }
        // Zero or negative readings show a placeholder instead of the number.
        if (monitorDataReceiver.xl <= 0) {
            tv_xl.setText("━ ━");
        } else {
            tv_xl.setText(monitorDataReceiver.xl + "");
        }
        if (monitorDataReceiver.hx <= 0) {
            tv_hx.setText("━ ━");
        } else {
            tv_hx.setText(monitorDataReceiver.hx + "");
        }

        // A negative electric value shows a charging text instead of a percentage.
        if (monitorDataReceiver.electric < 0) {
            tv_ele.setText("正在充电");
        } else {
            tv_ele.setText(monitorDataReceiver.electric + "%");
        }

        // Any received packet marks the app as connected.
        BaseApplication.getApp().setIsConntect(true);
        // Only in modes 1 and 2 does startSleep control the start button: disabled while
        // totalling, enabled otherwise.
        if (monitor.getMode() == 1 || monitor.getMode() == 2) {
            if (startSleep) {
                monitor.setEnabled(false);
            } else {
                monitor.setEnabled(true);
            }
        }

        //异常值时对应数值颜色闪烁，恢复正常时还原颜色
        if (h_warning && b_warning) {
            // Example: heart 120 and breathing 15 give only h_warning, so each packet flips
            // heart_index 0, 1, 0 and alternates the two heart colors, while breath_index is set
            // back to 0 once if it was 1.
            heart_index = (heart_index + 1) % 2;
            tv_xl.setTextColor(getResources().getColor(heart_color[heart_index]));
            breath_index = (breath_index + 1) % 2;
            tv_hx.setTextColor(getResources().getColor(breath_color[breath_index]));
        } else if (h_warning && !b_warning) {
            heart_index = (heart_index + 1) % 2;
            tv_xl.setTextColor(getResources().getColor(heart_color[heart_index]));
            if (breath_index >= 1) {
                breath_index = 0;
                tv_hx.setTextColor(getResources().getColor(breath_color[breath_index]));
            }
        } else if (!h_warning && b_warning) {
            breath_index = (breath_index + 1) % 2;
            tv_hx.setTextColor(getResources().getColor(breath_color[breath_index]));
            if (heart_index >= 1) {
                heart_index = 0;
                tv_xl.setTextColor(getResources().getColor(heart_color[heart_index]));
            }
        } else {
            // Both normal: each index returns to 0, and the color is rewritten only if it was on
            // the warning color.
            if (heart_index >= 1) {
                heart_index = 0;
                tv_xl.setTextColor(getResources().getColor(heart_color[heart_index]));
            }
            if (breath_index >= 1) {
                breath_index = 0;
                tv_hx.setTextColor(getResources().getColor(breath_color[breath_index]));
            }
        }
    }

}
