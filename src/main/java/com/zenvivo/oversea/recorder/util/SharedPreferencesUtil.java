/*
 * Writes and reads single string values in a named private SharedPreferences file.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {
    private SharedPreferencesUtil(){
        // Throwing here also stops creation through reflection.
        throw new IllegalStateException("Utility class SharedPreferencesUtil");
    }

    public static void saveSP(final Context context, String spName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a getSP call right
        // after sees the value.
        editor.apply();
    }

    public static String getSP(final Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Null when the key has never been saved.
        return sp.getString(key, null);
    }

}
