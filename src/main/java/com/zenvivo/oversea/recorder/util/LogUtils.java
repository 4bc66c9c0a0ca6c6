package com.zenvivo.oversea.recorder.util;

/**
 * Writes everything under one fixed tag. LOG_ON starts true and setDebug switches it; null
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

    /**
     * Turns this logger's output on or off (Log.init passes the log switch).
     */
    public static void setDebug(boolean debug) {
        LOG_ON = debug;
    }

    /**
     * The map as a query string, "k1=v1&k2=v2", in the map's iteration order.
     */
    public static String mapToString(java.util.Map<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        if (params != null) {
            for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                appendParam(buffer, entry.getKey(), entry.getValue());
            }
        }
        return buffer.toString();
    }

    /**
     * Appends "key=value" to the query string, with "&" before every pair but the first. The value
     * is URL-encoded; null becomes "".
     */
    public static void appendParam(StringBuffer buffer, String key, Object value) {
        if (buffer.length() > 0) {
            buffer.append('&');
        }
        String text = value == null ? "" : String.valueOf(value);
        try {
            text = java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported.
        }
        buffer.append(key).append('=').append(text);
    }

}
