package com.a.tint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Adds tinted views behind the translucent status and navigation bars on API 19 and above. Each
 * view starts hidden and shows only after its setXxxVisible(true) call.
 */
@SuppressWarnings("ALL")
public class SystemBarTint {
    /**
     * Read once when the class loads, through reflection on the hidden SystemProperties class. It
     * stays null below API 19 or if any step of the lookup throws.
     */
    static String navKeyProperty;
    private boolean statusBarShown;
    private View statusBarView;
    private boolean navBarShown;
    private View navBarView;
    private boolean statusBarTranslucent;
    private boolean navBarTranslucent;
    private final SystemBarConfig config;

    static {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class systemPropertyClazz = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertyClazz.getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                navKeyProperty = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                navKeyProperty = null;
            }
        }
    }

    /**
     * Adds tint views for the translucent system bars to the activity's decor view.
     *
     * @param activity The host activity.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTint(Activity activity) {
        final Window win = activity.getWindow();
        final ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        // Below API 19 both flags stay false, so no views are added and every setter does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            // check theme attrs
            int[] attrs = {android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation};
            TypedArray typedArray = activity.obtainStyledAttributes(attrs);
            try {
                // The theme is read first. The window flags checked below can only turn
                // translucency on, never off.
                statusBarTranslucent = typedArray.getBoolean(0, false);
                navBarTranslucent = typedArray.getBoolean(1, false);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading throws.
                typedArray.recycle();
            }
            // check window flags
            WindowManager.LayoutParams winParams = win.getAttributes();
            if ((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS & winParams.flags) != 0) {
                statusBarTranslucent = true;
            }
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                navBarTranslucent = true;
            }
        }

        // The config gets the flags before the navigation check below. Afterwards
        // navBarTranslucent is cleared when the device has no navigation bar.
        config = new SystemBarConfig(activity, statusBarTranslucent, navBarTranslucent);
        // device might not have virtual navigation keys
        if (!config.hasNavigationBar()) {
            navBarTranslucent = false;
        }
        // navBarTranslucent must be settled before this call, because addStatusBarView reads it to
        // size its right margin.
        if (statusBarTranslucent) {
            addStatusBarView(activity, decorViewGroup);
        }
        if (navBarTranslucent) {
            addNavBarView(activity, decorViewGroup);
        }
    }

    private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // With the navigation bar on the right, the status view is narrowed by that bar's width.
        if (navBarTranslucent && !config.isNavigationAtBottom()) {
            // avoid overlapping with the translucent nav bar
            params.rightMargin = config.getNavigationBarWidth();
        }
        statusBarView.setLayoutParams(params);
        // Default tint is black at alpha 0x99, until setStatusBarColor replaces it.
        statusBarView.setBackgroundColor(0x99000000);
        statusBarView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup decorViewGroup) {
        navBarView = new View(context);
        FrameLayout.LayoutParams params;
        if (config.isNavigationAtBottom()) {
            // navigation bar at the bottom
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            // navigation bar on the right
            params = new FrameLayout.LayoutParams(
                    config.getNavigationBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(0x99000000);
        navBarView.setVisibility(View.GONE);
        decorViewGroup.addView(navBarView);
    }

    public void setTintColor(int color) {
        setStatusBarColor(color);
        setNavBarColor(color);
    }

    /**
     * The shown flag is stored even when no view exists. The view is touched only when
     * translucent, since statusBarView is null otherwise.
     */
    public void setStatusBarVisible(boolean visible) {
        this.statusBarShown = visible;
        if (statusBarTranslucent) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarColor(int color) {
        if (statusBarTranslucent) {
            statusBarView.setBackgroundColor(color);
        }
    }

    public void setNavBarVisible(boolean visible) {
        this.navBarShown = visible;
        if (navBarTranslucent) {
            navBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavBarColor(int color) {
        if (navBarTranslucent) {
            navBarView.setBackgroundColor(color);
        }
    }
}
