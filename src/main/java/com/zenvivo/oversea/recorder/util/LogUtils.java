package com.zenvivo.oversea.recorder.util;

/**
 * Writes everything under one fixed tag. LOG_ON is always true in this class, so only null
 * messages are skipped.
 */
public class LogUtils {
    private static final String TAG = "hx_yuelu_recorder";
    private static boolean LOG_ON = true;

    /**
     * Throws so this static-only class cannot be instantiated.
     */
    private LogUtils() {
        throw new IllegalStateException("Utility class LogUtils");
    }

    public static void d(String info) {
        if (info == null) {
            return;
        }

        if (LOG_ON) {
            android.util.Log.d(TAG, info);
        }
    }

    public static void e(String info) {
        if (info == null) {
            return;
        }

        if (LOG_ON) {
            android.util.Log.e(TAG, info);
        }
    }

    public static void i(String info) {
        if (info == null) {
            return;
        }

        if (LOG_ON) {
            android.util.Log.i(TAG, info);
        }
    }

    public static void v(String info) {
        if (info == null) {
            return;
        }

        if (LOG_ON) {
            android.util.Log.v(TAG, info);
        }
    }

    public static void w(String info) {
        if (info == null) {
            return;
        }

        if (LOG_ON) {
            android.util.Log.w(TAG, info);
        }
    }

}
