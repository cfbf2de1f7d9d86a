package util;

import com.bradanix.airbed.BaseApplication;

/**
 * Runs work on the UI thread through the application's main-looper handler.
 */
public class Util {

    public static void RunOnUIThread(Runnable runnable, long delayMs) {
        BaseApplication.applicationHandler.postDelayed(runnable, delayMs);
    }

    public static void CancelRunOnUIThread(Runnable runnable) {
        BaseApplication.applicationHandler.removeCallbacks(runnable);
    }
}
