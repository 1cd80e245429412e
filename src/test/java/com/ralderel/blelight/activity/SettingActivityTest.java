/*
 * Tests SettingActivity's list. First it is opened without a lamp, then after startConnected, to
 * check that rows 0 and 2 change from their default texts to the connected lamp's name and
 * firmware. A tap on row 1 opens the instructions.
 */
package com.ralderel.blelight.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.ralderel.blelight.LampFixture;
import com.ralderel.swalle.blelight.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends LampFixture {

    private static View row(SettingActivity settings, int i) {
        return ((ListView) settings.findViewById(R.id.lv_settings)).getChildAt(i);
    }

    @Test
    public void rowsShowTheLampOnceConnected() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(string(R.string.app_info), text(row(settings, 0), R.id.tv_small_info));
        assertEquals(string(R.string.action_settings_instruction), text(row(settings, 1), R.id.tv_large_info));
        assertEquals("V1.0", text(row(settings, 2), R.id.tv_small_info));

        lamp.lampName = "Desk lamp";
        // Once connected, row 0 shows the lamp's name and row 2 the firmware it reported,
        // formatted with a space before the date part.
        startConnected();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Desk lamp", text(row(settings, 0), R.id.tv_small_info));
        assertEquals("V2.1.03 20170315", text(row(settings, 2), R.id.tv_small_info));
    }

    @Test
    public void instructionsRowOpensTheInstructions() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A zero-length swipe 10 px below the row's top acts as a tap on the instructions row.
        swipe(settings.findViewById(R.id.lv_settings), 20, 20, row(settings, 1).getTop() + 10);
        assertEquals(InstructionsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
