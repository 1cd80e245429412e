/*
 * Plays a song through the service's MediaPlayer as an AsyncTask. doInBackground starts playback
 * and keeps the song. If that succeeds, onPostExecute tells the play-status and song-change
 * listeners.
 */
package com.ralderel.blelight.service;

import android.os.AsyncTask;

import com.ralderel.blelight.model.Song;

public class PlaySongTask extends AsyncTask<Song, Integer, Boolean> {
    private Song song;
    final SongService service;

    public PlaySongTask(SongService service) {
        this.service = service;
    }

    /**
     * Returns false when the service has no MediaPlayer, and then no listener fires. Otherwise it
     * keeps the song for handleResult.
     */
    private boolean startPlayback(Song song) {
        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();//开始播放
            setSong(song);
            service.setCurrentSongIsPlay(1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first song passed to execute is used.
     */
    protected Boolean playInBackground(Song... song) {
        if (startPlayback(song[0])) {
            service.debugUtil.log("");
            return true;
        } else {
            return false;
        }
    }

    public void setSong(Song song) {
        this.song = song;
    }

    protected void handleResult(Boolean b) {
        super.onPostExecute(b);

        if (b) {
            if (service.playStatusChangeListener != null) {
                service.playStatusChangeListener.changPlayStatus(true);
            }
            if (service.oneSongChangeListener != null) {
                service.oneSongChangeListener.oneSongChange(song);
            }

        }
    }

    @Override
    protected Boolean doInBackground(Song... songs) {
        return playInBackground(songs);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }
}
