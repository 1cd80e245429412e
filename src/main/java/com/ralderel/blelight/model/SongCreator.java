/*
 * Rebuilds Song objects from a Parcel through Song's package-private constructor and sizes arrays
 * of them for Song.CREATOR.
 */
package com.ralderel.blelight.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装歌曲信息的构造器
 */
final class SongCreator implements Parcelable.Creator {
    @Override
    public Song createFromParcel(Parcel source) {
        return new Song(source);
    }

    @Override
    public Song[] newArray(int size) {
        return new Song[size];
    }
}
