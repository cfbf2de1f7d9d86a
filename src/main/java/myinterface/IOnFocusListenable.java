/*
 * A callback contract through which an implementer is told when window focus is gained or lost.
 */
package myinterface;

/**
 * Activity获取窗体焦点后的监听接口
 */
public interface IOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
