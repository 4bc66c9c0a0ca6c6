package com.zenvivo.android.b2c.privacy.provider.log;

import android.util.Log;

/**
 * Log of the privacy layer under the tag "ThsPrivacy". Info and warnings are written only while
 * enabled; errors always are.
 */
public final class PrivacyLog {
    private static final String TAG = "ThsPrivacy";
    private static volatile boolean enabled = false;

    private PrivacyLog() {
    }

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }
}
