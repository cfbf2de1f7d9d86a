/*
 * A contract a host implements so that fragments can start a device scan, connect by address,
 * begin receiving, disconnect and ask whether a connection exists.
 */
package myinterface;

/**
 * Activity与Fragment交互的接口
 */
public interface IViewFactory {

    /**
     * 用户蓝牙搜索设备
     */
    void scanBLE();

    /**
     * 用户连接设备
     */
    void connectBlue(String address);

    /**
     * 开始接收数据
     */
    void startReceive();

    /**
     * 用户断开连接
     */
    void disConneted();

    boolean isConnected();
}
