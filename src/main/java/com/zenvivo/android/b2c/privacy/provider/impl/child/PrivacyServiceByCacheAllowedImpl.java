/*
 * Serves device identifiers, network details, package data, sensors and clipboard content by
 * calling the platform or the provider's utility classes, and remembers most identifier results so
 * the underlying source is asked at most once per key while a non-null value is held. IMEI, IMSI
 * and ICCID values live only in an in-memory map. The Android ID and MAC address are also written
 * to shared preferences through SPUtil with a save timestamp, so a new instance reuses them for up
 * to one day. WifiInfo is reused for three seconds through a soft reference, and the
 * installed-package and running-process lists are kept from their first call. Sensor and clipboard
 * calls pass straight through uncached.
 */
package com.zenvivo.android.b2c.privacy.provider.impl.child;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.util.Log;

import com.zenvivo.android.b2c.privacy.provider.ExternalPrivacy;
import com.zenvivo.android.b2c.privacy.provider.PrivacyLevelService;
import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;
import com.zenvivo.android.b2c.privacy.provider.utils.MacAddressUtil;
import com.zenvivo.android.b2c.privacy.provider.utils.PackageUtil;
import com.zenvivo.android.b2c.privacy.provider.utils.SPUtil;
import com.zenvivo.android.b2c.privacy.provider.utils.TelephonyUtil;
import com.zenvivo.android.b2c.privacy.provider.utils.WifiUtil;

