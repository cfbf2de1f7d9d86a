/*
 * Decodes one fixed-layout byte packet per broadcast into public fields and four 20-slot arrays,
 * then calls setValue and setWidget, so both hooks see a fully decoded packet. Fields keep their
 * values between broadcasts.
 */
package com.norveto.monitor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 正在实时监测中命令反馈　 广播接收者　*/
public abstract class MonitorDataReceiver extends BroadcastReceiver {
    public int xl=0;       //心率
    public int hx=0;        //呼吸
    public int direction;   //体姿
    public int position;    //体位
    public int strength;    //鼾声强度
    public int setTime;     //设置时间
    public boolean isStop;   //设置时间是否达到
    public int electric = 0;  //电池状态
    public int sleepStatues;
    /*0：清醒
        1：入睡
        2：浅度
        3：中度
        4：深度
        5：REM*/
    public int snoring_flag = 0; //打鼾标志位
    public boolean isTotalling;
    public int remainTime;
    public int workMode;

    public int td_s_flag = 0, td_m_flag = 0;
    public  int [] tdValue;
    public String address = null;

    public   int [] xlValue; //xl 值
    public   int [] hxValue; //hx 值

    public   int [] dhValue;

    /**
     * Allocated once at 20 slots, one per sample, and overwritten in place on each broadcast.
     */
    public  MonitorDataReceiver() {
        xlValue = new int[20];
        hxValue = new int[20];
        dhValue = new int[20];
        tdValue= new int[20];
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        address = intent.getStringExtra("address");
        // The packet needs at least 83 bytes, because the last sample read is index 82.
        byte[] data = intent.getByteArrayExtra("data");
        direction = data[6] & 0xFF;
        position = data[7] & 0xFF;
        strength = data[8] & 0xFF;

        // Big-endian unsigned pair: 0x01 and 0x2C give 256 + 44 = 300; remainTime uses the same
        // layout.
        setTime = (((data[9] << 8) & 0xFF00) + (data[10] & 0xFF));
        isStop = data[11] == 0x01;
        sleepStatues = data[12] & 0xFF;
        workMode = data[13] & 0xFF;
        remainTime = (((data[14] << 8) & 0xFF00) + (data[15] & 0xFF));
        isTotalling = (data[16] & 0xFF) == 0x01;
        xl = data[17]&0xFF;
        hx = data[18]&0xFF;
        snoring_flag = data[19]&0xFF;
        td_m_flag = data[20]&0xFF;

        /** 电量信号 */
        electric = data[21]&0xFF;
        /** 梯度信号值 */
        td_s_flag = data[22]&0xFF;
        for(int i = 0; i<20; i++){
            if(td_s_flag ==0 ){
                // Computed as byte*2-48 and clamped to 0..98: 60 gives 72, 20 gives 0. When
                // td_s_flag is nonzero, xlValue holds 50 and tdValue gets byte+1 instead.
                int temp = Math.min((data[i+23]&0xFF)*2-48,98);
                xlValue[i] =Math.max(temp,0);
                tdValue[i] = 50;
            }else {
                xlValue[i] = 50;
                tdValue[i] = (data[i+23]&0xFF) + 1;
            }
            hxValue[i] = Math.min(data[i+43]&0xFF,98);

            // The high bit of the battery byte gives the level and the low seven bits the state:
            // 131 gives level 1, state 3.
            int level = (electric & 0xff) / 128;
            int state = (electric & 0xff) % 128;
            System.out.println(electric + "state:: " + state);
            System.out.println("little:: " + level);

            // Only states 3 and 4 write dhValue; otherwise each slot keeps the previous packet's
            // value. A byte of 40 gives 40*1.5-20 = 40, clamped to 0..98.
            if (state == 3 || state == 4) {
                if (snoring_flag == 1) {
                    dhValue[i] = Math.max((int) Math.min((data[i + 63] & 0xFF) * 1.5  - 20, 98), 0);
                } else {
                    dhValue[i] = 10;
                }
            }

        }




        setValue();
        setWidget();

    }

    /**
     * 根据接受的数据设置数据
     */
    public abstract void setValue();


    /**
     * 设置小部件
     */
    public abstract void setWidget();
}
