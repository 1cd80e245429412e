/*
 * Runs LightDatabase, obtained through getInstance(app), through adding, finding, renaming,
 * marking offline and removing lights keyed by MAC. A new light takes the app name, online 1 and
 * on/off 0. Looking up an unknown MAC returns a BleLight whose MAC is null, not null itself.
 * Renaming or updating an unknown MAC returns false.
 */
package com.ralderel.blelight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralderel.blelight.LampFixture;
import com.ralderel.blelight.model.BleLight;
import com.ralderel.swalle.blelight.R;

import org.junit.Test;

import java.util.List;

public class LightDatabaseTest extends LampFixture {

    @Test
    public void lightsAreStoredByMac() {
        LightDatabase db = LightDatabase.getInstance(app);
        assertTrue(db.addLight("AA"));
        assertTrue(db.addLight("BB"));
        assertTrue(db.hasLight("AA"));
        assertFalse(db.hasLight("CC"));
        BleLight a = db.findLight("AA");
        assertEquals(string(R.string.app_name), a.getName());
        assertEquals(1, a.getOnline());
        assertEquals(0, a.getOnOff());
        assertNull(db.findLight("CC").getMac());

        assertTrue(db.updateName("BB", "Hall"));
        assertFalse(db.updateName("CC", "Hall"));
        assertFalse(db.updateOnline("CC", 1));
        // This sets every stored light offline. loadLights then lists AA before BB, in the order
        // they were added.
        db.resetOnlineStatus();
        List<?> lights = db.loadLights();
        assertEquals("AA", ((BleLight) lights.get(0)).getMac());
        assertEquals("Hall", ((BleLight) lights.get(1)).getName());
        assertEquals(0, ((BleLight) lights.get(0)).getOnline());
        assertEquals(0, ((BleLight) lights.get(1)).getOnline());

        assertTrue(db.removeLight("AA"));
        // The second removal finds no row and returns false, leaving only BB.
        assertFalse(db.removeLight("AA"));
        assertEquals(1, db.loadLights().size());
    }
}
