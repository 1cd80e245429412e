/*
 * Checks ColorPaletteActivity against the lamp host. Each test connects MainActivity, opens the
 * palette screen, acts on its views, and then looks for the expected frames among those the lamp
 * received, or at the lamp's fields and the views. Expected frames are built with LightCommands,
 * mostly group frames made by group. Lamp fields set before open decide what the palette reads
 * back on start, and settle runs between steps so one action's exchange is over before the next.
 */
package com.ralderel.blelight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralderel.blelight.LampFixture;
import com.ralderel.blelight.ui.ColorPaletteView;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.swalle.blelight.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import host.MusicLibrary;
import host.Phone;

/**
 * Native graphics mode makes bitmaps decoded from resources hold real pixels, which the palette's
 * getPixel reads in the touch tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPaletteActivityTest extends LampFixture {

    /**
     * The palette sits on top of a connected MainActivity, and settle lets its start-up exchange
     * with the lamp finish before any test acts.
     */
    private ColorPaletteActivity open() throws Exception {
        startConnected();
        ColorPaletteActivity palette = Robolectric.buildActivity(ColorPaletteActivity.class).setup().get();
        settle();
        return palette;
    }

    private static int resId(View view) {
        // Tells switch states apart by the resource their current drawable came from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static byte[] group(int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        // Each int is cut to a byte, and 39 and true are the same for every frame these tests
        // expect.
        return LightCommands.buildGroupCommand(39, bytes, true);
    }

    @Test
    public void onOffButton() throws Exception {
        ColorPaletteActivity palette = open();
        Button button = palette.findViewById(R.id.bt_onof);
        button.performClick();
        // The first click sends (0, 1) and turns text and background to the on state; the second
        // sends (0, 0) and turns them back.
        assertTrue(lampGot(group(0, 1)));
        assertEquals(string(R.string.action_onof_on), button.getText().toString());
        assertEquals(R.drawable.action_bt_white_onof_on_bg, shadowOf(button.getBackground()).getCreatedFromResId());
        // The first click's exchange must be over before the second click, so the second acts on
        // the settled state.
        settle();
        button.performClick();
        assertTrue(lampGot(group(0, 0)));
        assertEquals(string(R.string.action_onof_off), button.getText().toString());
        assertEquals(R.drawable.action_bt_onof_off_bg, shadowOf(button.getBackground()).getCreatedFromResId());
        // The lamp's own state, not just the button, must end up off.
        assertEquals(0, lamp.onOff);
    }

    @Test
    public void touchPicksTheColourScaledByTheBrightness() throws Exception {
        ColorPaletteActivity palette = open();
        ColorPaletteView view = palette.findViewById(R.id.iv_color_palette);
        SeekBar brightness = palette.findViewById(R.id.sb_brightness);
        // the slider at half, then a touch in the middle of the white palette (255, 243, 196)
        swipe(brightness, brightness.getWidth() / 2f, brightness.getWidth() / 2f, brightness.getHeight() / 2f);
        // A tap at mid-slider gives about 50, and 2 covers the rounding of the thumb position; the
        // exact value is then read back for the expected frame.
        assertEquals(50, brightness.getProgress(), 2);
        int p = brightness.getProgress();
        settle();
        swipe(view, view.getWidth() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        // Each channel is scaled by the brightness in integer percent, e.g. at p = 50: 255*50/100,
        // 243*50/100, 196*50/100 = 127, 121, 98.
        assertTrue(lampGot(group(4, p, 255 * p / 100, 243 * p / 100, 196 * p / 100)));
        // A pick also turns the on/off button to its on text.
        assertEquals(string(R.string.action_onof_on), ((Button) palette.findViewById(R.id.bt_onof)).getText().toString());

        // a touch beside the palette picks nothing
        settle();
        // The frame count before the touch beside the palette; the same count after settle shows
        // nothing was sent.
        int frames = lamp.received.size();
        swipe(view, 2, 2, 2);
        settle();
        assertEquals(frames, lamp.received.size());
    }

    @Test
    public void brightnessResendsTheColour() throws Exception {
        // The first byte is 0 and the colour (200, 100, 0) follows it.
        lamp.colour = new byte[]{0, (byte) 200, 100, 0};
        ColorPaletteActivity palette = open();
        SeekBar brightness = palette.findViewById(R.id.sb_brightness);
        // one touch at the left end: while a reply is awaited, later moves of a drag may be dropped
        swipe(brightness, 0, 0, brightness.getHeight() / 2f);
        // there the scale stops at 8
        assertEquals(0, brightness.getProgress());
        // the lamp's (200, 100, 0) comes back as (255, 100, 0)
        assertTrue(lampGot(group(4, 8, 255 * 8 / 100, 100 * 8 / 100, 0)));
    }

    @Test
    public void whiteOrColourSwitch() throws Exception {
        ColorPaletteActivity palette = open();
        palette.findViewById(R.id.iv_color_palette_switch).performClick();
        // The switch image and the SwitchImageView's text both follow the mode.
        assertEquals(R.mipmap.switch_open, resId(palette.findViewById(R.id.iv_color_palette_switch)));
        assertEquals(string(R.string.palette_colour), ReflectionHelpers.getField(palette.iv_color_palette_switch, "text"));
        assertTrue(lampGot(group(2, 1)));
        assertTrue(lampGot(LightCommands.buildColorCommand(39, (byte) 5, true)));
        settle();
        palette.findViewById(R.id.iv_color_palette_switch).performClick();
        assertEquals(R.mipmap.switch_close, resId(palette.findViewById(R.id.iv_color_palette_switch)));
        assertEquals(string(R.string.palette_white), ReflectionHelpers.getField(palette.iv_color_palette_switch, "text"));
        assertTrue(lampGot(group(2, 0)));
        // Switching back must reach the lamp's own state.
        assertEquals(0, lamp.lightMode);
    }

    @Test
    public void rhythmSwitchAndMusic() throws Exception {
        ColorPaletteActivity palette = open();
        View rhythm = palette.findViewById(R.id.iv_color_rhythm_switch);
        ColorPaletteView view = palette.findViewById(R.id.iv_color_palette);
        SeekBar brightness = palette.findViewById(R.id.sb_brightness);
        rhythm.performClick();
        // The first click sends (6, 0) and shows the closed image; the second sends (6, 1),
        // leaving the lamp's rhythm at 1.
        assertTrue(lampGot(group(6, 0)));
        assertEquals(R.mipmap.switch_close0, resId(rhythm));
        settle();
        rhythm.performClick();
        assertTrue(lampGot(group(6, 1)));
        assertEquals(1, lamp.rhythm);
        // music plays with the rhythm on: the palette shows the rhythm and the slider is off
        palette.findViewById(R.id.iv_color_music_play).performClick();
        // Playback starts off the main thread, so the test polls until playing and a disabled
        // slider hold together.
        assertTrue(Phone.await(() -> palette.songService.isPlaying() && !brightness.isEnabled()));
        // The palette's private rhythm flag only affects drawing, so it is read directly.
        assertTrue((Boolean) ReflectionHelpers.getField(view, "rhythm"));
        // with the lamp off the slider is on again, but while the rhythm plays a touch only says so
        palette.findViewById(R.id.bt_onof).performClick();
        assertTrue(brightness.isEnabled());
        int progress = brightness.getProgress();
        // The slider is enabled, yet the unchanged progress and the tip show this tap was refused.
        swipe(brightness, 10, 10, brightness.getHeight() / 2f);
        assertEquals(string(R.string.action_rhythm_off), ReflectionHelpers.getField(view, "tip"));
        assertEquals(progress, brightness.getProgress());
    }

    @Test
    public void paletteFollowsTheLamp() throws Exception {
        // Preset before opening, so the palette's start-up questions get these answers.
        lamp.onOff = 1;
        lamp.rhythm = 0;
        lamp.lightMode = 1;
        lamp.colour = new byte[]{0, (byte) 0x80, 0, 0};
        ColorPaletteActivity palette = open();
        // each answer brings the next question
        assertTrue(lampGot(LightCommands.buildColorCommand(39, (byte) 5, true)));
        settle();
        // Earlier frames of this shape, among them any from MainActivity's start, are ignored by
        // taking only the last four.
        List<Integer> asked = lamp.received.stream().filter(f -> f[3] == 0x4F && f[5] == 1)
                .map(f -> (int) f[7]).collect(Collectors.toList());
        // the palette asks 1, 7, 3, 5 last
        assertEquals(Arrays.asList(1, 7, 3, 5), asked.subList(asked.size() - 4, asked.size()));
        assertEquals(string(R.string.action_onof_on), ((Button) palette.findViewById(R.id.bt_onof)).getText().toString());
        assertEquals(R.mipmap.switch_close0, resId(palette.findViewById(R.id.iv_color_rhythm_switch)));
        assertEquals(R.mipmap.switch_open, resId(palette.findViewById(R.id.iv_color_palette_switch)));
        assertTrue(palette.isColour);
        // Red shows as 255 although the lamp held 0x80, the same raising of the colour seen in
        // brightnessResendsTheColour.
        assertEquals(255, palette.red);
        assertEquals(0, palette.green);
    }

    @Test
    public void musicBarPlaysThePhonesSongs() throws Exception {
        ColorPaletteActivity palette = open();
        View bar = palette.findViewById(R.id.rl);
        palette.findViewById(R.id.iv_color_music_play).performClick();
        // the player starts on a worker thread; the icon follows once its result is back
        assertTrue(Phone.await(() -> palette.songService.isPlaying()
                && R.mipmap.foot_zanting == resId(palette.iv_color_music_play)));
        // The bar shows the title and artist of the first library entry.
        assertEquals(MusicLibrary.ENTRIES[0][1], palette.tv_color_music_name.getText().toString());
        assertEquals(MusicLibrary.ENTRIES[0][2], palette.tv_color_music_artist.getText().toString());
        // A leftward drag goes back; from the first song it wraps round to the end of the list.
        swipe(bar, 200, 100, 20);
        // the last song, skipping the entry that is no music
        assertTrue(Phone.await(() -> MusicLibrary.ENTRIES[3][1].equals(palette.tv_color_music_name.getText().toString())));
        // A rightward drag goes forward, from the last song round to the first.
        swipe(bar, 100, 200, 20);
        assertTrue(Phone.await(() -> MusicLibrary.ENTRIES[0][1].equals(palette.tv_color_music_name.getText().toString())));
        palette.findViewById(R.id.iv_color_music_play).performClick();
        assertTrue(Phone.await(() -> !palette.songService.isPlaying()));
        // A press with no sideways movement counts as a tap and opens SongPlayerActivity.
        swipe(bar, 100, 100, 20);
        assertEquals(SongPlayerActivity.class.getName(),
                shadowOf(palette).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void musicBarPlaysTheTfCard() throws Exception {
        // With play mode 3 the link reports mode 3, and the bar sends commands to the lamp instead
        // of using the phone's player.
        lamp.playMode = 3;
        ColorPaletteActivity palette = open();
        assertEquals(3, link().getMode());
        View bar = palette.findViewById(R.id.rl);
        palette.findViewById(R.id.iv_color_music_play).performClick();
        assertTrue(lampGot(LightCommands.buildSwitchCommand(true)));
        settle();
        swipe(bar, 200, 100, 20);
        // Drags send lock frames instead, 0 for left and 1 for right, and the phone's own player
        // stays stopped throughout.
        assertTrue(lampGot(LightCommands.buildLockCommand((byte) 0)));
        settle();
        swipe(bar, 100, 200, 20);
        assertTrue(lampGot(LightCommands.buildLockCommand((byte) 1)));
        assertFalse(palette.songService.isPlaying());
    }
}
