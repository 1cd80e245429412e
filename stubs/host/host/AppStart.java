/*
 * Launches MainActivity under Robolectric with the lamp remembered, waits until the first row
 * shows the first light_online text, prints every row's name and online text, then draws the
 * window into a PNG.
 */
package host;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.blelight.activity.MainActivity;
import com.ralderel.swalle.blelight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as a phone starts it, with the lamp stand-in (Elamp) as the last lamp
 * connected, prints the lamp rows and writes target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app, "Elamp");
        Phone.rememberLamp(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = main.findViewById(R.id.lv_swipe);
        Phone.await(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.tv_list_item_online)
                .equals(main.getResources().getStringArray(R.array.light_online)[0]));
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("lamp: " + text(list.getChildAt(i), R.id.tv_list_item_name)
                    + " | " + text(list.getChildAt(i), R.id.tv_list_item_online));
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
