/*
 * Callbacks for a song list being reset to a length and for each added song.
 */
package com.ralderel.blelight.listener;

import com.ralderel.blelight.model.Song;

public interface SongListListener {
    public void onListReset(int len);

    public void onSongAdded(Song song);
}
