package com.ralderel.blelight.listener;

/**
 * Reports a connection's status with the device's MAC: 0 failed, 1 connected, 2 lost,
 * 3 connecting.
 */
public interface ConnectCallback {

    public void onConnectStatus(String mac, int status);
}
