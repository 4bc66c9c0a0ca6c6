/*
 * Finds the current process name by trying three sources in turn: Application.getProcessName when
 * isNewerOrEqualThanVersion(28, true) passes, then the running-process entry whose pid and uid
 * both match the caller, then /proc/self/cmdline. The first step returns only a non-empty name,
 * the second returns the first matching entry's name, and the third's result, possibly null, is
 * returned as is. closeQuietly releases the cmdline stream, and no state persists between calls.
 */
package com.zenvivo.android.b2c.privacy.plugin.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

public class TinkerUtils {

    /**
     * With isPreview false this is a plain SDK_INT >= apiLevel test. With isPreview true, a device
     * one level lower also passes when PREVIEW_SDK_INT is positive: for apiLevel 28, SDK_INT 27
     * with PREVIEW_SDK_INT 1 gives true, while SDK_INT 27 with PREVIEW_SDK_INT 0 gives false.
     */
    public static boolean isNewerOrEqualThanVersion(int apiLevel, boolean isPreview) {
        if (isPreview) {
            if (Build.VERSION.SDK_INT >= apiLevel) {
                return true;
            }
            // a preview build of the previous level also counts
            return (Build.VERSION.SDK_INT == apiLevel - 1 && Build.VERSION.PREVIEW_SDK_INT > 0);
        } else {
            return Build.VERSION.SDK_INT >= apiLevel;
        }
    }


    public static String TinkerProcessNameInternal(Context context) {
        String processName = null;

        // 1) try new api on P
        if (isNewerOrEqualThanVersion(28, true)) {
            processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        // 2) try the running app processes of ActivityManager
        if (context != null) {
            // Any throwable from the service lookup or the list walk is swallowed, so the cmdline
            // step still runs; a null context skips this step.
            try {
                int pid = android.os.Process.myPid();
                int currentUid = android.os.Process.myUid();
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> mProcessInfoList = mActivityManager.getRunningAppProcesses();
                    if (mProcessInfoList != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : mProcessInfoList) {
                            if (appProcess.pid == pid && appProcess.uid == currentUid) {
                                return appProcess.processName;
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // 3) try cmd.
        String cmdlineProcessName = null;
        InputStream cmdlineInputStream = null;
        try {
            cmdlineInputStream = new BufferedInputStream(new FileInputStream("/proc/self/cmdline"));
            byte[] buffer = new byte[2048];
            int len = cmdlineInputStream.read(buffer);
            // Drops trailing bytes that are zero or negative (Java bytes are signed, so this
            // covers 0x80 to 0xFF as well as NUL), line feed or carriage return; e.g. 13 bytes
            // read as a 12-character name plus one NUL leaves len 12, and a read of -1 at end of
            // file keeps the result null.
            while (len > 0 && (buffer[len - 1] <= 0 || buffer[len - 1] == 0x0A || buffer[len - 1] == 0x0D)) {
                len--;
            }

            if (len > 0) {
                cmdlineProcessName = new String(buffer, 0, len, StandardCharsets.US_ASCII);
            }
        } catch (Throwable e) {
            PrivacyLog.e("getProcessNameInternal parse cmdline exception:" + e.getMessage());
        } finally {
            // Runs even after a failure; if the FileInputStream constructor threw, the stream is
            // still null, which closeQuietly accepts.
            closeQuietly(cmdlineInputStream);
        }

        return cmdlineProcessName;
    }

    /**
     * Null is ignored, a Closeable or AutoCloseable is closed with any throwable swallowed, and
     * any other object raises IllegalArgumentException, which is not caught here.
     */
    public static void closeQuietly(Object closeable) {
        if (closeable == null) {
            return;
        }
        if (closeable instanceof Closeable) {
            try {
                ((Closeable) closeable).close();
            } catch (Throwable ignored) {
            }
            return;
        }
        if (closeable instanceof AutoCloseable) {
            try {
                ((AutoCloseable) closeable).close();
            } catch (Throwable ignored) {
            }
            return;
        }
        if (closeable instanceof ZipFile) {
            try {
                ((ZipFile) closeable).close();
            } catch (Throwable ignored) {
            }
            return;
        }
        throw new IllegalArgumentException("obj: " + closeable + " cannot be closed.");
    }
}
