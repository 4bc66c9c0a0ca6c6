// Stand-in for Tencent's MMKV key-value store (com.tencent.mmkv.MMKV; a native library, not served
// here). Values persist in a private SharedPreferences file, written at once. As with MMKV,
// initialize(Context) must run before the store is first read or written (the default instance may be
// taken earlier). A value read as another type than it was written gives the default.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";

    private static Context appContext;
    private static final MMKV defaultInstance = new MMKV(DEFAULT_ID);

    private final String id;
    private SharedPreferences prefs;

    private MMKV(String id) {
        this.id = id;
    }

    /** Returns the root directory, as MMKV does. */
    public static String initialize(Context context) {
        synchronized (MMKV.class) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            defaultInstance.prefs = null;
            return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
        }
    }

    public static MMKV defaultMMKV() {
        return defaultInstance;
    }

    private SharedPreferences prefs() {
        synchronized (MMKV.class) {
            if (prefs == null) {
                if (appContext == null) {
                    throw new IllegalStateException("You should Call MMKV.initialize() first.");
                }
                prefs = appContext.getSharedPreferences(id, Context.MODE_PRIVATE);
            }
            return prefs;
        }
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    /** SharedPreferences holds no double: its bits are kept as a long. */
    public boolean encode(String key, double value) {
        return prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        try {
            return prefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return prefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return prefs().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public double decodeDouble(String key, double defaultValue) {
        if (!prefs().contains(key)) {
            return defaultValue;
        }
        try {
            return Double.longBitsToDouble(prefs().getLong(key, 0L));
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        try {
            return prefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }

    /** MMKV is also a SharedPreferences.Editor; this is its remove. */
    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }
}
