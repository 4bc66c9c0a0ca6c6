/*
 * Loads the native snappy-android library at most once and caches one SnappyNative, with all
 * methods synchronized on the class.
 */
package app.compression;

import android.content.Context;

import com.jiechic.library.android.snappy.SnappyNative;

import com.getkeepsafe.relinker.ReLinker;

public class SnappyLoader {

    public static boolean loaded = false;
    public static volatile SnappyNative instance;

    public static synchronized void loadLibrary(Context context) {
        if (!loaded) {
            try {
                System.loadLibrary("snappy-android");
            } catch (Throwable t) {
                // 系统加载失败时改用备用方式加载
                ReLinker.loadLibrary(context, "snappy-android");
            }
            // Reached only if one of the loads succeeded; if ReLinker also throws, the flag stays
            // false and the next call retries.
            loaded = true;
        }
    }


    public static synchronized SnappyNative getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        loadLibrary(context);
        setInstance(new SnappyNative());
        return instance;
    }

    public static synchronized void setInstance(SnappyNative snappy) {
        instance = snappy;
    }
}
