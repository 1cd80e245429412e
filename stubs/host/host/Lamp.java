package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ralderel.blelight.bluetooth.BluetoothUuids;

import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bluetooth music lamp, a device these machines lack. It takes the RFCOMM socket
 * that Robolectric hands the app for the lamp's device, reads the app's 0x11 ... 0x12 frames and
 * answers each from its own state; on its user's call it sends the lamp's reports or closes the
 * link. Its frames are 0x11, length, 0x00, type, 02 55 (a reply) or 00 00 (a report), data, a
 * 16-bit checksum low byte first, 0x12, with 0x11, 0x12 and 0x13 escaped as 13 24, 13 25, 13 26.
 */
public class Lamp implements Runnable {
    public static final int BASE = 0x28;
    /** a lamp answers after a moment, as over the air */
    private static final int LATENCY = 50;

    public volatile String model = "A1";
    public volatile String firmware = "V2.1.0320170315";
    public volatile String lampName = "Bedroom lamp";
    /** the TF card, numbered from 1 */
    public final List<String> songs = new ArrayList<>();

    public volatile int onOff, lightMode, rhythm = 1, playMode, playing, currentSong = 1, volume = 8;
    public volatile byte[] colour = new byte[4];
    /** enable, days, on hour, on minute, off hour, off minute, lamp 1 / music 2; null when none */
    public volatile byte[] schedule = null;
    /** every frame the app wrote, unescaped, acks left out */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** the app's acks of the lamp's reports */
    public final List<byte[]> acks = new CopyOnWriteArrayList<>();

    private final BluetoothSocket socket;
    private final ConcurrentLinkedQueue<byte[]> reports = new ConcurrentLinkedQueue<>();
    private volatile boolean open = true;

