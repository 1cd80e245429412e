/*
 * Rebuilds BleLight objects from a Parcel through BleLight's package-private constructor and sizes
 * arrays of them for BleLight.CREATOR.
 */
package com.ralderel.blelight.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙灯的构造器
 */
final class BleLightCreator implements Parcelable.Creator {
    @Override
    public BleLight createFromParcel(Parcel source) {
        return new BleLight(source);
    }

    @Override
    public BleLight[] newArray( int size) {
        return new BleLight[size];
    }
}
