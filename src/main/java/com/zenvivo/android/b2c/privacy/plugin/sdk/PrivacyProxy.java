package com.zenvivo.android.b2c.privacy.plugin.sdk;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zenvivo.android.b2c.privacy.provider.PrivacyResolver;
import com.zenvivo.oversea.recorder.MyApplication;

import java.util.List;

/**
 * The app's calls to privacy-sensitive system APIs go through here to the registered privacy
 * service (PrivacyResolver), which answers by the level its config gives each kind of data. Until
 * the app registers a config (after the user agrees to the privacy policy) the service is ErrorImpl.
 */
public final class PrivacyProxy {
    private PrivacyProxy() {
    }

    public static ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        return PrivacyResolver.getService().getPrimaryClip(clipboardManager);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager) {
        return PrivacyResolver.getService().getRunningAppProcesses(MyApplication.getAppContext());
    }

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return PrivacyResolver.getService().getPackageInfo(MyApplication.getAppContext(), packageManager, packageName, flags, null);
    }

    /** Settings.Secure strings; the Android id is the privacy service's. */
    public static String getSystemString(ContentResolver resolver, String name) {
        if (Settings.Secure.ANDROID_ID.equals(name)) {
            return PrivacyResolver.getService().getAndroidId(MyApplication.getAppContext(), null);
        }
        return Settings.Secure.getString(resolver, name);
    }
}
