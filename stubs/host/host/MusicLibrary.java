/*
 * Answers MediaStore audio queries from four fixed entries and registers each entry's duration
 * with Robolectric's MediaPlayer shadow so their URIs can be prepared.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the phone's music library, which Robolectric does not fill: a provider under
 * MediaStore's authority that answers audio queries from a few entries, and the media info
 * Robolectric's MediaPlayer needs to prepare and play each of them.
 */
public class MusicLibrary extends ContentProvider {
    /** _id, title, artist, duration in ms, album id, is_music */
    public static final Object[][] ENTRIES = {
            {11L, "Morning Light", "Anna Berg", 185000L, 3L, 1},
            {12L, "River Song", "Tom Lind", 242000L, 3L, 1},
            {13L, "Ring Ring", "Phone", 3000L, 0L, 0},
            {14L, "Night Drive", "Kai Moss", 201000L, 4L, 1},
    };

    public static void install(Context context) {
        Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);
        for (Object[] entry : ENTRIES) {
            Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + entry[0]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                    new ShadowMediaPlayer.MediaInfo((int) (long) (Long) entry[3], 0));
        }
    }

    /**
     * Unlike MediaStore, this query ignores the URI, selection, arguments and sort order, and
     * returns every entry.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] entry : ENTRIES) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(entry, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(Object[] entry, String column) {
        switch (column) {
            case MediaStore.Audio.Media._ID:
                return entry[0];
            case MediaStore.Audio.Media.TITLE:
                return entry[1];
            case MediaStore.Audio.Media.ARTIST:
                return entry[2];
            case MediaStore.Audio.Media.DURATION:
                return entry[3];
            case MediaStore.Audio.Media.ALBUM_ID:
                return entry[4];
            case MediaStore.Audio.Media.IS_MUSIC:
                return entry[5];
            case MediaStore.Audio.Media.DATA:
                return "/sdcard/Music/" + entry[1] + ".mp3";
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
