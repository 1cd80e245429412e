/*
 * Callback handed a timer value as a string.
 */
package com.ralderel.blelight.listener;

public interface TimerListener {
    void getTimer(String timer);
}
