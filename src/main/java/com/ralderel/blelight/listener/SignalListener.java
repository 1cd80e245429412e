/*
 * Callback receiving updated signal and voltage values as plain integers.
 */
package com.ralderel.blelight.listener;

public interface SignalListener {
    void SignalChange(int signal);

    void VoltageChange(int Voltage);
}
