/*
 * Holds one Bluetooth lamp's id, name, MAC address, online flag and on/off flag, and flattens them
 * into an Android Parcel so the object can be passed between components. writeToParcel writes the
 * five fields in a fixed order, the package-private Parcel constructor reads them back in that
 * same order, and BleLightCreator, exposed as CREATOR, calls that constructor.
 */
package com.ralderel.blelight.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙灯
 */
public class BleLight implements Parcelable {
    private int lightId;
    private String name;
    private String mac;
    private int online;
    private int onOff;


    public BleLight() {

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, string, string, int,
     * int); changing one side without the other misaligns every field after the change.
     */
    BleLight(Parcel source) {
        this.lightId = source.readInt();
        this.name = source.readString();
        this.mac = source.readString();
        this.online = source.readInt();
        this.onOff = source.readInt();

    }

    public int getLightId() {
        return lightId;
    }

    public void setLightId(int lightId) {
        this.lightId = lightId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getName() {
        return name;
    }


    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public int getOnline() {
        return online;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    public int getOnOff() {
        return onOff;
    }

    @Override
    public String toString() {
        return "BleLight{" +
                "_id=" + lightId +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", online=" + online +
                ", onof=" + onOff +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lightId);
        dest.writeString(this.name);
        dest.writeString(this.mac);
        dest.writeInt(this.online);
        dest.writeInt(this.onOff);
    }

    /**
     * The Parcel machinery finds this public static field by its name, so it must stay named
     * CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new BleLightCreator();
}
