/*
 * Runs on the looper that BlueLinkManager gives it. It handles message code 0, whose obj must be
 * the BluetoothSocket of the attempt, by reporting failure code 0 for that socket's remote device,
 * which also resets the manager's state to 0. Other message codes are ignored.
 */
package com.ralderel.blelight.service;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler用于Socket连接超时的情况
 */
class ConnectHandler extends Handler {
    final BlueLinkManager manager;

    ConnectHandler(BlueLinkManager manager, Looper looper) {
        super(looper);

        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                manager.logger.info("Connection timeout...");
                BluetoothSocket socket = (BluetoothSocket) msg.obj;
                manager.notifyConnectResult(socket.getRemoteDevice(), 0);
                break;
        }
    }
}
