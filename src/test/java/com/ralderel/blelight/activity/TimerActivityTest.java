/*
 * Tests TimerActivity, which reads the lamp's timer when opened, shows it in five rows and on back
 * sends the edited timer only when it is enabled and changed. Rows are edited through toggle,
 * pickTime and the days dialog; setSchedule chains them and is reused by other tests. Assertions
 * compare the row texts, the frames the simulated lamp received or their count, and the lamp's
 * stored schedule.
 */
package com.ralderel.blelight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralderel.blelight.LampFixture;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.swalle.blelight.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TimerActivityTest extends LampFixture {

    /**
     * The payload that setSchedule's choices must produce, compared byte for byte with the frame
     * the lamp receives.
     */
    private static final byte[] SCHEDULE = {8, 1, 1, 0x05, 7, 30, 22, 15, 1};

    private ActivityController<TimerActivity> open() throws Exception {
        ActivityController<TimerActivity> timer = Robolectric.buildActivity(TimerActivity.class).setup();
        // Settling lets the lamp's answer to the read request reach the rows before they are
        // checked.
        settle();
        return timer;
    }

    private static View row(TimerActivity timer, int i) {
        return ((ListView) timer.findViewById(R.id.lv_timer)).getChildAt(i);
    }

    private static String show(TimerActivity timer, int i) {
        return text(row(timer, i), R.id.tv_list_item_online);
    }

    private static void toggle(TimerActivity timer, int i) {
        row(timer, i).findViewById(R.id.iv_list_item_iconSwitch).performClick();
        // Idling runs whatever the click posted, such as opening a dialog or updating the row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(TimerActivity timer, int i, int hour, int minute) {
        toggle(timer, i);
        // Clicking a time row opens a TimePickerDialog; the time is set on it and confirmed.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lamp on, on 07:30, off 22:15, Monday and Wednesday, then back */
    private TimerActivity setSchedule() throws Exception {
        TimerActivity timer = open().get();
        toggle(timer, 0);
        pickTime(timer, 2, 7, 30);
        pickTime(timer, 3, 22, 15);
        toggle(timer, 4);
        // The days dialog's list gets items 0 and 2 ticked, which the row shows as "Mon Wed " with
        // a trailing space.
        ListView days = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        timer.onBackPressed();
        return timer;
    }

    @Test
    public void readsTheLampsTimer() throws Exception {
        lamp.schedule = new byte[]{1, 0x7f, 6, 5, 23, 0, 2};
        startConnected();
        TimerActivity timer = open().get();
        // Opening the screen sends the read request, the scene frame built with 1.
        assertTrue(lampGot(LightCommands.buildSceneCommand(1)));
        assertEquals(string(R.string.action_cancel_set), show(timer, 0));
        assertEquals(string(R.string.action_submit_set), show(timer, 1));
        assertEquals("06:05", show(timer, 2));
        assertEquals("23:00", show(timer, 3));
        assertEquals(string(R.string.loop_count), show(timer, 4));
    }

    @Test
    public void aDisabledTimerIsNotSentBack() throws Exception {
        // the lamp keeps the times and the lamp flag of a timer that is off
        lamp.schedule = new byte[]{0, 0x05, 7, 30, 22, 15, 1};
        startConnected();
        TimerActivity timer = open().get();
        for (int i = 0; i < 5; i++) {
            assertEquals(string(R.string.action_cancel_set), show(timer, i));
        }
        // With the timer off, going back must send no frame and must leave the lamp's flag at 0.
        int frames = lamp.received.size();
        timer.onBackPressed();
        settle();
        assertEquals(frames, lamp.received.size());
        assertEquals(0, lamp.schedule[0]);
    }

    @Test
    public void setsTheLampsTimerOnce() throws Exception {
        startConnected();
        TimerActivity timer = setSchedule();
        assertEquals("Mon Wed ", show(timer, 4));
        assertTrue(lampGot(LightCommands.buildScheduleCommand(39, SCHEDULE)));
        assertEquals(string(R.string.action_set_success), ShadowToast.getTextOfLatestToast());
        // A successful send toasts success, finishes the screen and leaves the lamp's timer
        // enabled.
        assertTrue(timer.isFinishing());
        assertEquals(1, lamp.schedule[0]);

        // the same schedule again, read back from the lamp, is not resent
        settle();
        int frames = lamp.received.size();
        ShadowToast.reset();
        TimerActivity again = open().get();
        assertEquals("Mon Wed ", show(again, 4));
        again.onBackPressed();
        settle();
        // The only new frame is the read request sent on open; going back sends nothing and shows
        // no toast, since the schedule is unchanged.
        assertEquals(frames + 1, lamp.received.size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingChosenSendsNothing() throws Exception {
        startConnected();
        TimerActivity timer = open().get();
        // Picking a time alone, without switching the timer on, sends nothing on back.
        pickTime(timer, 2, 7, 30);
        int frames = lamp.received.size();
        timer.onBackPressed();
        settle();
        assertEquals(frames, lamp.received.size());
    }

    @Test
    public void deleteTheTimer() throws Exception {
        startConnected();
        setSchedule();
        TimerActivity timer = open().get();
        timer.findViewById(R.id.ib_actionBar_more).performClick();
        // The popup's only content view is clicked to delete the timer. This sends the delay frame
        // built with 1, resets every row, removes timer_cache from cache_timer and clears the
        // lamp's schedule.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lampGot(LightCommands.buildDelayCommand(1)));
        for (int i = 0; i < 5; i++) {
            assertEquals(string(R.string.action_cancel_set), show(timer, i));
        }
        assertFalse(app.getSharedPreferences("cache_timer", Context.MODE_PRIVATE).contains("timer_cache"));
        assertNull(lamp.schedule);
    }
}
