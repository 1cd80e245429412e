/*
 * Process-wide singleton that manages one Bluetooth RFCOMM link to a lamp and the listeners that
 * hear about it. connect starts a ConnectThread on a cached thread pool and sets the state to 1.
 * When the socket opens, ConnectThread calls connected, which replaces any running ConnectedThread
 * and sets the state to 2. Failures and timeouts come back through notifyConnectResult, which
 * resets the state to 0. sendData writes only in state 2, and stop tears both threads down. State
 * changes go through the instance lock, which ConnectThread also takes before handing over its
 * socket.
 */
package com.ralderel.blelight.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralderel.blelight.bluetooth.BluetoothUuids;
import com.ralderel.blelight.listener.ConnectCallback;
import com.ralderel.blelight.listener.LightStateListener;
import com.ralderel.blelight.listener.PlayStatusListener;
import com.ralderel.blelight.listener.SignalListener;
import com.ralderel.blelight.listener.SongChangeListener;
import com.ralderel.blelight.listener.SongListListener;
import com.ralderel.blelight.listener.TimerListener;
import com.ralderel.blelight.model.Song;
import com.ralderel.blelight.util.BluetoothHelper;
import com.ralderel.blelight.util.DebugLog;
import com.ralderel.blelight.util.LightDatabase;
import com.ralderel.swalle.blelight.R;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙连接管理类
 */
public class BlueLinkManager implements BluetoothUuids {
    /**
     * Secure and insecure sockets both use the same SPP UUID from BluetoothUuids.
     */
    static final UUID secureUuid = BluetoothUuids.SPP_UUID;
    static final UUID insecureUuid = BluetoothUuids.SPP_UUID;


    SongChangeListener songChangeListener;
    PlayStatusListener playStatusListener;
    TimerListener statusListener;
    SignalListener stateListener;
    LightStateListener deviceListener;
    SongListListener dataListener;
    ConnectCallback connectListener;
    private Song currentSong;
    private LightDatabase dbUtil = null;
    private BluetoothHelper bluetoothHelper = null;
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile BlueLinkManager instance = null;
    private int flag = 0;
    /**
     * Mirrors the play flag last reported by the device in onPlayStatusReceived.
     */
    private boolean tfPlaying = false;
    private int mode = 0;
    private String deviceModel = "A1";

    private String appInfo = "";
    private String firmwareVersion = "V1.0";

    DebugLog logger = null;
    AudioManager audioManager = null;
    private Context context = null;
    BluetoothAdapter bluetoothAdapter;

    /**
     * 1 while a ConnectThread attempt is running, 2 once connected puts a ConnectedThread on the
     * socket, 0 otherwise. Every read and write happens under this object's lock.
     */
    private int state;
    private ExecutorService executor;
    ConnectThread connectThread;
    private ConnectedThread connectedThread;

    /**
     * Bound to the looper of the thread that first calls getInstance, so that first call must come
     * from a thread that has a Looper, such as the main thread.
     */
    Handler handler = null;   //用于socket建立连接的超时处理

