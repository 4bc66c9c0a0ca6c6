/*
 * Reads and writes long and string values in a private SharedPreferences file whose name each call
 * passes, so one helper serves any number of cache files.
 */
package com.zenvivo.android.b2c.privacy.provider.utils;

import android.content.Context;

/**
 * The privacy layer's own cache file: SharedPreferences named by the caller.
 */
public final class SPUtil {
    private SPUtil() {
    }

    public static long getLongSPValue(Context context, String file, String key) {
        // A key never saved reads as 0, the same as a stored zero.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void saveLongSPValue(Context context, String file, String key, long value) {
        // apply() writes to disk in the background, but the next read already sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static String getStringSPValue(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveStringSPValue(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
