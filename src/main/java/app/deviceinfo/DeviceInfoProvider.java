/*
 * Supplies a per-device identifier. A singleton reads the platform Android id through a privacy
 * proxy and keeps it for a day in shared preferences and for the instance's lifetime in an
 * in-memory map. When that id is empty, listed as a placeholder or shorter than 15 characters, it
 * falls back to a locally generated random id. Static helpers wrap SharedPreferences reads and
 * writes and pass process-name lookup to ProcessNameUtil. Both id methods are synchronized on the
 * singleton, and getHardwareUniqueId calls getAndroidId while holding that same reentrant lock.
 */
package app.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zenvivo.android.b2c.privacy.plugin.sdk.PrivacyProxy;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoProvider {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    public static volatile DeviceInfoProvider instance = null;

    // Android ids that are known to be shared or placeholder values
    public static final List<String> invalidIds = Collections.unmodifiableList(
            Arrays.asList("null", "9774d56d682e549c", "0000000000000000")
    );

    public long lastAndroidIdTime = 0l;

    public long lastHardwareTime = 0l;

    /**
     * In-memory results keyed by short string keys. getAndroidId stores under "3", and once that
     * key is present, even with a null value, later calls return it without touching preferences
     * or the system setting.
     */
    public Map<String, String> valueCache = new HashMap<>();

    public List<PackageInfo> installedPackages = null;

    public List<PackageInfo> systemPackages = null;

    public ProviderState providerState = new ProviderState();


    /**
     * The unsynchronized check keeps the common path lock-free, and the second check inside the
     * class lock stops two racing threads from each creating an instance.
     */
    public static DeviceInfoProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoProvider.class) {
                if (instance == null) {
                    instance = new DeviceInfoProvider();
                }
            }
        }
        return instance;
    }


    /**
     * Returns 0 when the context or key is null or no value is stored. getAndroidId then treats
     * the id as never read, since the time elapsed since 0 is far more than a day.
     */
    public static long getLongPref(Context ct, final String name, final String key) {
        if (ct == null) {
            return 0l;
        }

        SharedPreferences sp = ct.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        if (sp != null && key != null) {
            return sp.getLong(key, 0l);
        }

        return 0l;
    }



    /**
     * Passes the lookup to ProcessNameUtil.getProcessName, which tries several sources in turn.
     */
    public static String getCurrentProcessName(Context context) {
        return ProcessNameUtil.getProcessName(context);
    }

    /**
     * Returns def when the context is null or the key is absent. The file is opened with
     * MODE_PRIVATE only, while the long helpers also add MODE_MULTI_PROCESS.
     */
    public static String getStringPref(Context ct, final String name, final String key, String def) {
        if (ct == null) {
            return def;
        }

        SharedPreferences sp = ct.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp != null && key != null) {
            return sp.getString(key, def);
        }

        return null;
    }

    /**
     * commit writes synchronously, so the value is stored before this returns.
     */
    public static void putLongPref(Context ct, final String name, final String key, long value) {
        if (ct == null) {
            return;
        }
        SharedPreferences sp = ct.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(key, value);
        ed.commit();
    }

    public static void putStringPref(Context ct, final String name, final String key, String value) {
        if (ct == null) {
            return;
        }
        SharedPreferences sp = ct.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Checks the in-memory map first, then the preference copy if it was read less than a day ago,
     * and only otherwise the system setting, whose read time and value are then saved. Example: a
     * read stored 23 hours ago is below 86,400,000 ms, so the stored string is used; at 25 hours
     * the setting is read again.
     */
    @SuppressLint("HardwareIds")
    public synchronized String getAndroidId(Context context) {
        if (valueCache.containsKey("3")) {
            return valueCache.get("3");
        }

        // The stored android id is reused for one day before it is read again
        long lastGetTime = getLongPref(context, "_app_info_provider_key", "_app_info_provider_android_id");
        long currentTime = System.currentTimeMillis();
        // 1000*60*60*24 = 86,400,000, well within int range, so the int product does not overflow
        // before it is compared as a long.
        boolean needGetOnce = (currentTime - lastGetTime) >= (1000 * 60 * 60 * 24);

        String ansid = null;
        if (!needGetOnce) {
            ansid = getStringPref(context, "_app_info_provider_key", "_app_info_provider_android_id_str", "");
        }

        // Also true when the stored string is empty, so a cache younger than a day that holds ""
        // still triggers a fresh read.
        if (TextUtils.isEmpty(ansid)) {
            ansid = PrivacyProxy.getSystemString(context.getContentResolver(), "android_id");

            // The timestamp and the value are written together, so the next read finds a matching
            // pair.
            putLongPref(context, "_app_info_provider_key", "_app_info_provider_android_id", currentTime);
            putStringPref(context, "_app_info_provider_key", "_app_info_provider_android_id_str", ansid);
        }

        valueCache.put("3", ansid);
        return ansid;
    }

    // "feef" followed by 12 random characters, each a digit or a letter from a to f
    public final String generateRandomId() {
        StringBuilder ansSb = new StringBuilder();
        ansSb.append("feef");
        char ch = 0;
        for (int i = 0; i < 12; ++i) {
            switch ((int) (Math.random() * 2)) {
                case 0:
                    ch = (char) ('0' + (char) (Math.random() * 10));
                    break;
                case 1:
                    ch = (char) ('a' + (char) (Math.random() * 6));
            }

            ansSb.append(ch);
        }
        return ansSb.toString();
    }

    /**
     * Returns the Android id if isInvalidId accepts it, otherwise a random id kept in the
     * "hardwareinfo.dat" preferences. Example: "0000000000000000" is in invalidIds and the stored
     * root id is "", also invalid, so a new "feef..." id is generated, saved and returned; later
     * calls read it back.
     */
    public synchronized String getHardwareUniqueId(Context ctx) {
        final String androidId = getAndroidId(ctx);
        if (isInvalidId(androidId)) {
            SharedPreferences sp = ctx.getSharedPreferences("hardwareinfo.dat", Context.MODE_PRIVATE);
            final String rootKey = "sp_key_hardware_unique";
            String rootId = sp.getString(rootKey, "");
            if (isInvalidId(rootId)) {
                rootId = generateRandomId();
                // apply writes to disk asynchronously, but the in-memory SharedPreferences already
                // holds the new value, so later reads in this process see it at once.
                sp.edit().putString(rootKey, rootId).apply();
            }
            return rootId;
        } else {
            return androidId;
        }
    }

    /**
     * Rejects null or empty strings, the values in invalidIds and anything shorter than 15
     * characters. The entry "null" matches the literal four-letter string, not a null reference.
     */
    public final boolean isInvalidId(String dd) {
        return TextUtils.isEmpty(dd) || invalidIds.contains(dd) || dd.length() < 15;
    }
}
