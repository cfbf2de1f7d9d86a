/*
 * A lazily created singleton that reads display metrics from the application's resources: the
 * density once at construction, and the width and height on first request, cached once they are
 * nonzero.
 */
package util;

import com.bradanix.airbed.BaseApplication;

public class ScreenUtil {

	final private float density;

	private static ScreenUtil instance;

	private int screenWidth;
	private int screenHeight;

	private ScreenUtil() {
		density = BaseApplication.getApp().getResources().getDisplayMetrics().density;
	}

	public static ScreenUtil getInstance() {
		if (instance == null)
			instance = new ScreenUtil();
		return instance;
	}

	public int getScreenWidth() {

		if (screenWidth == 0) {
			screenWidth = BaseApplication.getApp().getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public int getScreenHeight() {

		if (screenHeight == 0) {
			screenHeight = BaseApplication.getApp().getResources().getDisplayMetrics().heightPixels;
		}
		return screenHeight;

	}

	/**
	 * The result is in pixels: dp 10 at density 1.5 gives 15.5, which an int cast truncates to 15.
	 */
	public float dp2sp(float dp) { // 按屏幕密度换算，加0.5便于取整
		return dp * density + 0.5f;
	}
}
