/*
 * Binds SongService under Robolectric and checks its playback controls. Media button broadcasts
 * act only on key-up and cover play, next, previous, pause and play/pause. A becoming-noisy
 * broadcast pauses playback. Transient focus loss pauses, focus gain resumes only while Bluetooth
 * A2DP is on, and full loss pauses and abandons focus. The last test checks recovery from songs
 * that fail to open or fail mid-play. Songs are chosen by list position, and song() maps positions
 * 0 and 1 to media store ids 11 and 12.
 */
package com.ralderel.blelight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.ralderel.blelight.LampFixture;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import host.Phone;

public class SongServiceTest extends LampFixture {

    private SongService bind() {
        // A one-element array lets the anonymous connection hand the bound service back; it stays
        // null if the service never connects.
        SongService[] bound = new SongService[1];
        app.bindService(new Intent(app, SongService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((SongBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Binding is delivered on the main looper, so the looper must be idled before bound[0] is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    /**
     * Broadcasts one media button KeyEvent, then idles the main looper so the receiver has run
     * before the caller checks.
     */
    private void key(int action, int code) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaButtons() throws Exception {
        SongService service = bind();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        // Key-down alone does not start playback.
        assertFalse(service.isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(Phone.await(service::isPlaying));
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        // NEXT moves from position 0 to 1 and keeps playing; PREVIOUS below goes back to 0.
        assertTrue(Phone.await(() -> service.getCurrentPosition() == 1 && service.isPlaying()));
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertTrue(Phone.await(() -> service.getCurrentPosition() == 0 && service.isPlaying()));
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(Phone.await(() -> !service.isPlaying()));
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Phone.await(service::isPlaying));
        // The becoming-noisy broadcast, sent when audio is about to move to the built-in speaker,
        // must pause playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(Phone.await(() -> !service.isPlaying()));
    }

    @Test
    public void audioFocus() throws Exception {
        SongService service = bind();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        service.play(0);
        assertTrue(Phone.await(service::isPlaying));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        // gain resumes only with A2DP on
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The 100 ms wait and looper run let a late resume show before the test asserts that none
        // happened.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
        audio.setBluetoothA2dpOn(true);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(Phone.await(service::isPlaying));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        // Full loss also abandons focus, and the service itself is the listener it abandons.
        assertEquals(service, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    private DataSource song(long id) {
        // ShadowMediaPlayer matches data sources by this key: the media store audio URI with the
        // id appended.
        return DataSource.toDataSource(app, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id));
    }

    @Test
    public void brokenSongsLeaveThePlayerWorking() throws Exception {
        SongService service = bind();
        // as on a phone, a player refuses calls in a state that does not take them
        shadowOf(service.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // the first song's file is gone: it does not play, and nothing breaks
        ShadowMediaPlayer.addException(song(11), new IOException("no file"));
        service.play(0);
        assertFalse(service.isPlaying());
        // the second fails a second into playing; the third still plays
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(242000, 0);
        broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(song(12), broken);
        service.play(1);
        assertTrue(Phone.await(service::isPlaying));
        // Running the looper for 1500 ms carries playback past the error at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(service.isPlaying());
        // Starting position 2 after the error shows that the service still has a player that
        // works.
        service.play(2);
        assertTrue(Phone.await(service::isPlaying));
    }
}
