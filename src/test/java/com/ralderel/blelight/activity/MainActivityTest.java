/*
 * Robolectric tests that drive MainActivity, the lamp list screen, against the simulated lamp
 * (`lamp`, `link()`) inherited from LampFixture, together with LightDatabase and the "con_cache"
 * preferences. Each test either seeds the database and calls start, or connects first with
 * startConnected. It then works the list by tapping a row, long-pressing it, swiping open its row
 * menu or clicking its switch icon. It checks row text and icons, toasts, started activities and
 * services, frames the lamp received and what was stored. Work done on other threads is waited for
 * with Phone.await, and main-looper work is run with idle or idleFor, so each assert sees the
 * state it checks.
 */
package com.ralderel.blelight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralderel.blelight.LampFixture;
import com.ralderel.blelight.bluetooth.BluetoothUuids;
import com.ralderel.blelight.model.BleLight;
import com.ralderel.blelight.service.SongService;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.blelight.util.LightDatabase;
import com.ralderel.swalle.blelight.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import host.Phone;

public class MainActivityTest extends LampFixture {

    /**
     * Index 0 is the text of an online row and index 1 that of an offline one (a lamp stored with
     * online 0), as the asserts below rely on.
     */
    private String[] online() {
        return app.getResources().getStringArray(R.array.light_online);
    }

    private ListView list(MainActivity main) {
        return main.findViewById(R.id.lv_swipe);
    }

    private View row(MainActivity main, int i) {
        return list(main).getChildAt(i);
    }

    /**
     * A swipe with equal start and end x is a touch down and up at one point, so this acts as a
     * tap on the middle of the first row.
     */
    private void tap(MainActivity main) {
        swipe(list(main), 50, 50, row(main, 0).getHeight() / 2f);
    }

