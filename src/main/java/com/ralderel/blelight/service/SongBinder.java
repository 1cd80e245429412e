/*
 * Binder for bound clients; getService returns the SongService given at construction.
 */
package com.ralderel.blelight.service;

import android.os.Binder;

public class SongBinder extends Binder {
    final SongService service;

    public SongBinder(SongService service) {
        this.service = service;
    }

    public SongService getService() {
        return service;
    }
}
