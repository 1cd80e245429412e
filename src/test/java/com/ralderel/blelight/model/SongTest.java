/*
 * Checks that Song formats milliseconds as mm:ss. 125500 gives 02:05 with the half second dropped,
 * and 3725000 gives 62:05 with no hour field.
 */
package com.ralderel.blelight.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SongTest {

    @Test
    public void timeTextDropsPartSecondsAndKeepsMinutesPastAnHour() {
        Song song = new Song(1, "t", "a", 0, 0, 125500L);
        song.setDuration(3725000L);
        assertEquals("02:05", song.getProgressText());
        assertEquals("62:05", song.getDurationText());
    }
}