    private MainActivity start() {
        // setup() runs the whole start-up sequence up to resume, so the list is laid out and its
        // rows exist before the caller reads them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listShowsTheStoredLampsAndStartsSongService() {
        // Lamp 1 keeps its defaults and lamp 2 is set offline and renamed, so the two rows show
        // the default name versus a stored one and the online versus offline icon and text.
        LightDatabase db = LightDatabase.getInstance(app);
        db.addLight("00:00:00:00:00:01");
        db.addLight("00:00:00:00:00:02");
        db.updateOnline("00:00:00:00:00:02", 0);
        db.updateName("00:00:00:00:00:02", "Kitchen");
        MainActivity main = start();
        // An unnamed lamp is listed under the app name.
        assertEquals(string(R.string.app_name), text(row(main, 0), R.id.tv_list_item_name));
        assertEquals(online()[0], text(row(main, 0), R.id.tv_list_item_online));
        assertEquals("Kitchen", text(row(main, 1), R.id.tv_list_item_name));
        assertEquals(online()[1], text(row(main, 1), R.id.tv_list_item_online));
        assertEquals(R.mipmap.deng_icon1, shadowOf(((android.widget.ImageView) row(main, 0)
                .findViewById(R.id.iv_list_item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.deng_icon1_x, shadowOf(((android.widget.ImageView) row(main, 1)
                .findViewById(R.id.iv_list_item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.kaiguan_close_kongzhi, shadowOf(((android.widget.ImageView) row(main, 0)
                .findViewById(R.id.iv_list_item_iconSwitch)).getDrawable()).getCreatedFromResId());
        // Starting the screen also starts SongService.
        assertEquals(SongService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startWithoutLampsOrBluetooth() {
        // With an empty database the screen only reports that no device is stored.
        start();
        assertEquals(string(R.string.device_null), ShadowToast.getTextOfLatestToast());

        // The adapter stays disabled for the next start, so that start asks the system to enable
        // Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = start();
        assertEquals(string(R.string.blutetooth_starting), ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // With Bluetooth unsupported the screen reports it and finishes itself.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        main = start();
        assertEquals(string(R.string.bluetooth_is_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectFromTheListStoresTheLampAndCachesIt() throws Exception {
        LightDatabase.getInstance(app).addLight(Phone.LAMP);
        // Stored as offline, so a plain tap must not open the lamp and the connect goes through
        // the long-press dialog.
        LightDatabase.getInstance(app).updateOnline(Phone.LAMP, 0);
        MainActivity main = start();
        tap(main);
        // a tap on an offline lamp only says so; a long press offers to connect
        assertEquals(string(R.string.device_offonline), ShadowToast.getTextOfLatestToast());
        longPress(list(main), 50, row(main, 0).getHeight() / 2f);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast(string(R.string.con_conning_status)));
        // The lamp receiving this brightness frame shows the link was opened and used by the
        // connect.
        assertTrue(lampGot(LightCommands.buildBrightnessCommand(0x01)));
        assertTrue(Phone.await(() -> online()[0].equals(text(row(main, 0), R.id.tv_list_item_online))));
        assertEquals(string(R.string.con_status_success), ShadowToast.getTextOfLatestToast());
        // A successful connect writes online 1 back to the database and caches the address under
        // cache_device.
        assertEquals(1, ((BleLight) LightDatabase.getInstance(app).loadLights().get(0)).getOnline());
        assertEquals(Phone.LAMP, app.getSharedPreferences("con_cache", Context.MODE_PRIVATE)
                .getString("cache_device", null));
    }

    @Test
    public void cachedLampConnectsByItselfAndIsStoredNew() throws Exception {
        // startConnected begins with an empty database, so the lamp must have been stored by the
        // connect itself, once and under the default name.
        MainActivity main = startConnected();
        List<?> lights = LightDatabase.getInstance(app).loadLights();
        assertEquals(1, lights.size());
        assertEquals(string(R.string.app_name), ((BleLight) lights.get(0)).getName());
        assertEquals(online()[0], text(row(main, 0), R.id.tv_list_item_online));
    }

    @Test
    public void broadcastsConnectOnlyTheLampNames() throws Exception {
        MainActivity main = start();
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("Headphones");
        // An ACL connect for a device with another name must leave the link idle (state 0).
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        // The broadcast is delivered on the main looper, so it must be idled before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, link().getState());

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.LAMP);
        // A pairing request for the lamp's address connects it and adds it to the list as online.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertTrue(Phone.await(() -> list(main).getChildCount() == 1));
        assertEquals(online()[0], text(row(main, 0), R.id.tv_list_item_online));
    }

    @Test
    public void connectAsksTheLampsInfoAndSetsItsClock() throws Exception {
        // The simulated lamp answers the info queries with these values.
        lamp.lampName = "Desk lamp";
        lamp.model = "B2";
        lamp.firmware = "V3.0.0120240101";
        startConnected();
        assertEquals("B2", link().getDeviceModel());
        // The firmware string is shown with a space after its first seven characters:
        // "V3.0.0120240101" becomes "V3.0.01 20240101".
        assertEquals("V3.0.01 20240101", link().getFirmwareVersion());
        assertEquals("Desk lamp", link().getAppInfo());
        assertTrue(lampGot(LightCommands.buildColorCommand(0x21, (byte) 0, false)));
        assertTrue(lampGot(LightCommands.buildColorCommand(0x20, (byte) 0, false)));
        // The clock frame is matched only by its command byte at index 3 and its 18-byte length,
        // not by its content.
        assertTrue(lamp.received.stream().anyMatch(f -> f[3] == 0x41 && f.length == 18));
    }

    @Test
    public void lostLinkTakesTheLampOffline() throws Exception {
        MainActivity main = startConnected();
        // Closing the lamp side ends the link; the row, the stored online flag and the link state
        // must all drop to offline.
        lamp.close();
        assertTrue(Phone.await(() -> online()[1].equals(text(row(main, 0), R.id.tv_list_item_online))));
        assertEquals(0, ((BleLight) LightDatabase.getInstance(app).loadLights().get(0)).getOnline());
        assertEquals(0, link().getState());
    }

    @Test
    public void failedConnectSaysSo() throws Exception {
        LightDatabase.getInstance(app).addLight(Phone.LAMP);
        LightDatabase.getInstance(app).updateOnline(Phone.LAMP, 0);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.LAMP);
        // the lamp cannot be reached
        device.createRfcommSocketToServiceRecord(BluetoothUuids.SPP_UUID).close();
        MainActivity main = start();
        longPress(list(main), 50, row(main, 0).getHeight() / 2f);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // a later try gets a socket that no lamp answers: 5 s later the attempt has failed
        assertTrue(Phone.await(() -> ((Handler) ReflectionHelpers.getField(link(), "handler")).hasMessages(0)));
        // Advancing the main-looper clock by 5 s runs that delayed message, which reports the
        // failure and marks the row offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(string(R.string.con_status_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(online()[1], text(row(main, 0), R.id.tv_list_item_online));
    }

    @Test
    public void leavingWhileConnectingEndsTheAttempt() throws Exception {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.LAMP)
                .createRfcommSocketToServiceRecord(BluetoothUuids.SPP_UUID);
        // the lamp is slow to take the link: the app waits inside connect()
        shadowOf(socket).blockConnect();
        // With the lamp remembered, the screen starts connecting by itself, and the blocked socket
        // holds it in state 1.
        Phone.rememberLamp(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Phone.await(() -> link().getState() == 1 && socket.isConnected()));
        controller.pause().stop().destroy();
        // Toasts are cleared here so that any toast shown after the screen is gone would be
        // caught.
        ShadowToast.reset();
        // no further tries after the app has left, so nothing to report
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, link().getState());
    }

    @Test
    public void switchTurnsAnOnlineLampOnAndOff() throws Exception {
        MainActivity main = startConnected();
        View icon = row(main, 0).findViewById(R.id.iv_list_item_iconSwitch);
        // A click on an online lamp's switch sends the group frame and flips the icon to open; the
        // simulated lamp records onOff 1.
        icon.performClick();
        assertTrue(lampGot(LightCommands.buildGroupCommand(0x27, new byte[]{0, 1}, true)));
        assertEquals(R.mipmap.kaiguan_open_kongzhi, shadowOf(((android.widget.ImageView) row(main, 0)
                .findViewById(R.id.iv_list_item_iconSwitch)).getDrawable()).getCreatedFromResId());
        assertEquals(1, lamp.onOff);

        lamp.close();
        assertTrue(Phone.await(() -> online()[1].equals(text(row(main, 0), R.id.tv_list_item_online))));
        // Once the lamp is offline, the same click only shows the offline toast.
        row(main, 0).findViewById(R.id.iv_list_item_iconSwitch).performClick();
        assertEquals(string(R.string.device_offonline), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the first row's swipe menu with a right-to-left swipe, then taps item index 0, 1 or 2.
     * Items are 48 dp wide, converted as densityDpi * 48 / 160 with integer division, and sit at
     * the right end of the row. At 160 dpi and a 320 px list, item is 48 and index 0 gives x = 320
     * - 144 + 24 = 200, the middle of the first item.
     */
    private void menu(MainActivity main, int index) {
        ListView list = list(main);
        float y = row(main, 0).getHeight() / 2f;
        swipe(list, list.getWidth() - 10, 10, y);
        int item = app.getResources().getDisplayMetrics().densityDpi * 48 / 160;
        float x = list.getWidth() - item * (3 - index) + item / 2f;
        swipe(list, x, x, y);
    }

    @Test
    public void renameFromTheSwipeMenu() throws Exception {
        MainActivity main = startConnected();
        menu(main, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("  ");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.action_cancel_set), ShadowToast.getTextOfLatestToast());

        menu(main, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Bedroom");
        // A real name is confirmed and shows in the row and in the database.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.action_submit_set), ShadowToast.getTextOfLatestToast());
        assertEquals("Bedroom", text(row(main, 0), R.id.tv_list_item_name));
        assertEquals("Bedroom", ((BleLight) LightDatabase.getInstance(app).loadLights().get(0)).getName());
    }

    @Test
    public void renameAnOfflineLampIsRefused() {
        LightDatabase.getInstance(app).addLight(Phone.LAMP);
        LightDatabase.getInstance(app).updateOnline(Phone.LAMP, 0);
        MainActivity main = start();
        menu(main, 0);
        // The menu refuses an offline lamp: only the toast is shown and no rename dialog is
        // created.
        assertEquals(string(R.string.device_offonline), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void timerFromTheSwipeMenu() throws Exception {
        MainActivity main = startConnected();
        // Menu item 1 opens the timer screen.
        menu(main, 1);
        assertEquals(TimerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteFromTheSwipeMenu() throws Exception {
        MainActivity main = startConnected();
        // Menu item 2 deletes the lamp. It empties the list and database, drops the link and
        // removes the cached address.
        menu(main, 2);
        assertEquals(string(R.string.action_del_device_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getAdapter().getCount());
        assertTrue(LightDatabase.getInstance(app).loadLights().isEmpty());
        assertEquals(0, link().getState());
        assertNull(app.getSharedPreferences("con_cache", Context.MODE_PRIVATE).getString("cache_device", null));
    }

    @Test
    public void navigation() throws Exception {
        MainActivity main = startConnected();
        // Tapping an online lamp opens the colour palette, while the action-bar buttons open
        // settings and the system Bluetooth settings.
        tap(main);
        assertEquals(ColorPaletteActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ib_actionBar_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ib_actionBar_more).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void lampWarnings() throws Exception {
        startConnected();
        lamp.reportVoltage(3600);
        // The 3600 report is settled first, so any toast it caused would already be the latest one
        // when the assertFalse runs.
        settle();
        assertFalse(string(R.string.device_voltage_low).equals(ShadowToast.getTextOfLatestToast()));
        // 3550 is low enough to warn, where 3600 was not; a signal report of 0 warns that the
        // signal is weak.
        lamp.reportVoltage(3550);
        assertTrue(Phone.await(() -> string(R.string.device_voltage_low).equals(ShadowToast.getTextOfLatestToast())));
        lamp.reportSignal(0);
        assertTrue(Phone.await(() -> string(R.string.device_signal_weak).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void volumeFollowsTheLampInTfMode() throws Exception {
        MainActivity main = startConnected();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        // Outside mode 3 a volume key sends no 0x2D frame to the lamp.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        settle();
        assertFalse(lamp.received.stream().anyMatch(f -> f[3] == 0x2D));

        lamp.reportMode(3);
        assertTrue(Phone.await(() -> link().getMode() == 3));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // In mode 3 the volume key sends the volume frame carrying 4, the ring volume set above.
        assertTrue(lampGot(LightCommands.buildColorCommand(0x05, (byte) 4, true)));

        // Reports from the lamp go the other way: its volume, and then its volume step, are copied
        // into the ring stream.
        lamp.reportVolume(6);
        assertTrue(Phone.await(() -> audio.getStreamVolume(AudioManager.STREAM_RING) == 6));
        lamp.reportVolumeStep(3);
        assertTrue(Phone.await(() -> audio.getStreamVolume(AudioManager.STREAM_RING) == 3));
    }

    @Test
    public void leavingTakesEveryLampOffline() throws Exception {
        Phone.rememberLamp(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // State 2 is the connected state the remembered lamp reaches on its own.
        assertTrue(Phone.await(() -> link().getState() == 2));
        settle();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        // Leaving the screen stores every lamp as offline and drops the link. It also sets the
        // ring volume to the smaller of the system and ring maximums, so it no longer stays at the
        // 1 set here.
        controller.pause().stop().destroy();
        assertEquals(0, ((BleLight) LightDatabase.getInstance(app).loadLights().get(0)).getOnline());
        assertEquals(0, link().getState());
        assertEquals(Math.min(audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
                audio.getStreamMaxVolume(AudioManager.STREAM_RING)), audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