    private BlueLinkManager(Context context) {
        this.context = context;
        bluetoothHelper = BluetoothHelper.getInstance(this.context);
        bluetoothAdapter = bluetoothHelper.getAdapter();
        state = 0;
        dbUtil = LightDatabase.getInstance(context);
        executor = Executors.newCachedThreadPool();
        logger = new DebugLog("BlueService");
        appInfo = context.getString(R.string.app_info);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        handler = new ConnectHandler(this, Looper.myLooper());  //用于socket建立连接的超时处理

    }

    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static BlueLinkManager getInstance(Context context) {
        // Only the first call's context is used; later calls ignore their argument and return the
        // existing instance.
        if (instance == null) {
            synchronized (BlueLinkManager.class) {
                if (instance == null) {
                    instance = new BlueLinkManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * device is the lamp of the attempt or link, also where no socket could be made. Callers here
     * pass code 0 for failure or timeout.
     */
    void notifyConnectResult(BluetoothDevice device, int code) {
        // The code goes to the listener unchanged. Only code 2 also marks the lamp offline (0) in
        // the database by its MAC address.
        if (null != this.connectListener) {
            connectListener.onConnectStatus(device.getAddress(), code);
        }
        if (2 == code) {
            dbUtil.updateOnline(device.getAddress(), 0);
        }
        // Returning to 0 is what lets a later connect start, since connect refuses while the state
        // is 1.
        setState(0);
    }

    /**
     * 更改连接状态
     *
     * @param newState
     */
    private synchronized void setState(int newState) {
        Log.d("BlueService", "setState() " + this.state + " -> " + newState);
        this.state = newState;

    }


    /**
     * 解析设备返回的播放状态
     */
    final void onPlayStatusReceived(String cmd) {
        // Reads the two hex characters at positions 12 and 13 as the play flag. "01" there means
        // playing; any other value, such as "00" or "0A", counts as stopped. cmd must be at least
        // 14 characters long and those two characters must be valid hex, or substring or parseInt
        // throws.
        int isPlay = Integer.parseInt(cmd.substring(12, 14), 16);//获得播放控制的信号
        if (1 == isPlay) {
            if (this.playStatusListener != null) {
                this.playStatusListener.changPlayStatus(true);
                // The cached song's flag changes only while a play-status listener is registered.
                if (currentSong != null) {
                    currentSong.setPlaying(1);
                }
            }
            // The TF card counts as playing while the reported status is 1.
            setTFPlaying(true);
        } else {

            if (this.playStatusListener != null) {
                this.playStatusListener.changPlayStatus(false);
                if (currentSong != null) {
                    currentSong.setPlaying(0);
                }
            }
            setTFPlaying(false);
        }
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * 只是建立蓝牙链接的一个线程
     *
     * @param device
     * @param secure
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        // Refuses a new attempt while one is running (state 1). From state 0 or 2 it goes ahead
        // and first closes any open link, so only one ConnectedThread exists.
        if (state != 1) {
            Log.i("BlueService", "connect to: address----->" + device.getAddress() + " name=" + device.getName());
            // Cancel any thread attempting to make a connection
            if (state == 1) {
                if (connectThread != null) {
                    connectThread.cancel();
                    connectThread = null;
                }
            }
            // Cancel any thread currently running a connection
            if (connectedThread != null) {
                connectedThread.close();
                connectedThread = null;
            }

            // Start the thread to connect with the given device
            connectThread = new ConnectThread(this, device, secure);
            executor.execute(connectThread);
            // The state is set after the task is queued but still under the lock. ConnectThread
            // synchronizes on this manager before its handover, so it cannot clear connectThread
            // or call connected until this method returns.
            setState(1);
            if (getState() == 1) {
                if (connectListener != null) {
                    // Code 3 tells the listener that an attempt has started.
                    connectListener.onConnectStatus(device.getAddress(), 3);
                }
            }


        } else {
            Log.i("BlueService", "  Unable to connect because is the connection status");
        }
    }


    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param socket     The BluetoothSocket on which the connection was made
     * @param device     The BluetoothDevice that has been connected
     * @param socketType The type of socket connected (Secure/Insecure)
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, String socketType) {
        // ConnectThread clears connectThread under the lock before calling this, so the cancel
        // branch does not close the socket being handed over. Any previous ConnectedThread is
        // closed, a new one is started on the socket, and the state becomes 2.
        Log.d("BlueService", "connected, Socket Type: " + socketType);

        // Cancel the connect thread,结束连接线程
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.close();
            connectedThread = null;
        }

        //Start the thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(this, socket, socketType);
        executor.execute(connectedThread);

        setState(2);
    }

    public void setDataListener(SongListListener l) {
        this.dataListener = l;
    }

    public void setConnectListener(ConnectCallback l) {
        this.connectListener = l;
    }

    public void setDeviceListener(LightStateListener l) {
        this.deviceListener = l;
    }


    public void setSongChangeListener(SongChangeListener l) {
        this.songChangeListener = l;
    }

    public void setPlayStatusListener(PlayStatusListener l) {
        this.playStatusListener = l;
    }

    public void setStatusListener(TimerListener l) {
        this.statusListener = l;
    }

    public void setStateListener(SignalListener l) {
        this.stateListener = l;
    }

    public void setCurrentSong(Song song) {
        this.currentSong = song;
    }

    public void setFirmwareVersion(String version) {
        this.firmwareVersion = version;
    }

    public void setTFPlaying(boolean isPlaying) {
        this.tfPlaying = isPlaying;
    }

    /**
     * Bytes are dropped silently unless the state is 2. The write runs while the lock is still
     * held, so stop, connect and connected wait until it finishes, and a slow write blocks them.
     */
    public void sendData(byte[] cmd) {
        synchronized (this) {
            ConnectedThread r;
            synchronized (this) {
                if (state != 2)
                    return;
                r = connectedThread;
            }
            r.write(cmd);
        }
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public int getMode() {
        return mode;
    }

    public boolean isTFPlaying() {
        return this.tfPlaying;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    /**
     * Return the current connection state.
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * Stop all threads
     */
    public synchronized void stop() {
        // Cancels a running attempt and closes the link, leaving the state at 0 so that a later
        // connect is accepted.
        Log.d("BlueService", "stop");

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.close();
            connectedThread = null;
        }
        setState(0);
    }


}
