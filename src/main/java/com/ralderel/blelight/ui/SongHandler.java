/*
 * Applies song-list changes on the looper it was built with. Message 0 empties the owner's songs
 * and message 1 appends the Song in obj. Either way the owner's adapter is refreshed afterwards.
 */
package com.ralderel.blelight.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralderel.blelight.model.Song;

class SongHandler extends Handler {
    final PlayerFragment owner;

    SongHandler(PlayerFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                owner.songs.clear();
                owner.refreshList();
                break;
            case 1:
                Song song = (Song) msg.obj;
                owner.songs.add(song);

                owner.refreshList();
                break;
        }
    }
}
