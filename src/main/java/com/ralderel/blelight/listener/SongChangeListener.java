/*
 * Callback handed the Song each time a single song changes.
 */
package com.ralderel.blelight.listener;

import com.ralderel.blelight.model.Song;

public interface SongChangeListener {

    void oneSongChange(final Song song);
}
