/*
 * Callback told whether playback is now playing (true) or not.
 */
package com.ralderel.blelight.listener;

public interface PlayStatusListener {
    public void changPlayStatus(boolean isPlay);
}
