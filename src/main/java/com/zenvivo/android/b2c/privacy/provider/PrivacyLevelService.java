/*
 * Declares a replacement for each framework query that reads device identifiers, SIM data, Wi-Fi
 * and MAC details, installed or running apps, the clipboard and sensors. Each method takes the
 * Context or system manager the direct framework call would use, so an implementation can decide
 * per call what to hand back; ErrorImpl is one that returns fixed empty values.
 */
package com.zenvivo.android.b2c.privacy.provider;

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

import java.net.NetworkInterface;
import java.util.List;

public interface PrivacyLevelService {

    String getIMEILessThanO(Context appContext, final TelephonyManager manager);

    /**
     * Same as the two-argument form plus a slotId.
     */
    String getIMEILessThanO(Context appContext, final TelephonyManager manager, int slotId);

    String getAndroidId(Context appContext, ExternalPrivacy privacy);

    String getBSSID(Context context);

    Sensor getDefaultSensor(SensorManager sensorManager, int type);

    Sensor getDefaultSensor(SensorManager sensorManager, int type, boolean wakeUpSensor);

    List<Sensor> getDynamicSensorList(SensorManager sensorManager, int type);

    byte[] getHardwareAddress(Context appContext, NetworkInterface networkInterface);

    String getICCID(Context appContext);

    String getIMEI(Context appContext);

    String getIMSI(Context appContext);

    String getIccidBySub(Context appContext, SubscriptionInfo subscriptionInfo);

    List<PackageInfo> getInstallAppList(Context appContext, int skipFlag);

    String getMacAddress(Context appContext);

    /**
     * Declares PackageManager.NameNotFoundException, the checked exception of the framework
     * lookup, so an implementation can report a package as absent; ErrorImpl always throws it.
     */
    PackageInfo getPackageInfo(Context appContext, PackageManager packageManager, String packageName, int skipFlag, ExternalPrivacy privacy)
            throws PackageManager.NameNotFoundException;

    ClipData getPrimaryClip(ClipboardManager clipboardManager);

    ClipDescription getPrimaryClipDescription(ClipboardManager clipboardManager);

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context appContext);

    String getSSID(Context appContext);

    List<Sensor> getSensorList(SensorManager sensorManager, int type);

    CharSequence getText(ClipboardManager clipboardManager);

    WifiInfo getWifiInfo(Context appContext);
}
