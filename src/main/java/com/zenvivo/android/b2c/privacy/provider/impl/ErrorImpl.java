/*
 * Stands in as the PrivacyService whenever PrivacyInstanceHolder has no real instance to give,
 * either before registration or when registration got a null config. It never calls into the
 * managers it is handed and keeps no per-call state: String queries give an empty string, app,
 * process and Wi-Fi queries give null, sensor lists give an empty unmodifiable list,
 * getPackageInfo throws, and the config methods do nothing or give null. Most methods log
 * INIT_ERROR as a warning first; the sensor and clipboard ones return silently.
 */
package com.zenvivo.android.b2c.privacy.provider.impl;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.zenvivo.android.b2c.privacy.provider.ExternalPrivacy;
import com.zenvivo.android.b2c.privacy.provider.PrivacyConfig;
import com.zenvivo.android.b2c.privacy.provider.PrivacyService;
import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorImpl implements PrivacyService {
    /**
     * Shared text for every warning and for the message of the exception thrown by getPackageInfo.
     */
    private static final String INIT_ERROR = "init error";

    @Override
    public String getIMEILessThanO(Context appContext, TelephonyManager manager) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public String getIMEILessThanO(Context appContext, TelephonyManager manager, int slotId) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public String getAndroidId(Context appContext, ExternalPrivacy privacy) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public String getBSSID(Context context) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    /**
     * Null with no log entry, as for the other sensor and clipboard methods; callers must
     * null-check.
     */
    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int type) {
        return null;
    }

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int type, boolean wakeUpSensor) {
        return null;
    }

    /**
     * A fresh unmodifiable empty list; adding to it throws UnsupportedOperationException.
     */
    @Override
    public List<Sensor> getDynamicSensorList(SensorManager sensorManager, int type) {
        return Collections.unmodifiableList(new ArrayList<>());
    }

    @Override
    public byte[] getHardwareAddress(Context appContext, NetworkInterface networkInterface) {
        PrivacyLog.w(INIT_ERROR);
        // A new one-byte array rather than null or an empty array.
        return new byte[1];
    }

    @Override
    public String getICCID(Context appContext) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public String getIMEI(Context appContext) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public String getIMSI(Context appContext) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public String getIccidBySub(Context appContext, SubscriptionInfo subscriptionInfo) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public List<PackageInfo> getInstallAppList(Context appContext, int skipFlag) {
        PrivacyLog.w(INIT_ERROR);
        // Null, not an empty list, so iteration needs a null check.
        return null;
    }

    @Override
    public String getMacAddress(Context appContext) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public PackageInfo getPackageInfo(Context appContext, PackageManager packageManager, String packageName, int skipFlag, ExternalPrivacy privacy) throws PackageManager.NameNotFoundException {
        PrivacyLog.w(INIT_ERROR);
        // A null name is replaced so the message always names something; e.g. null gives the
        // message "init error:packageName is null".
        packageName = packageName == null ? "packageName is null" : packageName;
        // Throws the same checked exception the framework uses for an unknown package, so existing
        // catch blocks take over.
        throw new PackageManager.NameNotFoundException(INIT_ERROR + ":" + packageName);
    }

    @Override
    public ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        return null;
    }

    @Override
    public ClipDescription getPrimaryClipDescription(ClipboardManager clipboardManager) {
        return null;
    }

    @Override
    public String getProcessName(Context context) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context appContext) {
        PrivacyLog.w(INIT_ERROR);
        return null;
    }

    @Override
    public String getSSID(Context appContext) {
        PrivacyLog.w(INIT_ERROR);
        return "";
    }

    @Override
    public List<Sensor> getSensorList(SensorManager sensorManager, int type) {
        return Collections.unmodifiableList(new ArrayList<>());
    }

    @Override
    public CharSequence getText(ClipboardManager clipboardManager) {
        return null;
    }

    @Override
    public WifiInfo getWifiInfo(Context appContext) {
        PrivacyLog.w(INIT_ERROR);
        return null;
    }

    @Override
    public void setLogEnabled(boolean isDebug) {
        // isDebug is ignored; only the warning is written.
        PrivacyLog.w(INIT_ERROR);
    }

    @Override
    public PrivacyConfig getPrivacyConfig() {
        PrivacyLog.w(INIT_ERROR);
        // Null, so callers reading levels from the result must check first.
        return null;
    }

    @Override
    public void updatePrivacyConfig(PrivacyConfig privacyConfig) {
        // The given config is dropped; nothing here stores it.
        PrivacyLog.w(INIT_ERROR);
    }
}