    public Lamp(BluetoothDevice device, String name) throws IOException {
        shadowOf(device).setName(name);
        // Robolectric hands every caller the same socket, so this is the one the app opens
        socket = device.createRfcommSocketToServiceRecord(BluetoothUuids.SPP_UUID);
        // a socket Robolectric makes knows no device: this one leads to the lamp
        ReflectionHelpers.setField(socket, "mDevice", device);
        Thread thread = new Thread(this, "lamp");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        ShadowBluetoothSocket shadow = shadowOf(socket);
        InputStream fromApp = shadow.getOutputStreamSink();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            while (open) {
                byte[] report = reports.peek();
                if (report != null) {
                    Thread.sleep(LATENCY);
                    send(report);
                    reports.poll();
                } else if (fromApp.available() > 0) {
                    int b = fromApp.read();
                    if (b == 0x11) {
                        frame.reset();
                    }
                    frame.write(b);
                    if (b == 0x12) {
                        answer(unescape(frame.toByteArray()));
                    }
                } else {
                    Thread.sleep(2);
                }
            }
        } catch (IOException | InterruptedException e) {
            open = false;
        }
    }

    /** true while no reply or report waits to be sent */
    public boolean quiet() {
        return !open || reports.isEmpty();
    }

    private void answer(byte[] f) {
        int type = f[3] & 0xff;
        if (f[4] == 0x02 && f[5] == 0x55) {
            acks.add(f);
            return;
        }
        received.add(f);
        switch (type) {
            case 0x01: // hello
                reply(0x02, 0x00, BASE);
                break;
            case 0x49:
                reply(0x49, text(model + "-" + firmware));
                break;
            case 0x48:
                reply(0x48, text(lampName));
                break;
            case 0x41: // time sync
                reply(0x41, 0x00);
                break;
            case 0x3A:
                reply(0x3A, playMode);
                break;
            case 0x30:
                reply(0x30, playing);
                break;
            case 0x28:
                playMode = f[7];
                reply(0x28, 0x00, playMode);
                break;
            case 0x2B: // songs from .. to
                for (int n = word(f, 7); n <= word(f, 9) && n <= songs.size(); n++) {
                    song(0x2C, n);
                }
                break;
            case 0x38: // play song number
                currentSong = word(f, 7);
                playing = 1;
                song(0x2A, currentSong);
                report(0x2F, 0x00, playing);
                break;
            case 0x39: // 0 previous, 1 next
                int count = Math.max(songs.size(), 1);
                currentSong = (currentSong - 1 + (f[7] == 0 ? count - 1 : 1)) % count + 1;
                song(0x2A, currentSong);
                report(0x2F, 0x00, playing);
                break;
            case 0x2F: // 0 play, 1 pause
                playing = f[7] == 0 ? 1 : 0;
                report(0x2F, 0x00, playing);
                break;
            case 0x2D:
                volume = f[7];
                reply(0x2D, volume);
                break;
            case 0x4F:
                status(f);
                break;
        }
    }

    /**
     * Register 0x4F: length 1 asks status n (1, 3, 5, 7); else byte 7 picks what is written
     * (0 on/off, 2 light mode, 4 colour, 6 rhythm, 8 schedule) or asked (0x0A schedule).
     */
    private void status(byte[] f) {
        int what = f[7] & 0xff;
        if (f[5] == 0x01) {
            switch (what) {
                case 1:
                    reply(0x4F, 1, onOff);
                    break;
                case 3:
                    reply(0x4F, 3, lightMode);
                    break;
                case 5:
                    reply(0x4F, 5, colour[0], colour[1], colour[2], colour[3]);
                    break;
                case 7:
                    reply(0x4F, 7, rhythm);
                    break;
            }
            return;
        }
        switch (what) {
            case 0x00:
                onOff = f[8];
                break;
            case 0x02:
                lightMode = f[8];
                break;
            case 0x04:
                colour = new byte[]{f[8], f[9], f[10], f[11]};
                onOff = 1;
                break;
            case 0x06:
                rhythm = f[8];
                break;
            case 0x08:
                schedule = f[5] == 0x09 ? new byte[]{f[8], f[10], f[11], f[12], f[13], f[14], f[15]} : null;
                break;
            case 0x0A:
                byte[] s = schedule == null ? new byte[7] : schedule;
                reply(0x4F, 0x0A, s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
                return;
        }
        reply(0x4F, what);
    }

    /** reports the song with the given number: its position (number - 1) and its name */
    private void song(int type, int number) {
        byte[] name = songs.get(number - 1).getBytes(StandardCharsets.UTF_16LE);
        int[] data = new int[3 + name.length];
        data[1] = (number - 1) & 0xff;
        data[2] = (number - 1) >> 8;
        for (int i = 0; i < name.length; i++) {
            data[3 + i] = name[i];
        }
        report(type, data);
    }

    public void reportPlayStatus(int status) {
        playing = status;
        report(0x2F, 0x00, status);
    }

    public void reportSong(int number) {
        currentSong = number;
        song(0x2A, number);
    }

    public void reportVolume(int level) {
        volume = level;
        reply(0x2E, level);
    }

    public void reportVolumeStep(int level) {
        volume = level;
        report(0x2D, 0x00, level);
    }

    public void reportVoltage(int millivolts) {
        report(0x4D, 0x00, millivolts & 0xff, millivolts >> 8);
    }

    public void reportSignal(int signal) {
        report(0x4C, 0x00, signal);
    }

    public void reportMode(int mode) {
        playMode = mode;
        report(0x3A, mode);
    }

    /** the lamp ends the link: the app's reads come to the end of the stream */
    public void close() throws IOException {
        open = false;
        shadowOf(socket).getInputStreamFeeder().close();
    }

    private void reply(int type, int... data) {
        reports.add(frame(type, 0x02, 0x55, data));
    }

    private void report(int type, int... data) {
        reports.add(frame(type, 0x00, 0x00, data));
    }

    private static byte[] frame(int type, int b4, int b5, int[] data) {
        byte[] f = new byte[data.length + 9];
        f[0] = 0x11;
        f[1] = (byte) (f.length - 4);
        f[3] = (byte) type;
        f[4] = (byte) b4;
        f[5] = (byte) b5;
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            f[6 + i] = (byte) data[i];
        }
        for (int i = 1; i < f.length - 3; i++) {
            sum += f[i] & 0xff;
        }
        f[f.length - 3] = (byte) sum;
        f[f.length - 2] = (byte) (sum >> 8);
        f[f.length - 1] = 0x12;
        return f;
    }

    private static int[] text(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        int[] data = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = bytes[i];
        }
        return data;
    }

    private static int word(byte[] f, int at) {
        return (f[at] & 0xff) + (f[at + 1] & 0xff) * 256;
    }

    /**
     * Writes one frame; the app reads what has come as one frame, so this waits until it is read.
     */
    private void send(byte[] f) throws IOException, InterruptedException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x11);
        for (int i = 1; i < f.length - 1; i++) {
            int b = f[i] & 0xff;
            if (b >= 0x11 && b <= 0x13) {
                out.write(0x13);
                out.write(b - 0x11 + 0x24);
            } else {
                out.write(b);
            }
        }
        out.write(0x12);
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        toApp.write(out.toByteArray());
        toApp.flush();
        InputStream appIn = socket.getInputStream();
        for (int i = 0; i < 1000 && appIn.available() > 0; i++) {
            Thread.sleep(2);
        }
    }

    private static byte[] unescape(byte[] f) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < f.length; i++) {
            if (f[i] == 0x13 && i + 1 < f.length) {
                out.write(f[++i] - 0x24 + 0x11);
            } else {
                out.write(f[i]);
            }
        }
        return out.toByteArray();
    }
}
