package com.zenvivo.oversea.recorder.util;

/**
 * Writes everything under one fixed tag. LOG_ON starts true and only setDebug changes it; null
 * messages are always skipped.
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

    /**
     * Log.init passes its switch here, so both loggers are on or off together.
     */
    public static void setDebug(boolean debug) {
        LOG_ON = debug;
    }

    /**
     * Joins the entries as key=value pairs separated by '&'; an empty or null map gives "".
     */
    public static String mapToString(java.util.Map<String, ?> params) {
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            for (java.util.Map.Entry<String, ?> entry : params.entrySet()) {
                appendParam(sb, entry.getKey(), entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Appends key=value, with '&' before it when the buffer already holds a pair.
     */
    public static void appendParam(StringBuffer sb, String key, Object value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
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
