/*
 * A started service that keeps a minute and second countdown on a Timer. Each start intent may set
 * the minute count. The first intent whose "start" extra is true schedules a task that runs once a
 * second and takes a minute off every sixty ticks until the count reaches zero. The count lives in
 * an instance field and a static field, and nothing binds to the service.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

public class SetTimeService extends Service {

	private Timer timer = new Timer();
	static int second = 0;
	int mCurrentMin;
	static boolean hasSendOrder = false;

	private TimerTask countdownTask;
	private TimerTask task2;

    boolean fistRun = false;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky restart can deliver, makes start throw NullPointerException,
        // which is caught and printed.
        try {
            start(intent);
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private void start(Intent intent){
		int mainActivityMin = intent.getIntExtra("minute", -1);
        if (!fistRun){
            fistRun = intent.getBooleanExtra("start", false);
            if (mainActivityMin != -1){
                mCurrentMin = mainActivityMin;
            }
        }else{
            // After the first run, the minute is replaced only when the intent carries both
            // start=false and a minute; the default of true means intents without the extra leave
            // the count alone.
            if (!intent.getBooleanExtra("start",true) && mainActivityMin != -1){
                mCurrentMin = mainActivityMin;
            }
        }

		// The countdownTask check keeps a single timer task however often the service is started.
		if(fistRun && countdownTask == null){
			countdownTask = new TimerTask() {
				
				@Override
				public void run() {
					if(mCurrentMin != 0){
						// Example: with mCurrentMin 5 and second at 60, a tick resets second to 0,
						// drops the count to 4, then counts second up to 1, so each later minute
						// lasts 60 ticks.
						if(second == 60){
							second = 0;
							mCurrentMin --;
						}
						second ++;
					}
				}
			};
			timer.schedule(countdownTask, 1, 1000);
		}

		
	}
	
	@Override
	public void onDestroy() {
		// Cancelling discards the scheduled task, and a cancelled Timer cannot schedule again.
		timer.cancel();
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
