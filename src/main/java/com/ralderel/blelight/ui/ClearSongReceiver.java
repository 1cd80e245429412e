package com.ralderel.blelight.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Clears the TF song list on "clear_song", through the fragment's handler (what 0).
 */
class ClearSongReceiver extends BroadcastReceiver {
    final PlayerFragment owner;

    ClearSongReceiver(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.handler.obtainMessage(0).sendToTarget();
    }
}
