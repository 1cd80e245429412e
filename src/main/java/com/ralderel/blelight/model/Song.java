/*
 * Describes one song for playback: its media store id, title, artist, duration, album id, and its
 * playing, buffered and progress state, and writes these to and reads them from a Parcel.
 * formatTime treats duration and progress as milliseconds and turns them into mm:ss text for
 * getDurationText and getProgressText. SongCreator, exposed as CREATOR, calls the Parcel
 * constructor.
 */
package com.ralderel.blelight.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌曲实体类
 */
public class Song implements Parcelable {

    private long songId;            //歌曲的Id，这样就可以通过这个ID获取歌曲的URL
    private String title;           //歌曲名
    private String artist;          //歌手名
    private long duration;          //总时长
    private int prepared;           //是否已缓冲

    private long progress;          //播放的进度
    private long albumId;           //专辑Id
    private int playing;            //是否在播放

    public Song() {

    }

    /**
     * Leaves duration and albumId at 0; SongService uses this constructor for its placeholder song
     * with id -1.
     */
    public Song(long songId, String title, String artist, int playing, int prepared, long progress) {
        this.songId = songId;
        this.title = title;
        this.artist = artist;
        this.playing = playing;
        this.prepared = prepared;
        this.progress = progress;
    }


    /**
     * Reads must mirror writeToParcel exactly: long, string, long, long, string, int, int, long.
     * Note that artist comes after albumId here, not after title as in the field list.
     */
    Song(Parcel source) {

        this.songId = source.readLong();
        this.title = source.readString();
        this.duration = source.readLong();
        this.albumId = source.readLong();
        this.artist = source.readString();
        this.playing = source.readInt();
        this.prepared = source.readInt();
        this.progress = source.readLong();


    }

    /**
     * Integer division truncates to whole seconds before splitting into minutes and seconds, so
     * 185500 gives 185 s and "03:05". Minutes are not capped at 59: 3725000 gives 3725 s, 62
     * minutes and 5 seconds, "62:05".
     */
    private String formatTime(long position) {
        long total = position / 1000;
        int minute = (int) (total / 60);
        int second = (int) (total % 60);
        return String.format("%02d:%02d", minute, second);
    }

    public long getSongId() {
        return songId;
    }

    public void setPlaying(int playing) {

        this.playing = playing;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setPrepared(int prepared) {
        this.prepared = prepared;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurationText() {
        return formatTime(this.duration);
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public int getPlaying() {
        return playing;
    }

    public int getPrepared() {
        return prepared;
    }

    public long getProgress() {
        return progress;
    }

    public String getProgressText() {
        return formatTime(this.progress);
    }


    @Override
    public String toString() {
        return "Song{" +
                "_id=" + songId +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", album_id=" + albumId +
                ", artist='" + artist + '\'' +
                ", isPlay=" + playing +
                ", isPrepare=" + prepared +
                ", progress=" + progress +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.songId);
        dest.writeString(this.title);
        dest.writeLong(this.duration);
        dest.writeLong(this.albumId);
        dest.writeString(this.artist);
        dest.writeInt(this.playing);
        dest.writeInt(this.prepared);
        dest.writeLong(this.progress);

    }

    /**
     * Must stay a public static field named CREATOR for the Parcel machinery to find it.
     */
    public static final Parcelable.Creator CREATOR = new SongCreator();
}
