/*
 * Drives ConnectedThread against frames that the test feeds in and reads back on a Robolectric
 * socket, and against the lamp that LampFixture provides. The first test traces one link end to
 * end. The thread opens with a brightness command and escapes 0x11 to 0x13 on the way out. It
 * drops a reply whose byte 5 is not 0x55, takes signal replies without an ack, and acks reports.
 * It unescapes report data before passing values to the link's SignalListener. The other tests
 * check that closing from inside a listener ends the thread, that an attempt with no socket
 * finishes, how song names split into title and artist, and how volume steps work in mode 3.
 */
package com.ralderel.blelight.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.AudioManager;

import com.ralderel.blelight.LampFixture;
import com.ralderel.blelight.activity.MainActivity;
import com.ralderel.blelight.listener.SignalListener;
import com.ralderel.blelight.util.LightCommands;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Phone;

public class ConnectedThreadTest extends LampFixture {

    /**
     * Turns int literals into bytes so that values above 0x7F, such as 0x99, need no casts; each
     * value keeps only its low eight bits.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** what the app has written, once it has written n bytes */
    private static byte[] written(InputStream sink, int n) throws Exception {
        // Polls the sink for up to 300 rounds of 10 ms, about three seconds, and stops once n
        // bytes have come. On timeout a shorter array comes back, so the assertion that follows
        // fails instead of hanging.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 300 && out.size() < n; i++) {
            while (sink.available() > 0) {
                out.write(sink.read());
            }
            Thread.sleep(10);
        }
        return out.toByteArray();
    }

    private static void feed(OutputStream feeder, byte[] frame) throws Exception {
        feeder.write(frame);
        feeder.flush();
        // Gives the app's thread 50 ms to read this frame before the next one is fed.
        Thread.sleep(50);
    }

    @Test
    public void escapingRepliesReportsAndAcks() throws Exception {
        // a link of the test's own, with the app's thread at one end
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        // A socket made by Shadow has no device, so reflection sets it to the device at
        // Phone.LAMP.
        ReflectionHelpers.setField(socket, "mDevice", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.LAMP));
        socket.connect();
        // The sink yields what the app writes to the socket, and the feeder supplies what the app
        // reads from it.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        List<Integer> signals = new CopyOnWriteArrayList<>();
        link().setStateListener(new SignalListener() {
            @Override
            public void SignalChange(int signal) {
                signals.add(signal);
            }

            @Override
            public void VoltageChange(int voltage) {
                signals.add(voltage);
            }
        });
        ConnectedThread thread = new ConnectedThread(link(), socket, "test");
        thread.start();
        // On start the thread writes a level-1 brightness command, ten bytes long like the
        // level-100 one in LightCommandsTest.
        assertArrayEquals(LightCommands.buildBrightnessCommand(1), written(sink, 10));

        // 0x11, 0x12 and 0x13 inside a frame go out as 13 24, 13 25, 13 26
        thread.write(LightCommands.buildGroupCommand(39, bytes(4, 0x11, 0x12, 0x13, 0), true));
        // Register 39 plus base 0x28 gives 0x4F. The sum 0x0B+0x4F+0x05+4+0x11+0x12+0x13 = 0x99
        // goes out as 99 00. Each of the three escaped bytes becomes two, so the 15-byte frame
        // grows to 18.
        assertArrayEquals(bytes(0x11, 0x0B, 0, 0x4F, 0, 0x05, 0, 4, 0x13, 0x24, 0x13, 0x25, 0x13, 0x26, 0, 0x99, 0, 0x12),
                written(sink, 18));

        // a reply without 0x55 is dropped; one with it is taken, unacked
        feed(feeder, bytes(0x11, 0x07, 0, 0x4C, 0x02, 0x00, 0, 7, 0x5C, 0, 0x12));
        // Byte 7 of this 0x4C reply is the signal, 8. The next written() sees only the report's
        // nine-byte ack, so this reply got none.
        feed(feeder, bytes(0x11, 0x07, 0, 0x4C, 0x02, 0x55, 0, 8, 0xB2, 0, 0x12));
        assertTrue(Phone.await(() -> signals.size() == 1));
        assertEquals(8, (int) signals.get(0));
        // a report is acked, and its escaped bytes read back: 0x1211 millivolts
        feed(feeder, bytes(0x11, 0x08, 0, 0x4D, 0, 0, 0, 0x13, 0x24, 0x13, 0x25, 0x80, 0, 0x12));
        // The ack is a mode command carrying the report's type 0x4D followed by 02 55, nine bytes
        // in all.
        assertArrayEquals(LightCommands.buildModeCommand((byte) 0x4D), written(sink, 9));
        assertTrue(Phone.await(() -> signals.size() == 2));
        assertEquals(0x1211, (int) signals.get(1));
        // c1 32 48 holds "1324" across byte bounds, which is no escape: 0x32C1 millivolts
        feed(feeder, bytes(0x11, 0x08, 0, 0x4D, 0, 0, 0, 0xC1, 0x32, 0x48, 0x01, 0x12));
        assertTrue(Phone.await(() -> signals.size() == 3));
        assertEquals(0x32C1, (int) signals.get(2));
        thread.close();
    }

    @Test
    public void closedWhileAReportIsHandledEndsTheThread() throws Exception {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ReflectionHelpers.setField(socket, "mDevice", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.LAMP));
        socket.connect();
        ConnectedThread thread = new ConnectedThread(link(), socket, "test");
        // The listener closes the thread from within its own read loop, while that loop is still
        // handling the 0x4C report. join then allows it two seconds to stop.
        link().setStateListener(new SignalListener() {
            @Override
            public void SignalChange(int signal) {
                thread.close();
            }

            @Override
            public void VoltageChange(int voltage) {
            }
        });
        thread.start();
        feed(shadowOf(socket).getInputStreamFeeder(), bytes(0x11, 0x07, 0, 0x4C, 0, 0, 0, 0, 0x53, 0, 0x12));
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void aTryWithoutASocketGoesOnToTheNext() throws Exception {
        // with Bluetooth off no insecure socket is made, so the first try has none
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        link().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.LAMP), false);
        // the attempt comes to an end instead of staying at "connecting"
        assertTrue(Phone.await(() -> link().getState() != 1));
    }

    @Test
    public void songNames() throws Exception {
        lamp.songs.add("Ann Lee-Night-Live.mp3");
        lamp.songs.add("a.b");
        lamp.songs.add("1-2-3-4.mp3");
        startConnected();
        // Rows 1 to 3 come from songs the fixture added earlier. In row 4 the first '-' part is
        // the artist and the second is the title, and the rest and the extension are dropped.
        // "a.b" gives two empty strings. A four-part name stays whole as the title, with no
        // artist.
        String[][] expected = {{"Summer Rain", "Lena Holt"}, {"Blue Hour", "Max Ray"}, {"Paper Boats", ""},
                {"Night", "Ann Lee"}, {"", ""}, {"1-2-3-4.mp3", ""}};
        for (int n = 1; n <= expected.length; n++) {
            lamp.reportSong(n);
            int number = n;
            // Waiting until the current song carries id n keeps the previous round's song from
            // being read.
            assertTrue(Phone.await(() -> link().getCurrentSong() != null && link().getCurrentSong().getSongId() == number));
            assertEquals(expected[n - 1][0], link().getCurrentSong().getTitle());
            assertEquals(expected[n - 1][1], link().getCurrentSong().getArtist());
        }
    }

    @Test
    public void volumeStepsOnlyInTfMode() throws Exception {
        MainActivity main = startConnected();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        // The mode is not 3 yet, so this step leaves the ring volume at 2.
        lamp.reportVolumeStep(4);
        settle();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        lamp.reportMode(3);
        assertTrue(Phone.await(() -> link().getMode() == 3));
        // above 7 an even step is halved, an odd one ignored
        lamp.reportVolumeStep(10);
        assertTrue(Phone.await(() -> audio.getStreamVolume(AudioManager.STREAM_RING) == 5));
        // 9 is odd, so the volume stays 5. With no change to wait for, the test settles and then
        // checks.
        lamp.reportVolumeStep(9);
        settle();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // The app acked at least one 0x2D volume report; byte 3 holds the type.
        assertTrue(lamp.acks.stream().anyMatch(f -> f[3] == 0x2D));
        main.finish();
    }
}
