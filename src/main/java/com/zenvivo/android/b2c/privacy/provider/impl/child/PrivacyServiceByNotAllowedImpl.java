/*
 * Answers every PrivacyLevelService call with an empty or null result, or a NameNotFoundException
 * for package lookups, without touching the platform. Identifier, network and package calls write
 * a log line first; sensor and clipboard calls return silently. The values match the failure
 * values of the caching implementation, such as an empty string, a one-byte hardware address and
 * null WifiInfo, so callers handle one set of fallbacks.
 */
package com.zenvivo.android.b2c.privacy.provider.impl.child;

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
import com.zenvivo.android.b2c.privacy.provider.PrivacyLevelService;
import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyServiceByNotAllowedImpl implements PrivacyLevelService {
    private static final String DEFAULT_VALUE = "";


    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int type) {
        return null;
    }

    @Override
    public String getIMEILessThanO(Context context, TelephonyManager telephonyManager) {
        PrivacyLog.i("NotAllowed getIMEILessThanO");
        return DEFAULT_VALUE;
    }

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int type, boolean wakeUp) {
        return null;
    }

    @Override
    public String getIMEILessThanO(Context context, TelephonyManager telephonyManager, int slotIndex) {
        PrivacyLog.i("NotAllowed getIMEILessThanO by index");
        return DEFAULT_VALUE;
    }

    @Override
    public String getAndroidId(Context context, ExternalPrivacy externalPrivacy) {
        PrivacyLog.i("NotAllowed getAndroidId");
        return DEFAULT_VALUE;
    }

    @Override
    public String getBSSID(Context context) {
        PrivacyLog.i("NotAllowed getBSSID");
        return DEFAULT_VALUE;
    }

    /**
     * Sensor lists are returned unmodifiable, so callers cannot add to them, while the package and
     * process lists below are new mutable lists on each call.
     */
    @Override
    public List<Sensor> getDynamicSensorList(SensorManager sensorManager, int type) {
        return Collections.unmodifiableList(new ArrayList<Sensor>());
    }

    /**
     * A one-byte array rather than null or an empty array, the same shape the caching
     * implementation returns when the read fails.
     */
    @Override
    public byte[] getHardwareAddress(Context context, NetworkInterface networkInterface) {
        PrivacyLog.i("NotAllowed getHardwareAddress");
        return new byte[1];
    }

    @Override
    public String getICCID(Context context) {
        PrivacyLog.i("NotAllowed getICCID");
        return DEFAULT_VALUE;
    }

    @Override
    public String getIMEI(Context context) {
        PrivacyLog.i("NotAllowed getIMEI");
        return DEFAULT_VALUE;
    }

    @Override
    public String getIMSI(Context context) {
        PrivacyLog.i("NotAllowed getIMSI");
        return DEFAULT_VALUE;
    }

    @Override
    public String getIccidBySub(Context context, SubscriptionInfo subscriptionInfo) {
        PrivacyLog.i("NotAllowed getIccidBySub");
        return DEFAULT_VALUE;
    }

    /**
     * A new list is built on each call, so changes a caller makes never reach another caller.
     */
    @Override
    public List<PackageInfo> getInstallAppList(Context context, int flags) {
        PrivacyLog.i("NotAllowed getInstallAppList");
        return new ArrayList<>();
    }

    @Override
    public String getMacAddress(Context context) {
        PrivacyLog.i("NotAllowed getMacAddress");
        return DEFAULT_VALUE;
    }

    /**
     * Always throws, so callers take their package-not-found path; a null package name is spelled
     * out in the message instead of printing "null".
     */
    @Override
    public PackageInfo getPackageInfo(Context context, PackageManager packageManager, String packageName, int flags, ExternalPrivacy externalPrivacy) throws PackageManager.NameNotFoundException {
        PrivacyLog.i("NotAllowed getPackageInfo");
        throw new PackageManager.NameNotFoundException("not find packageName:" + (packageName == null ? "packageName is null":packageName));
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
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        PrivacyLog.i("NotAllowed getRunningAppProcesses");
        return new ArrayList<>();
    }

    @Override
    public String getSSID(Context context) {
        PrivacyLog.i("NotAllowed getSSID");
        return DEFAULT_VALUE;
    }

    @Override
    public List<Sensor> getSensorList(SensorManager sensorManager, int type) {
        return Collections.unmodifiableList(new ArrayList<Sensor>());
    }

    /**
     * Null rather than an empty string, as the platform's own getText gives when nothing is on the
     * clipboard.
     */
    @Override
    public CharSequence getText(ClipboardManager clipboardManager) {
        return null;
    }

    /**
     * Callers that go through getWifiInfo must handle null, as they already must for a failed
     * fetch in the caching implementation.
     */
    @Override
    public WifiInfo getWifiInfo(Context context) {
        PrivacyLog.i("NotAllowed getWifiInfo");
        return null;
    }
}
