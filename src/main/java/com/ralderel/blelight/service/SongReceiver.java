/*
 * Turns play-control broadcasts into SongService calls. Play, pause and stop first check whether
 * the current song is prepared.
 */
package com.ralderel.blelight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SongReceiver extends BroadcastReceiver {
    final SongService service;

    SongReceiver(SongService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action, like unknown actions, change nothing.
        if (action == null) return;

        switch (action) {
            case "com.ralderel.action.play.item":
                // A missing position extra defaults to 0.
                int position = intent.getIntExtra("position", 0);
                service.play(position);
                break;
            case "com.ralderel.action.play":
                // A current song with getPrepared() == 1 is resumed with play(). Otherwise
                // play(currentPosition) is called, which also covers a null current song.
                if (service.currentSong != null && service.currentSong.getPrepared() == 1) {
                    service.play();
                } else {
                    service.play(service.currentPosition);
                }
                break;
            case "com.ralderel.action.play.next":
                service.playNext();
                break;
            case "com.ralderel.action.play.previous":
                service.playPrevious();
                break;
            case "com.ralderel.action.play.pause":
                // Pause and stop do nothing unless the current song is prepared.
                if (service.currentSong != null && service.currentSong.getPrepared() == 1) {
                    service.pause();
                }
                break;
            case "com.ralderel.action.stop":
                if (service.currentSong != null && service.currentSong.getPrepared() == 1) {
                    service.stop();
                }
                break;
        }
    }
}
