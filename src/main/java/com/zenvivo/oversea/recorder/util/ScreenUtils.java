/*
 * Reads the system brightness, sets brightness for one activity window, and rewrites the density
 * fields of the application's and an activity's DisplayMetrics so layouts scale to a 375-wide or
 * 667-tall design. The first setCustomDesity call stores the original density and scaled density
 * in static fields. It also registers a callback that refreshes the stored scaled density when the
 * font scale changes. Later calls reuse the stored values, so each target is computed from the
 * original density rather than from a value already rewritten.
 */
package com.zenvivo.oversea.recorder.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    /**
     * Original system density; zero means it has not been captured yet, which triggers the capture
     * and the callback registration.
     */
    public static float sNoncompatDesity = 0;
    public static float sNoncompatScaledDesity = 0;

    private ScreenUtils() {
    }

    public static int getScreenBrightness(Context context) {
        // System-wide brightness setting, or 128 when the setting is not found.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }


    /**
     * 设置窗口亮度
     *
     * @param brightness in [0, 255]
     */
    public static void setAppScreenBrightness(Context context, float brightness) {
        // Other contexts are ignored, because window attributes are only reachable through an
        // activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // screenBrightness takes a 0 to 1 fraction, so 255 becomes 1.0 and 128 about 0.502.
            lp.screenBrightness = brightness / 255.0f;//设置值为0-255
            activity.getWindow().setAttributes(lp);
        }
    }

    public static void setCustomDesity(Activity activity, final Application application,
                                       boolean designWidth) {

        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        if (sNoncompatDesity == 0) {
            sNoncompatDesity = appDisplayMetrics.density;
            sNoncompatScaledDesity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0) {
                        // Keeps the stored scaled density in step with the user's font size, so
                        // the next setCustomDesity call carries the new font scale into the
                        // target.
                        sNoncompatScaledDesity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        // 以设计图宽 375 或高 667 为基准计算目标密度
        final float targetDesity = designWidth ? appDisplayMetrics.widthPixels / 375f : appDisplayMetrics.heightPixels / 667f;
        // Keeps the font-to-density ratio: density 3, scaled 3.3 and a 1080-pixel width give
        // target 1080 / 375 = 2.88 and scaled 3.3 / 3 * 2.88 = 3.168.
        final float targetScaledDesity = sNoncompatScaledDesity / sNoncompatDesity * targetDesity;
        // 2.88 * 160 = 460.8, truncated to 460.
        final int targetDesityDpi = (int) (targetDesity * 160);

        appDisplayMetrics.density = targetDesity;
        appDisplayMetrics.scaledDensity = targetScaledDesity;
        appDisplayMetrics.densityDpi = targetDesityDpi;

        // Activity resources hold their own DisplayMetrics, so they must also be set, once for
        // each activity.
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDesity;
        activityDisplayMetrics.scaledDensity = targetScaledDesity;
        activityDisplayMetrics.densityDpi = targetDesityDpi;
    }
}
