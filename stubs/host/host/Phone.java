package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.ralderel.blelight.service.SongService;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's side of the phone under Robolectric: Bluetooth on with its A2DP and headset proxies,
 * the music library stand-in, SongService created and bound, and the lamp stand-in at LAMP.
 */
public final class Phone {
    public static final String LAMP = "00:11:22:33:44:55";

    private Phone() {
    }

    public static Lamp setUp(Application app, String lampName) throws IOException {
        MusicLibrary.install(app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        // as on a phone, unbinding does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        SongService service = Robolectric.buildService(SongService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SongService.class), service.onBind(null));
        Lamp lamp = new Lamp(adapter.getRemoteDevice(LAMP), lampName);
        lamp.songs.add("Lena Holt-Summer Rain.mp3");
        lamp.songs.add("Max Ray-Blue Hour.mp3");
        lamp.songs.add("Paper Boats.mp3");
        return lamp;
    }

    /** the lamp as the last one connected, as the app stores it */
    public static void rememberLamp(Application app) {
        app.getSharedPreferences("con_cache", Context.MODE_PRIVATE).edit()
                .putString("cache_device", LAMP).commit();
    }

    /** runs the main looper until the condition holds, for ten seconds at most */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