import java.lang.ref.SoftReference;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacyServiceByCacheAllowedImpl implements PrivacyLevelService {
    private static final String IMEI_KEY = "imei_key";
    private static final String IMEI_KEY_LESS_THAN_O = "imei_key_less_than_o";
    private static final String IMSI_KEY = "imsi_key";
    private static final String ICCID_KEY = "iccid_key";
    private static final String ICCID_KEY_BY_SUB = "iccid_key_by_sub";
    private static final String ANDROID_ID_KEY = "android_id_key";
    private static final String MAC_ADDRESS_KEY = "mac_address_key";
    private static final String DEFAULT_VALUE = "";

    /**
     * Keyed by the constants above; the slot-specific IMEI entries append "_" and the slot, e.g.
     * slot 2 uses "imei_key_less_than_o_2". A null value stored here reads back as a miss, so null
     * results are fetched again on the next call.
     */
    private final Map<String, String> privacyCacheMaps = new HashMap<>();
    private final Map<String, PackageInfo> packageInfoCacheMaps = new HashMap<>();
    /**
     * Read only together with WIFI_INFO_INIT_TIME; the soft reference lets the garbage collector
     * drop the WifiInfo, which getWifiInfo treats as a miss.
     */
    private SoftReference<WifiInfo> wifiInfoSoft;
    private List<PackageInfo> installList;
    private List<ActivityManager.RunningAppProcessInfo> runningList;
    private byte[] hardwareAddress = null;
    private long WIFI_INFO_INIT_TIME = 0;

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int type) {
        return sensorManager.getDefaultSensor(type);
    }

    /**
     * The synchronized lookup-then-fill keeps two threads from both reaching TelephonyUtil for the
     * same key.
     */
    @Override
    public synchronized String getIMEILessThanO(Context context, TelephonyManager telephonyManager) {
        String value = privacyCacheMaps.get(IMEI_KEY_LESS_THAN_O);
        if (value == null) {
            value = TelephonyUtil.getIMEILessThanO(context, telephonyManager, 1);
            privacyCacheMaps.put(IMEI_KEY_LESS_THAN_O, value);
        }
        return value;
    }

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int type, boolean wakeUp) {
        return sensorManager.getDefaultSensor(type, wakeUp);
    }

    /**
     * Each slot index gets its own cache entry, so slot 0 and slot 1 are fetched and remembered
     * independently.
     */
    @Override
    public synchronized String getIMEILessThanO(Context context, TelephonyManager telephonyManager, int slotIndex) {
        String value = privacyCacheMaps.get(IMEI_KEY_LESS_THAN_O + "_" + slotIndex);
        if (value == null) {
            value = TelephonyUtil.getIMEILessThanO(context, telephonyManager, slotIndex, 1);
            privacyCacheMaps.put(IMEI_KEY_LESS_THAN_O + "_" + slotIndex, value);
        }
        return value;
    }

    /**
     * True only within 3000 ms of the last fetch, e.g. fetched at t=10000, a call at 12500 gives
     * 2500 < 3000 and reuses it, a call at 13000 does not.
     */
    private boolean checkWifiUpdateTime() {
        long currentTimeMillis = System.currentTimeMillis();
        return (currentTimeMillis - WIFI_INFO_INIT_TIME < 3000);
    }

    /**
     * Looks up the memory map first, then the preferences copy if it is under a day old, and only
     * then the system or ExternalPrivacy source.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public synchronized String getAndroidId(Context context, ExternalPrivacy externalPrivacy) {
        try {
            String value = privacyCacheMaps.get(ANDROID_ID_KEY);
            if (value != null) {
                return value;
            }
            // The timestamp is read even on a fresh install; whatever SPUtil returns for a missing
            // key decides whether the stored string is considered.
            long lastTime = SPUtil.getLongSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_android_id");

            long currentTimeMillis = System.currentTimeMillis();
            // 1 天更新一次缓存
            boolean isOutTime = (currentTimeMillis - lastTime) >= 24 * 3600 * 1000;

            String androidId = null;
            if (!isOutTime) {
                androidId = SPUtil.getStringSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_android_id_str", DEFAULT_VALUE);
            }

            // An empty stored string is treated like an expired one, so a previously empty result
            // is re-read rather than reused.
            if (TextUtils.isEmpty(androidId)) {
                // A supplied ExternalPrivacy replaces the settings lookup entirely.
                androidId = externalPrivacy == null
                        ? Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                        : externalPrivacy.getAndroidId();
                // The timestamp and value are saved together so the next instance's one-day check
                // matches the stored string.
                SPUtil.saveLongSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_android_id", currentTimeMillis);
                SPUtil.saveStringSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_android_id_str", androidId);
            }

            privacyCacheMaps.put(ANDROID_ID_KEY, androidId);
            return androidId;
        } catch (Exception e) {
            PrivacyLog.e("ThsPrivacy", e);
        }
        // Any exception lands here without touching either cache, so the next call tries the full
        // lookup again.
        return DEFAULT_VALUE;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getBSSID(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            return wifiInfo.getBSSID();
        }
        return DEFAULT_VALUE;
    }

    @Override
    public List<Sensor> getDynamicSensorList(SensorManager sensorManager, int type) {
        return sensorManager.getDynamicSensorList(type);
    }

    /**
     * The first address read is returned on later calls whatever interface is passed; a null read
     * is not kept and is retried.
     */
    @SuppressLint("HardwareIds")
    @Override
    public synchronized byte[] getHardwareAddress(Context context, NetworkInterface networkInterface) {
        PrivacyLog.i("AllowAllImpl getHardwareAddress");
        try {
            if (hardwareAddress != null) {
                return hardwareAddress;
            }
            hardwareAddress = networkInterface.getHardwareAddress();
            return hardwareAddress;
        } catch (SocketException e) {
            PrivacyLog.e("AllowAllImpl getHardwareAddress error:" + Log.getStackTraceString(e));
        }
        // A SocketException yields a one-byte array rather than null; it is not cached.
        return new byte[1];
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public synchronized String getICCID(Context context) {
        String value = privacyCacheMaps.get(ICCID_KEY);
        if (value == null) {
            value = TelephonyUtil.getICCID(context, 1);
            privacyCacheMaps.put(ICCID_KEY, value);
        }
        return value;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public synchronized String getIMEI(Context context) {
        String value = privacyCacheMaps.get(IMEI_KEY);
        if (value == null) {
            value = TelephonyUtil.getDeviceId(context, 1);
            privacyCacheMaps.put(IMEI_KEY, value);
        }
        return value;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public synchronized String getIMSI(Context context) {
        String value = privacyCacheMaps.get(IMSI_KEY);
        if (value == null) {
            value = TelephonyUtil.getSubscriberId(context, 1);
            privacyCacheMaps.put(IMSI_KEY, value);
        }
        return value;
    }

    /**
     * One cache key covers every SubscriptionInfo, so the first subscription's result is returned
     * for any later subscription.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public synchronized String getIccidBySub(Context context, SubscriptionInfo subscriptionInfo) {
        String value = privacyCacheMaps.get(ICCID_KEY_BY_SUB);
        if (value == null) {
            value = TelephonyUtil.getIccidBySub(context, subscriptionInfo, 1);
            privacyCacheMaps.put(ICCID_KEY_BY_SUB, value);
        }
        return value;
    }

    /**
     * The flags of the first call decide the list; later calls get the same list object regardless
     * of their flags.
     */
    @Override
    public List<PackageInfo> getInstallAppList(Context context, int flags) {
        if (installList == null) {
            installList = PackageUtil.getInstalledPackages(context, flags);
            // A null from PackageUtil is replaced by an empty list, which is then kept, so later
            // calls do not query again.
            if (installList == null) {
                installList = new ArrayList<>();
            }
        }
        return installList;
    }

    /**
     * Same three-level lookup as getAndroidId: memory map, preferences copy under a day old, then
     * MacAddressUtil.
     */
    @SuppressLint("MissingPermission")
    @Override
    public synchronized String getMacAddress(Context context) {
        try {
            String value = privacyCacheMaps.get(MAC_ADDRESS_KEY);
            if (value == null) {
                long lastTime = SPUtil.getLongSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_mac_address");

                long currentTimeMillis = System.currentTimeMillis();
                // 1 天更新一次缓存
                boolean isOutTime = (currentTimeMillis - lastTime) >= 24 * 3600 * 1000;

                String macAddress = null;
                if (!isOutTime) {
                    macAddress = SPUtil.getStringSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_mac_address_str", DEFAULT_VALUE);
                }
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = MacAddressUtil.getMacAddress(context);
                    SPUtil.saveLongSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_mac_address", currentTimeMillis);
                    SPUtil.saveStringSPValue(context, "_app_privacy_provider_key", "_app_privacy_provider_mac_address_str", macAddress);
                }
                privacyCacheMaps.put(MAC_ADDRESS_KEY, macAddress);
                return macAddress;
            }
            return value;
        } catch (Exception e) {
            PrivacyLog.e("ThsPrivacy", e);
        }
        return DEFAULT_VALUE;
    }

    /**
     * Entries are keyed by package name only, so the flags of the first call for a package decide
     * what later callers receive; a NameNotFoundException propagates and stores nothing.
     */
    @Override
    public synchronized PackageInfo getPackageInfo(Context context, PackageManager packageManager, String packageName, int flags, ExternalPrivacy externalPrivacy) throws PackageManager.NameNotFoundException {
        PackageInfo pckInfo = packageInfoCacheMaps.get(packageName);
        if (pckInfo == null) {
            pckInfo = packageManager.getPackageInfo(packageName, flags);
            packageInfoCacheMaps.put(packageName, pckInfo);
        }
        return pckInfo;
    }

    @Override
    public ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        return clipboardManager.getPrimaryClip();
    }

    @Override
    public ClipDescription getPrimaryClipDescription(ClipboardManager clipboardManager) {
        return clipboardManager.getPrimaryClipDescription();
    }

    /**
     * An empty or null result is kept as an empty list, so the process list is queried only once
     * per instance.
     */
    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        if (runningList == null) {
            runningList = PackageUtil.getRunningAppProcesses(context);
            if (runningList == null) {
                runningList = new ArrayList<>();
            }
        }
        return runningList;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getSSID(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        }
        return DEFAULT_VALUE;
    }

    @Override
    public List<Sensor> getSensorList(SensorManager sensorManager, int type) {
        return sensorManager.getSensorList(type);
    }

    @SuppressWarnings("deprecation")
    @Override
    public CharSequence getText(ClipboardManager clipboardManager) {
        return clipboardManager.getText();
    }

    /**
     * Reuses the held WifiInfo only when both the three-second window is open and the soft
     * reference still holds it; otherwise it fetches, stores a new reference and restarts the
     * window.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public synchronized WifiInfo getWifiInfo(Context context) {
        try {
            if (wifiInfoSoft != null && checkWifiUpdateTime()) {
                WifiInfo wifiInfo = wifiInfoSoft.get();
                if (wifiInfo != null) {
                    return wifiInfo;
                }
            }
            WifiInfo wifiInfo = WifiUtil.getWifiInfo(context);
            wifiInfoSoft = new SoftReference<>(wifiInfo);
            // The time is set after the fetch, so the three-second window counts from when the
            // value arrived.
            WIFI_INFO_INIT_TIME = System.currentTimeMillis();
            return wifiInfo;
        } catch (Exception e) {
            PrivacyLog.e("getWifiInfo error:" + Log.getStackTraceString(e));
        }
        // Exceptions give null without resetting the cached reference or time; getBSSID and
        // getSSID turn that null into an empty string.
        return null;
    }

}
