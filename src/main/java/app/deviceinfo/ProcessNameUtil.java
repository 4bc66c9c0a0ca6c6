/*
 * Finds the current process name by trying sources in a fixed order: Application.getProcessName on
 * API 28 and later, reflection into the ActivityThread object, the /proc/<pid>/cmdline file, and
 * the ActivityManager's running-process list matched by pid. Each source catches its own
 * exceptions, logs a warning and returns null, so getProcessName moves on to the next one.
 */
package app.deviceinfo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivo.android.b2c.privacy.plugin.sdk.PrivacyProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ProcessNameUtil {

    /**
     * Tries the static currentActivityThread method, then the static sCurrentActivityThread field,
     * then, for an Application context only, its mLoadedApk field's mActivityThread. Each route
     * runs only if the earlier ones left the result null, and null is returned if all fail.
     */
    public static Object getActivityThread(Context context) {
        Object id = null;
        try {
            Class c = Class.forName("android.app.ActivityThread");
            Method m = c.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            id = m.invoke(null);
        } catch (Exception e) {
            Log.w("AppInfoProvider", "getActivityThread by currentActivityThread error:" + e.getMessage());
        }

        if (id == null) {
            try {
                Class c = Class.forName("android.app.ActivityThread");
                Field f = c.getDeclaredField("sCurrentActivityThread");
                f.setAccessible(true);
                // Field.get ignores its argument for a static field, so passing the class has no
                // effect.
                id = f.get(c);
            } catch (Exception e) {
                Log.w("AppInfoProvider", "getActivityThread by sCurrentActivityThread error:" + e.getMessage());
            }
        }

        if (id == null) {
            // The last route reads a field declared on Application, so any other context type
            // skips it.
            if (context instanceof Application) {
                try {
                    Field obj = Application.class.getDeclaredField("mLoadedApk");
                    obj.setAccessible(true);
                    Object p = obj.get(context);
                    Field ex = p.getClass().getDeclaredField("mActivityThread");
                    ex.setAccessible(true);
                    id = ex.get(p);
                } catch (Exception e) {
                    Log.w("AppInfoProvider", "getActivityThread by mLoadedApk error:" + e.getMessage());
                }
            } else {
                Log.w("AppInfoProvider", "ct is not instanceof Application");
            }
        }

        return id;
    }

    /**
     * Compares each running-process entry's pid with this process's pid and returns the name of
     * the matching entry. Returns null when the service or list is unavailable, when no entry
     * matches, or when anything throws.
     */
    public static String getProcessNameFromActivityManager(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List info = null;
            if (activityManager != null) {
                info = PrivacyProxy.getRunningAppProcesses(activityManager);
            }

            if (info == null) {
                return null;
            }

            int pid = android.os.Process.myPid();
            Iterator iterator = info.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo ai = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (ai != null && ai.pid == pid) {
                    String processName = ai.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            Log.w("AppInfoProvider", "getCurrentProcessNameByReadCmdline error:" + e.getMessage());
        }

        return null;
    }

    /**
     * Reads the first line of this process's cmdline file. String.trim removes every leading and
     * trailing character at or below U+0020, so trailing NUL characters are stripped too. On an
     * empty file readLine returns null; the exception from calling trim on it is caught and null
     * is returned.
     */
    public static String getProcessNameFromCmdline() {
        File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");

        String line = null;
        try (BufferedReader reader = new BufferedReader(new java.io.FileReader(file))) {
            line = reader.readLine().trim();
        } catch (Exception e) {
            Log.w("AppInfoProvider", "getCurrentProcessNameByReadCmdline error:" + e.getMessage());
        }

        return line;
    }


    /**
     * Calls currentProcessName on the object from getActivityThread and accepts the result only if
     * it is a String.
     */
    public static String getProcessNameByReflection(final Context context) {
        try {
            Object activityThreadObj = getActivityThread(context);
            if (activityThreadObj != null) {
                Method m = activityThreadObj.getClass().getMethod("currentProcessName");
                m.setAccessible(true);
                Object processName = m.invoke(activityThreadObj);
                if (processName instanceof String) {
                    return (String) processName;
                }
            }
        } catch (Exception e) {
            Log.w("AppInfoProvider", "getCurrentProcessNameByReflect error:" + e.getMessage());
        }

        return null;
    }

    public static String getProcessNameFromApplication() {
        // Application.getProcessName exists only from API 28, so older devices get null and fall
        // through to the next source.
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }


    /**
     * Returns the first non-empty result. If every source fails, the ActivityManager result is
     * returned as is, which may be null.
     */
    public static String getProcessName(final Context context) {
        String processName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameByReflection(context);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromCmdline();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromActivityManager(context);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        return processName;
    }


}
