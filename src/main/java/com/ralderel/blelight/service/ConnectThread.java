/*
 * Opens an RFCOMM socket to one device off the caller's thread and tries up to three times. The
 * first try uses the socket made in the constructor (secure or insecure, as asked), the second a
 * new insecure socket, the third a new secure one, with an 800 ms pause before each retry. On
 * success it clears the manager's connectThread under the manager lock and passes the socket to
 * connected; after the third failure it reports code 0 through notifyConnectResult. cancel may be
 * called from another thread to close the current socket and set the flag that the retries and the
 * handover check.
 */
package com.ralderel.blelight.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * 建立蓝牙连接的线程，失败时最多重试两次
 */
class ConnectThread extends Thread {
    final BlueLinkManager  manager;
    // volatile: cancel() on another thread closes the socket that run() has last made
    private volatile BluetoothSocket socket;
    private final BluetoothDevice device;
    private volatile boolean cancelled = false;

    /**
     * The label "Secure" or "Insecure" is used in logs and the thread name and is passed to
     * connected as socketType, even when a retry used the other kind of socket.
     */
    private String connectType;


    /**
     * If socket creation throws here, socket stays null and run treats that as a failed first try.
     */
    public ConnectThread(BlueLinkManager manager, BluetoothDevice device, boolean secure) {
        this.manager=manager;
        BluetoothSocket tmp = null;
        this.device = device;
        this.connectType = (secure ? "Secure" : "Insecure");

        try {
            if (secure) {
                tmp = device.createRfcommSocketToServiceRecord(BlueLinkManager.secureUuid);
            } else {
                tmp = device.createInsecureRfcommSocketToServiceRecord(BlueLinkManager.insecureUuid);
            }
            Log.d("BlueService", "Find the remote device, establishes the connection channel success....");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("BlueService", "Socket Type: " + this.connectType + "create() failed");
        }
        socket = tmp;
    }


    /**
     * Closing the socket makes a blocking connect() in run throw, which moves run to its next
     * catch. The flag then stops further retries after the pause.
     */
    public void cancel() {
        cancelled = true;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            Log.e("BlueService", "close() of connect " + this.connectType + " socket failed");
        }
    }

    @Override
    public void run() {

        Log.i("BlueService", "BEGIN mConnectThread SocketType: " + this.connectType);
        setName("ConnectThread " + this.connectType);

        // An active device scan slows down a connection attempt, so discovery is stopped before
        // connecting.
        manager.bluetoothAdapter.cancelDiscovery();

        try {
            // A socket that could not be made counts as a failed first try.
            if (this.socket == null) {
                throw new IOException("Socket Type: " + this.connectType + " not created");
            }
            Log.e("BlueService", "hello   isconnected=" + this.socket.isConnected());
            // A socket that is already connected is used as is, without another connect().
            if (this.socket.isConnected()) {
                Log.d("BlueService", "connect is successful.......");
            } else {
                socket.connect();
                Log.d("BlueService", "For the first time the connection is successful ...");
            }
        } catch (IOException e) {
            try {
                // Pauses before the retry and then checks whether cancel ran in the meantime.
                Thread.sleep(800);
                // A cancelled attempt ends here; the canceller has reset the manager.
                if (cancelled) {
                    return;
                }
                if (this.socket != null) {
                    this.socket.close();
                }
                //第一次失败进行第二次的连接
                socket = device.createInsecureRfcommSocketToServiceRecord(BlueLinkManager.insecureUuid);
                this.socket.connect();
                Log.d("BlueService", "The second time the connection is successful....");
            } catch (IOException ce) {
                try {
                    Thread.sleep(800);
                    if (cancelled) {
                        return;
                    }
                    if (this.socket != null) {
                        this.socket.close();
                    }
                    //第二次失败进行第三次的连接
                    socket = device.createRfcommSocketToServiceRecord(BlueLinkManager.secureUuid);
                    this.socket.connect();
                    Log.d("BlueService", "The third time the connection is successful....");
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Log.e("BlueService", "Connection failed three times....");
                    // Reports failure and exits without the handover below.
                    manager.notifyConnectResult(device, 0);
                    return;
                } catch (InterruptedException e1) {
                    // An interrupt during the pause is only logged, and execution falls through to
                    // the handover, where the isConnected check reports failure code 0.
                    e1.printStackTrace();
                }
            } catch (InterruptedException e1) {
                // As in the inner catch, execution falls through to the handover, where the socket
                // is not connected and failure is reported.
                e1.printStackTrace();
            }
        }

        // Cleared before connected(), which otherwise cancels connectThread and closes this
        // freshly connected socket. cancel() is only called under the manager's lock, so a cancel
        // during the last try is seen here: its socket is closed and nothing is reported.
        synchronized (manager) {
            if (cancelled) {
                cancel();
                return;
            }
            this.manager.connectThread = null;
        }

        // A try that returned normally leaves a connected socket. Otherwise, for example after an
        // interrupted pause, failure code 0 is reported.
        if (this.socket != null && this.socket.isConnected()) {
            manager.connected(this.socket, this.device, this.connectType);
        } else {
            Log.d("BlueService", "The connection fails...");
            manager.notifyConnectResult(this.device, 0);
        }

    }

}
