// Stand-in for ConnectCallback of the cn.wandersnail classic-Bluetooth library (not served by Maven Central).
package cn.wandersnail.bluetooth;

/** Result of Connection.connect, called on the connecting background thread. */
public interface ConnectCallback {
    void onSuccess();

    void onFail(String errMsg, Throwable e);
}
