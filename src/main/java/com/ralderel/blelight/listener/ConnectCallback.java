package com.ralderel.blelight.listener;

/**
 * Reports a successful connection with the device's MAC and numeric id.
 */
public interface ConnectCallback {

    public void ConSuccess(String mac, int deviceID);
}
