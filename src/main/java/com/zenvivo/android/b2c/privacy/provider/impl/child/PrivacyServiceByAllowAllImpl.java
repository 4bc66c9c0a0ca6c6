/*
 * Serves the level-2 path: each method runs the real query with no gating of its own, calling the
 * supplied SensorManager, ClipboardManager, PackageManager or NetworkInterface directly, or
 * delegating to the WifiUtil, TelephonyUtil, PackageUtil and MacAddressUtil helpers. The class
 * holds no fields, so the single instance PrivacyServiceImpl creates can serve every call routed
 * to it. Telephony lookups pass the level value 2 on to TelephonyUtil, and getAndroidId prefers a
 * supplied ExternalPrivacy over the system setting.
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
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenvivo.android.b2c.privacy.provider.ExternalPrivacy;
import com.zenvivo.android.b2c.privacy.provider.PrivacyLevelService;
import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;
import com.zenvivo.android.b2c.privacy.provider.utils.MacAddressUtil;
import com.zenvivo.android.b2c.privacy.provider.utils.PackageUtil;
import com.zenvivo.android.b2c.privacy.provider.utils.TelephonyUtil;
import com.zenvivo.android.b2c.privacy.provider.utils.WifiUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

/**
 * 直接调用系统接口的敏感api实现（允许全部级别，级别值为2）
 */
public class PrivacyServiceByAllowAllImpl implements PrivacyLevelService {

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int i) {
        // Sensor and clipboard methods call the manager as it is and write no log line; a null
        // manager throws NullPointerException.
        return sensorManager.getDefaultSensor(i);
    }

    @Override
    public String getIMEILessThanO(Context context, TelephonyManager telephonyManager) {
        PrivacyLog.i("AllowAllImpl getIMEILessThanO");
        // As in every telephony method here, the level value 2 is passed through to TelephonyUtil;
        // the index overload below passes the slot i just before it.
        return TelephonyUtil.getIMEILessThanO(context, telephonyManager, 2);
    }

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int i, boolean b) {
        return sensorManager.getDefaultSensor(i, b);
    }

    @Override
    public String getIMEILessThanO(Context context, TelephonyManager telephonyManager, int i) {
        PrivacyLog.i("AllowAllImpl getIMEILessThanO by index");
        return TelephonyUtil.getIMEILessThanO(context, telephonyManager, i, 2);
    }

    @Override
    public String getAndroidId(Context context, ExternalPrivacy externalPrivacy) {
        PrivacyLog.i("AllowAllImpl getAndroidId");
        // A supplied ExternalPrivacy takes precedence, and the system setting is not read at all
        // in that case.
        if (null != externalPrivacy) {
            PrivacyLog.i("AllowAllImpl externalPrivacy getAndroidId");
            return externalPrivacy.getAndroidId();
        }
        // Concatenating with "" turns a null result from Settings.Secure.getString into the
        // four-character text "null", so this branch never returns null.
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getBSSID(Context context) {
        PrivacyLog.i("AllowAllImpl getBSSID");
        return WifiUtil.getBSSID(context);
    }

    @Override
    public List<Sensor> getDynamicSensorList(SensorManager sensorManager, int i) {
        return sensorManager.getDynamicSensorList(i);
    }

    @Override
    public byte[] getHardwareAddress(Context context, NetworkInterface networkInterface) {
        PrivacyLog.i("AllowAllImpl getHardwareAddress");
        try {
            // Here every interface is read directly; the wlan0 filtering happens in
            // PrivacyServiceImpl before this method is reached.
            return networkInterface.getHardwareAddress();
        } catch (SocketException e) {
            PrivacyLog.e("AllowAllImpl getHardwareAddress error:" + Log.getStackTraceString(e));
            // On SocketException the caller gets a one-byte array, matching the fallback in
            // PrivacyServiceImpl.
            return new byte[1];
        }
    }

    @Override
    public String getICCID(Context context) {
        PrivacyLog.i("AllowAllImpl getICCID");
        return TelephonyUtil.getICCID(context, 2);
    }

    @Override
    public String getIMEI(Context context) {
        PrivacyLog.i("AllowAllImpl getIMEI");
        return TelephonyUtil.getDeviceId(context, 2);
    }

    @Override
    public String getIMSI(Context context) {
        PrivacyLog.i("AllowAllImpl getIMSI");
        return TelephonyUtil.getSubscriberId(context, 2);
    }

    @Override
    public String getIccidBySub(Context context, SubscriptionInfo subscriptionInfo) {
        PrivacyLog.i("AllowAllImpl getIccidBySub");
        return TelephonyUtil.getIccidBySub(context, subscriptionInfo, 2);
    }

    @Override
    public List<PackageInfo> getInstallAppList(Context context, int flag) {
        PrivacyLog.i("AllowAllImpl getInstallAppList");
        // flag is handed on unchanged to PackageUtil, so any PackageManager flags the caller set
        // still apply.
        return PackageUtil.getInstalledPackages(context, flag);
    }

    @Override
    public String getMacAddress(Context context) {
        PrivacyLog.i("AllowAllImpl getMacAddress");
        return MacAddressUtil.getMacAddress(context);
    }

    @Override
    public PackageInfo getPackageInfo(Context context, PackageManager packageManager, String packageName, int flags, ExternalPrivacy externPrivacy) throws PackageManager.NameNotFoundException {
        PrivacyLog.i("AllowAllImpl getPackageInfo");
        // No null checks here: when called from PrivacyServiceImpl, packageManager and packageName
        // are already non-null, and an unknown package surfaces as NameNotFoundException from the
        // platform.
        return packageManager.getPackageInfo(packageName, flags);
    }

    @Override
    public ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        return clipboardManager.getPrimaryClip();
    }

    @Override
    public ClipDescription getPrimaryClipDescription(ClipboardManager clipboardManager) {
        return clipboardManager.getPrimaryClipDescription();
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        PrivacyLog.i("AllowAllImpl getRunningAppProcesses");
        return PackageUtil.getRunningAppProcesses(context);
    }

    @Override
    public String getSSID(Context context) {
        PrivacyLog.i("AllowAllImpl getSSID");
        return WifiUtil.getSSID(context);
    }

    @Override
    public List<Sensor> getSensorList(SensorManager sensorManager, int i) {
        return sensorManager.getSensorList(i);
    }

    @Override
    public CharSequence getText(ClipboardManager clipboardManager) {
        return clipboardManager.getText();
    }


    @Override
    public WifiInfo getWifiInfo(Context context) {
        PrivacyLog.i("AllowAllImpl getWifiInfo");
        // Unlike getBSSID and getSSID, this returns the whole WifiInfo object from WifiUtil rather
        // than a single field.
        return WifiUtil.getWifiInfo(context);
    }
}
