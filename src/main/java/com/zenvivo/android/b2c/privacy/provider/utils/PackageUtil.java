/*
 * Thin wrappers that read the package list and the running processes straight from the system
 * services, with no level check of their own; callers decide whether the read is allowed.
 */
package com.zenvivo.android.b2c.privacy.provider.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * The system's package and process lists, read for the levels that allow them.
 */
public final class PackageUtil {
    private PackageUtil() {
    }

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        return context.getPackageManager().getInstalledPackages(flags);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null when the activity service is unavailable; otherwise whatever the system returns.
        return manager == null ? null : manager.getRunningAppProcesses();
    }
}
