/*
 * Callback that gets the new on/off state, 0 or 1, from LightAdapter.
 */
package com.ralderel.blelight.adapter;

public interface OnOnOffChangeListener {
    public void onofChange(byte onoff);

}
