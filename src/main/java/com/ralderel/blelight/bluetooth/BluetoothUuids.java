package com.ralderel.blelight.bluetooth;

import java.util.UUID;

/**
 * Holds UUID constants; fields of an interface are implicitly public, static and final.
 */
public interface BluetoothUuids {
    /** Bluetooth Serial Port Profile UUID. */
    UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
}
