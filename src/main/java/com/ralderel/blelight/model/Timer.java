/*
 * Plain holder for an icon number, a title, a display string and an icon-switch value, with a
 * getter and setter for each and a toString that prints all four.
 */
package com.ralderel.blelight.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Timer implements Parcelable {

    private int icon;
    private String title;
    private String show;
    private int iconSwitch;

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setIconSwitch(int iconSwitch) {
        this.iconSwitch = iconSwitch;
    }

    public String getShow() {
        return this.show;
    }

    public int getIconSwitch() {
        return this.iconSwitch;
    }

    /**
     * Returns 0 because the object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints iconSwitch under the label icon_switch, so log searches should use that spelling.
     */
    @Override
    public String toString() {
        return "Timer{" +
                "icon=" + icon +
                ", title='" + title + '\'' +
                ", show='" + show + '\'' +
                ", icon_switch=" + iconSwitch +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


    }
}
