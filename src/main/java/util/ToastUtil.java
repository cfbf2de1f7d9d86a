/*
 * Shows long toasts through one shared Toast, built on first use from the application context;
 * later calls reuse it by replacing its text.
 */
package util;

import android.widget.Toast;

import com.bradanix.airbed.BaseApplication;

public class ToastUtil {
    private static Toast toast;


    public static void toastText(String info) {
        if (toast == null) {
            toast =
                    Toast.makeText(BaseApplication.getApp(), info, Toast.LENGTH_LONG);
        } else {
            toast.setText(info);
        }
        toast.show();
    }
}
