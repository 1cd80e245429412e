/*
 * Wraps hidden Bluetooth methods, reached through reflection, for binding, connecting and
 * disconnecting A2DP and headset proxies and for removing a device's bond. Each such method looks
 * up the target by name with getDeclaredMethod, makes it accessible, invokes it on the given
 * object and returns the boolean it yields, logging the outcome. Most reflection failures are
 * caught and printed, which leaves the result false. One lazily created instance is shared, and it
 * keeps the context given when it was first created.
 */
package com.ralderel.blelight.util;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothHelper {

    /**
     * Created once in getInstance; later calls return it whatever context they pass.
     */
    private static BluetoothHelper instance = null;
    private Context context;
    private static BluetoothManager bluetoothManager = null;
    private DebugLog logger = null;

    private BluetoothHelper(Context context) {
        this.context = context;
        logger = new DebugLog("BluetoothUtil");
    }

    /**
     * The second check inside the lock means two threads that both pass the first check still
     * construct only one helper.
     */
    public static BluetoothHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothHelper.class){
                if (instance == null) {
                    instance = new BluetoothHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Prints the stack trace and returns null when no class has this name.
     */
    private Class loadClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * Asks the system for the default adapter on every call instead of caching it. On a device
     * without Bluetooth this returns null.
     */
    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean doBindA2dp(BluetoothA2dp a2dp) {
        boolean res = false;

        // Class.forName with this name yields the same class object as BluetoothA2dp.class.
        Class<BluetoothA2dp> _bluetoothA2dp = (Class<BluetoothA2dp>) loadClass("android.bluetooth.BluetoothA2dp");
        try {
            // getDeclaredMethod finds methods declared on this class, including non-public ones
            // but not inherited ones. setAccessible is what allows a non-public method to be
            // invoked.
            Method connect = _bluetoothA2dp.getDeclaredMethod("doBind");

            connect.setAccessible(true);
            // invoke returns an Object, which is cast to Boolean and unboxed. res becomes true
            // only when that value is true.
            boolean isBound = (boolean) connect.invoke(a2dp);

            if (isBound) {
                logger.error("doBind a2dp OK");
                res = true;
            } else {
                logger.error("doBind a2dp ERR");
                res = false;
            }
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
            return true;
        } catch (InvocationTargetException e) {
            // An exception thrown inside the invoked method arrives wrapped in
            // InvocationTargetException and leaves res false.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return res;
    }


    /**
     * Asks the A2DP proxy to connect to device through connect(BluetoothDevice). Returns true only
     * when that call returned true; the device name is logged either way.
     */
    public boolean connectA2dp(BluetoothA2dp a2dp, BluetoothDevice device) {
        boolean res = false;

        Class<BluetoothA2dp> _bluetoothA2dp = (Class<BluetoothA2dp>) loadClass("android.bluetooth.BluetoothA2dp");
        try {
            Method connect = _bluetoothA2dp.getDeclaredMethod("connect", BluetoothDevice.class);
            connect.setAccessible(true);
            boolean isConnected = (boolean) connect.invoke(a2dp, device);

            if (isConnected) {
                logger.error("A2DP conect OK   device=" + device.getName());
                res = true;
            } else {
                logger.error("A2DP connect ERR device=" + device.getName());
                res = false;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }


        return res;
    }

    /**
     * Calls removeBond on the device object itself, with no profile proxy involved. Returns what
     * that method returned, or false if any reflective step throws.
     */
    public boolean removeBond(BluetoothDevice device) {
        boolean res = false;

        Method m = null;
        try {
            m = BluetoothDevice.class.getDeclaredMethod("removeBond");
            m.setAccessible(true);
            boolean isRemoved = (boolean) m.invoke(device);
            if (isRemoved) {
                logger.error("removeBond OK device=" + device.getName());
                res = true;
            } else {
                logger.error("removeBond ERR device=" + device.getName());
                res = false;
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Follows the same steps as doBindA2dp, but takes BluetoothHeadset.class directly instead of
     * loading the class by name.
     */
    public boolean doBindHeadset(BluetoothHeadset mbluetoothHeadset) {
        boolean res = false;

        Class<BluetoothHeadset> clazz;
        clazz = BluetoothHeadset.class;
        try {

            Method connect = clazz.getDeclaredMethod("doBind");
            connect.setAccessible(true);
            boolean isBound = (boolean) connect.invoke(mbluetoothHeadset);
            if (isBound) {
                logger.error("doBind   Headset OK");
                res = true;
            } else {
                logger.error("doBind Headset ERR");
                res = false;
            }

        } catch (NoSuchMethodException e) {

            e.printStackTrace();
            return true;
        } catch (InvocationTargetException e) {


            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Invokes the headset proxy's connect(BluetoothDevice). The device name is read only for the
     * log message after the call returns.
     */
    public boolean connectHeadset(BluetoothHeadset mbluetoothHeadset, BluetoothDevice mBluetoothDevice) {
        boolean res = false;

        Class<BluetoothHeadset> clazz;
        clazz = BluetoothHeadset.class;
        Method connect = null;
        try {
            connect = clazz.getDeclaredMethod("connect", BluetoothDevice.class);
            connect.setAccessible(true);
            boolean isConnected = (boolean) connect.invoke(mbluetoothHeadset, mBluetoothDevice);

            if (isConnected) {
                logger.error("Headset conect OK   device=" + mBluetoothDevice.getName());
                res = true;
            } else {
                logger.error("Headset connect ERR device=" + mBluetoothDevice.getName());
                res = false;
            }
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;

    }


    /**
     * Counterpart of connectA2dp using disconnect(BluetoothDevice); it returns true only when that
     * call returned true.
     */
    public boolean disconnectA2dp(BluetoothA2dp a2dp, BluetoothDevice bluetoothDevice) {


        boolean res = false;

        Class<BluetoothA2dp> _bluetoothA2dp = (Class<BluetoothA2dp>) loadClass("android.bluetooth.BluetoothA2dp");

        Method disconnect = null;
        try {
            disconnect = _bluetoothA2dp.getDeclaredMethod("disconnect", BluetoothDevice.class);
            disconnect.setAccessible(true);
            // Any of the three caught exceptions skips the logging below and returns false.
            boolean isDisConnected = (boolean) disconnect.invoke(a2dp, bluetoothDevice);
            if (isDisConnected) {
                logger.error("A2DP disconect OK device=" + bluetoothDevice.getName());
                res = true;
            } else {
                logger.error("A2DP disconect ERR device=" + bluetoothDevice.getName());
                res = false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Headset counterpart of disconnectA2dp, which looks up disconnect(BluetoothDevice) on
     * BluetoothHeadset.class.
     */
    public boolean disconnectHeadset(BluetoothHeadset mbluetoothHeadset, BluetoothDevice bluetoothDevice) {
        boolean res = false;

        Class<BluetoothHeadset> clazz;
        clazz = BluetoothHeadset.class;
        try {
            Method connect = clazz.getDeclaredMethod("disconnect", BluetoothDevice.class);
            connect.setAccessible(true);
            // As in the other methods, the boolean comes straight from the invoked method, and res
            // keeps its false default if a reflective step throws.
            boolean isDisConnect = (boolean) connect.invoke(mbluetoothHeadset, bluetoothDevice);
            if (isDisConnect) {
                logger.error("Headset disconect OK   device=" + bluetoothDevice.getName());
                res = true;
            } else {
                logger.error("Headset disconnect ERR device=" + bluetoothDevice.getName());
                res = false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return res;
    }
}
