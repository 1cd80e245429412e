/*
 * Tests SongPlayerActivity with a connected simulated lamp. Page 0 plays phone music through
 * songService, and the test checks the title, times and play icon. Page 1 lists the lamp's TF-card
 * songs, and each control there is checked by the frame it sends to the lamp. The last test feeds
 * now-playing reports from the lamp to both ColorPaletteActivity and the player. Main-looper time
 * is advanced with idleFor to move the progress display, while Phone.await covers work done on
 * other threads.
 */
package com.ralderel.blelight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.blelight.LampFixture;
import com.ralderel.blelight.ui.PlayerFragment;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.swalle.blelight.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.MusicLibrary;
import host.Phone;

public class SongPlayerActivityTest extends LampFixture {

    /**
     * Connects first, then settles after setup so the lamp's answers to the screen's start-up
     * requests are in.
     */
    private SongPlayerActivity open() throws Exception {
        startConnected();
        SongPlayerActivity player = Robolectric.buildActivity(SongPlayerActivity.class).setup().get();
        settle();
        return player;
    }

    /**
     * instantiateItem on a FragmentPagerAdapter returns the fragment already added for that
     * position, so this reads the list that is on screen.
     */
    private static ListView page(SongPlayerActivity player, int index) {
        ViewPager pager = player.findViewById(R.id.musicPager);
        return (ListView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).instantiateItem(pager, index)).getView().findViewById(R.id.lv_music);
    }

    private static int playIcon(SongPlayerActivity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Building the row with a null convertView reads any position, even one that is not currently
     * laid out.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    @Test
    public void phoneMusic() throws Exception {
        SongPlayerActivity player = open();
        ListView songs = page(player, 0);
        // music only: the ringtone is left out
        assertEquals(3, songs.getAdapter().getCount());
        assertEquals(MusicLibrary.ENTRIES[1][1], title(songs, 1));
        swipe(songs, 50, 50, songs.getChildAt(1).getTop() + 5);
        // the player starts on a worker thread; the screen follows on the main one
        assertTrue(Phone.await(() -> player.songService.isPlaying()
                && MusicLibrary.ENTRIES[1][1].equals(player.tv_musicName.getText().toString())));
        assertEquals("04:02", player.tv_music_fullTime.getText().toString());
        assertEquals(R.mipmap.play_icon, playIcon(player));
        // The display shows progress / 1000 + 1, so 2.5 s in shows "00:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:03", player.tv_musicStatusTime.getText().toString());
        // a second a tick: 8.5 s on it shows the ninth second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("00:09", player.tv_musicStatusTime.getText().toString());

        player.findViewById(R.id.iv_play).performClick();
        // Pausing switches the icon from play_icon to stop_icon.
        assertTrue(Phone.await(() -> !player.songService.isPlaying() && playIcon(player) == R.mipmap.stop_icon));
        player.findViewById(R.id.iv_next).performClick();
        assertTrue(Phone.await(() -> MusicLibrary.ENTRIES[3][1].equals(player.tv_musicName.getText().toString())));
        // next after the last wraps to the first; previous goes back
        player.findViewById(R.id.iv_next).performClick();
        assertTrue(Phone.await(() -> MusicLibrary.ENTRIES[0][1].equals(player.tv_musicName.getText().toString())));
        player.findViewById(R.id.iv_previous).performClick();
        assertTrue(Phone.await(() -> MusicLibrary.ENTRIES[3][1].equals(player.tv_musicName.getText().toString())));

        // With the song list emptied, play only reports that there is no music.
        player.songService.songs.clear();
        player.findViewById(R.id.iv_play).performClick();
        assertEquals(string(R.string.music_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackShowsTheTimeReached() throws Exception {
        startConnected();
        ActivityController<SongPlayerActivity> controller = Robolectric.buildActivity(SongPlayerActivity.class).setup();
        SongPlayerActivity player = controller.get();
        settle();
        ListView songs = page(player, 0);
        swipe(songs, 50, 50, songs.getChildAt(0).getTop() + 5);
        assertTrue(Phone.await(() -> "00:01".equals(player.tv_musicStatusTime.getText().toString())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // the song plays on while the screen is left
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The resumed screen re-reads the position from the service. A progress of 22600 ms, for
        // example, shows "00:23".
        assertEquals(String.format("00:%02d", player.songService.getProgress() / 1000 + 1),
                player.tv_musicStatusTime.getText().toString());
    }

    @Test
    public void tfCardMusic() throws Exception {
        SongPlayerActivity player = open();
        ViewPager pager = player.findViewById(R.id.musicPager);
        // The default lamp model gets the phone page and the TF-card page.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Switching to page 1 puts the lamp in mode 3 and asks for the first batch of TF songs.
        assertTrue(lampGot(LightCommands.buildExtendedCommand((byte) 3)));
        assertTrue(lampGot(LightCommands.buildTimerCommand(new byte[]{1, 0, 0x0D, 0})));
        ListView songs = page(player, 1);
        assertTrue(Phone.await(() -> songs.getAdapter().getCount() >= 3));
        assertEquals("Summer Rain", title(songs, 0));
        assertEquals("Paper Boats", title(songs, 2));
        assertEquals(3, link().getMode());

        songs.performItemClick(songs.getChildAt(1), 1, 1);
        // Tapping position 1 sends the address frame for 2, one more than the position.
        assertTrue(lampGot(LightCommands.buildAddressCommand(2)));
        settle();
        int count = songs.getAdapter().getCount();
        // scrolled to the end
        songs.setSelection(count - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(count - 1, songs.getLastVisiblePosition());
        ((PlayerFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, 1)).onScrollStateChanged(songs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next request starts one past the loaded count. With 13 rows loaded, for example, the
        // frame is {14, 0, 24, 0}.
        assertTrue(lampGot(LightCommands.buildTimerCommand(new byte[]{(byte) (count + 1), 0, (byte) (count + 11), 0})));

        // On this page each control works through a frame to the lamp: previous sends lock 0, next
        // sends lock 1 and play sends switch false.
        player.findViewById(R.id.iv_previous).performClick();
        assertTrue(lampGot(LightCommands.buildLockCommand((byte) 0)));
        player.findViewById(R.id.iv_next).performClick();
        assertTrue(lampGot(LightCommands.buildLockCommand((byte) 1)));
        player.findViewById(R.id.iv_play).performClick();
        assertTrue(lampGot(LightCommands.buildSwitchCommand(false)));

        settle();
        pager.setCurrentItem(0);
        // Going back to page 0 sends extended 0 and empties the TF list.
        assertTrue(lampGot(LightCommands.buildExtendedCommand((byte) 0)));
        assertTrue(Phone.await(() -> songs.getAdapter().getCount() == 0));
    }

    @Test
    public void otherModelsHaveOnePage() throws Exception {
        // Model "B2" gets only the phone page.
        lamp.model = "B2";
        SongPlayerActivity player = open();
        assertEquals(1, ((ViewPager) player.findViewById(R.id.musicPager)).getAdapter().getCount());
    }

    @Test
    public void nowPlayingFromTheLamp() throws Exception {
        // In play mode 3, song reports from the lamp set the title and artist on the palette
        // screen.
        lamp.playMode = 3;
        startConnected();
        ColorPaletteActivity palette = Robolectric.buildActivity(ColorPaletteActivity.class).setup().get();
        settle();
        lamp.reportSong(2);
        assertTrue(Phone.await(() -> "Blue Hour".equals(palette.tv_color_music_name.getText().toString())));
        assertEquals("Max Ray", palette.tv_color_music_artist.getText().toString());

        SongPlayerActivity player = Robolectric.buildActivity(SongPlayerActivity.class).setup().get();
        settle();
        // A player opened later starts from the song already reported, then follows new song and
        // play-status reports.
        assertEquals("Blue Hour", player.tv_musicName.getText().toString());
        lamp.reportSong(3);
        assertTrue(Phone.await(() -> "Paper Boats".equals(player.tv_musicName.getText().toString())));
        lamp.reportPlayStatus(1);
        assertTrue(Phone.await(() -> playIcon(player) == R.mipmap.play_icon));
        lamp.reportPlayStatus(0);
        assertTrue(Phone.await(() -> playIcon(player) == R.mipmap.stop_icon));
    }
}
