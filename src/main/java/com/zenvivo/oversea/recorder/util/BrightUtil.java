package com.zenvivo.oversea.recorder.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness: the system setting, and this window's own brightness.
 */
public final class BrightUtil {
    private BrightUtil() {
    }

    public static int getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** Sets the window brightness in percent (0 to 100, the detail page's seek bar). */
    public static void setAppScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0f, Math.min(1f, brightness / 100f));
        activity.getWindow().setAttributes(params);
    }
}
