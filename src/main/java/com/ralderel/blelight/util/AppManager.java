package com.ralderel.blelight.util;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.view.WindowManager;

import com.ralderel.swalle.blelight.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's open activities and the steps every screen shares.
 */
public class AppManager {

    private static AppManager instance = null;
    private final List<Activity> activities = new LinkedList<>();
    private Activity currentActivity = null;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Before setContentView: the status bar is made translucent (API 19+).
     */
    public void onActivityCreate(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * After setContentView: the translucent status bar shows bg_status_color.
     */
    public void onContentViewSet(Activity activity) {
        SystemBarTintManager tint = new SystemBarTintManager(activity);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintColor(activity.getResources().getColor(R.color.bg_status_color));
    }

    /**
     * The level sent to the lamp: the ring stream's current volume.
     */
    public int getVolume(AudioManager audioManager) {
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }
}
