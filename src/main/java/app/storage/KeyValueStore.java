package app.storage;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value settings store: one default MMKV instance under several accessor names.
 */
public final class KeyValueStore {
    /** One key for the login token: written at email login, read by UserManager.getToken. */
    public static final String TOKEN = "TOKEN";
    public static final String TOKEN_KEY = TOKEN;
    public static final String KEY_USER_INFO = "USER_INFO";
    /** Name of the token header; ServerManager switches it to "cookie" for internal builds. */
    public static String cookie = "token";

    public static final MMKV instance = MMKV.defaultMMKV();

    private KeyValueStore() {
    }

    public static MMKV getInstance() {
        return instance;
    }

    public static MMKV getDefault() {
        return instance;
    }

    public static MMKV getKV() {
        return instance;
    }

    public static MMKV getStore() {
        return instance;
    }

    public static MMKV get() {
        return instance;
    }

    public static MMKV getMmkv() {
        return instance;
    }
}
