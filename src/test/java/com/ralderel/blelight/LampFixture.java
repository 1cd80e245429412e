package com.ralderel.blelight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.ralderel.blelight.activity.MainActivity;
import com.ralderel.blelight.database.DatabaseHelper;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.blelight.util.AppManager;
import com.ralderel.blelight.util.BluetoothHelper;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.blelight.util.LightDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import host.Lamp;
import host.Phone;

/**
 * Each test starts from a clean phone: the app's singletons dropped, the host set up with the lamp
 * stand-in (Elamp) at Phone.LAMP.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LampFixture {
    protected Application app;
    protected Lamp lamp;

    @Before
    public void setUpPhone() throws Exception {
        dropSingletons();
        app = RuntimeEnvironment.getApplication();
        lamp = Phone.setUp(app, "Elamp");
    }

    @After
    public void tearDownPhone() {
        dropSingletons();
    }

    private static void dropSingletons() {
        BlueLinkManager link = ReflectionHelpers.getStaticField(BlueLinkManager.class, "instance");
        if (link != null) {
            link.stop();
        }
        for (Class<?> c : new Class<?>[]{BlueLinkManager.class, LightDatabase.class, DatabaseHelper.class,
                BluetoothHelper.class, AppManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // the support library keeps one manager, with the receivers of earlier tests' services
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        LightCommands.setBaseAddress(0x28);
    }

    protected static BlueLinkManager link() {
        return BlueLinkManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** MainActivity with the lamp remembered, once the lamp is online and the link is quiet */
    protected MainActivity startConnected() throws Exception {
        Phone.rememberLamp(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Phone.await(() -> link().getState() == 2));
        // the greeting (model, name, time, mode, play status) ends when the app asks if the lamp is on
        assertTrue(lampGot(LightCommands.buildColorCommand(0x27, (byte) 1, true)));
        settle();
        return main;
    }

    /** runs the main looper until the lamp has had nothing new, and nothing left to send, for a while */
    protected void settle() throws Exception {
        int seen = -1;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            quiet = seen == lamp.received.size() && lamp.quiet() ? quiet + 1 : 0;
            seen = lamp.received.size();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** true once the lamp has received the frame */
    protected boolean lampGot(byte[] frame) throws Exception {
        return Phone.await(() -> lamp.received.stream().anyMatch(f -> Arrays.equals(f, frame)));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /** a finger on the view: down at (x1, y), moved to (x2, y), up */
    protected static void swipe(View view, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 4; i++) {
            float x = x1 + (x2 - x1) * i / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** a finger held on the view at (x, y) past the long-press time */
    protected static void longPress(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
