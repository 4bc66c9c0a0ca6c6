/*
 * Lets activities draw under a transparent status bar with dark icons and pushes title bars down
 * by the status-bar height. Bar sizes come from the platform's own resources by name and are 0
 * when a resource is absent. initBar only forwards to transparencyBar. Each adapterTitleBar call
 * adds the height again, so call it once per view.
 */
package com.zenvivo.oversea.recorder.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar helpers: transparent status bar with dark icons, title bars padded
 * below the status bar, and the bar sizes.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** Pads the title bar by the status-bar height (and grows a fixed height by the same). */
    public static void adapterTitleBar(Context context, View titleBar) {
        if (context == null || titleBar == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed positive height grows. wrap_content and match_parent are negative, and 0
        // also fails the test; those keep their mode, and only the added top padding shifts their
        // content.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /** Lays the content under a transparent status bar with dark icons. */
    public static void transparencyBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing the translucent flag and enabling bar backgrounds lets setStatusBarColor take
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content start at the top edge, and
        // LIGHT_STATUS_BAR darkens the icons. This sets the whole flag set and replaces any
        // earlier visibility flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void initBar(Activity activity) {
        transparencyBar(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // A missing resource gives id 0 and therefore false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // An id of 0 means the platform has no such dimension, and the method then returns 0 px.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
