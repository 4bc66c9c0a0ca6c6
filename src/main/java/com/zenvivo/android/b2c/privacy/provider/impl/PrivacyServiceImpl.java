/*
 * Routes each sensitive device or app query to one of three level services, chosen per data
 * category from the current PrivacyConfig: levels 0, 1 and 2 select the not-allowed, cache-allowed
 * and allow-all services. Every method that goes through getService logs its name, reads its
 * category's level field at call time and forwards the same arguments, so a config replaced
 * through updatePrivacyConfig takes effect on the next call. getHardwareAddress and getPackageInfo
 * run their own checks before dispatching, while getProcessName, getPrivacyConfig and
 * setLogEnabled never reach a level service.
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
import android.util.Log;

import com.zenvivo.android.b2c.privacy.provider.ExternalPrivacy;
import com.zenvivo.android.b2c.privacy.provider.PrivacyConfig;
import com.zenvivo.android.b2c.privacy.provider.PrivacyLevelService;
import com.zenvivo.android.b2c.privacy.provider.PrivacyService;
import com.zenvivo.android.b2c.privacy.provider.impl.child.PrivacyServiceByAllowAllImpl;
import com.zenvivo.android.b2c.privacy.provider.impl.child.PrivacyServiceByCacheAllowedImpl;
import com.zenvivo.android.b2c.privacy.provider.impl.child.PrivacyServiceByNotAllowedImpl;
import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;
import com.zenvivo.android.b2c.privacy.provider.utils.MainProcessUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

public class PrivacyServiceImpl implements PrivacyService {
    /**
     * Read afresh by every gated call rather than cached, and replaceable either through
     * updatePrivacyConfig or by direct assignment, since the field is public.
     */
    public PrivacyConfig config;

    /**
     * The three level services are built once, without arguments, and reused for every call, so
     * the whole level choice is made in getService.
     */
    private final PrivacyServiceByAllowAllImpl allowAllServer;
    private final PrivacyServiceByCacheAllowedImpl allowedCacheServer;
    private final PrivacyServiceByNotAllowedImpl notAllowedServer;


    public PrivacyServiceImpl(PrivacyConfig config) {
        this.config = config;
        allowAllServer = new PrivacyServiceByAllowAllImpl();
        allowedCacheServer = new PrivacyServiceByCacheAllowedImpl();
        notAllowedServer = new PrivacyServiceByNotAllowedImpl();
    }

    // 0: not allowed, 1: allowed via cache, 2: allowed; anything else falls back to not allowed
    private PrivacyLevelService getService(int allowLevel) {
        // The default assignment, not the 0 branch, is what denies a level such as 3 or -1, since
        // those values match none of the tests below.
        PrivacyLevelService tmp = notAllowedServer;
        if (0 == allowLevel) {
            tmp = notAllowedServer;
        } else if (1 == allowLevel) {
            tmp = allowedCacheServer;
        } else if (2 == allowLevel) {
            tmp = allowAllServer;
        }
        return tmp;
    }

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int i) {
        PrivacyLog.i("impl getDefaultSensor");
        // Both getDefaultSensor overloads, getSensorList and getDynamicSensorList read
        // allowLevelSensor, so one setting gates every sensor query.
        return getService(config.allowLevelSensor).getDefaultSensor(sensorManager, i);
    }

    @Override
    public String getIMEILessThanO(Context context, TelephonyManager telephonyManager) {
        PrivacyLog.i("impl getIMEILessThanO");
        // Both getIMEILessThanO overloads and getIMEI share allowLevelIMEI.
        return getService(config.allowLevelIMEI).getIMEILessThanO(context, telephonyManager);
    }

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int i, boolean b) {
        PrivacyLog.i("impl getDefaultSensor by wakeUp");
        return getService(config.allowLevelSensor).getDefaultSensor(sensorManager, i, b);
    }

    @Override
    public String getIMEILessThanO(Context context, TelephonyManager telephonyManager, int i) {
        PrivacyLog.i("impl getIMEILessThanO by index");
        return getService(config.allowLevelIMEI).getIMEILessThanO(context, telephonyManager, i);
    }

    @Override
    public String getAndroidId(Context context, ExternalPrivacy externalPrivacy) {
        PrivacyLog.i("impl getAndroidId");
        return getService(config.allowLevelAndroidID).getAndroidId(context, externalPrivacy);
    }

    @Override
    public String getBSSID(Context context) {
        PrivacyLog.i("impl getBSSID");
        // getBSSID, getSSID and getWifiInfo share allowLevelWIFI.
        return getService(config.allowLevelWIFI).getBSSID(context);
    }

    @Override
    public List<Sensor> getDynamicSensorList(SensorManager sensorManager, int i) {
        PrivacyLog.i("impl getDynamicSensorList");
        return getService(config.allowLevelSensor).getDynamicSensorList(sensorManager, i);
    }

    @Override
    public byte[] getHardwareAddress(Context context, NetworkInterface networkInterface) {
        PrivacyLog.i("impl getHardwareAddress");
        try {
            // Only the interface named wlan0 is gated, by allowLevelMacAddress, the same level
            // getMacAddress uses; any other interface, e.g. eth0, returns its address straight
            // from the platform whatever the config says.
            if ("wlan0".equals(networkInterface.getName()))
                return getService(config.allowLevelMacAddress).getHardwareAddress(context, networkInterface);
            else
                return networkInterface.getHardwareAddress();
        } catch (SocketException e) {
            // A SocketException from reading the address yields a one-byte array instead of
            // propagating to the caller.
            PrivacyLog.e("getHardwareAddress error:" + Log.getStackTraceString(e));
            return new byte[1];
        }
    }

    @Override
    public String getICCID(Context context) {
        PrivacyLog.i("impl getICCID");
        // getICCID and getIccidBySub share allowLevelICCID.
        return getService(config.allowLevelICCID).getICCID(context);
    }

    @Override
    public String getIMEI(Context context) {
        PrivacyLog.i("impl getIMEI");

        return getService(config.allowLevelIMEI).getIMEI(context);
    }

    @Override
    public String getIMSI(Context context) {
        PrivacyLog.i("impl getIMSI");
        return getService(config.allowLevelIMSI).getIMSI(context);
    }

    @Override
    public String getIccidBySub(Context context, SubscriptionInfo subscriptionInfo) {
        PrivacyLog.i("impl getIccidBySub");
        return getService(config.allowLevelICCID).getIccidBySub(context, subscriptionInfo);
    }

    @Override
    public List<PackageInfo> getInstallAppList(Context context, int flag) {
        PrivacyLog.i("impl getInstallAppList");
        // The same allowLevelInstallAppList also decides getPackageInfo for packages other than
        // the app's own.
        return getService(config.allowLevelInstallAppList).getInstallAppList(context, flag);
    }

    @Override
    public String getMacAddress(Context context) {
        PrivacyLog.i("impl getMacAddress");
        return getService(config.allowLevelMacAddress).getMacAddress(context);
    }

    @Override
    public PackageInfo getPackageInfo(Context context, PackageManager packageManager, String packageName, int flags, ExternalPrivacy externPrivacy) throws PackageManager.NameNotFoundException {
        PrivacyLog.i("impl getPackageInfo");
        // A missing PackageManager is taken from the context, so the check below throws only when
        // both are null.
        if (null == packageManager && null != context) {
            packageManager = context.getPackageManager();
        }

        if (null == packageManager) {
            // Reporting null inputs as NameNotFoundException keeps them within the method's
            // declared exception, so a caller's catch for an unknown package also covers them.
            throw new PackageManager.NameNotFoundException("packageManager is null:" + packageName);
        }

        if (null == packageName) {
            throw new PackageManager.NameNotFoundException("packageName is null:");
        }
        // The app's own package is returned directly at any level; this comes after the null
        // check, so packageName.equals cannot throw here.
        if (null != context && packageName.equals(context.getPackageName())) {
            return packageManager.getPackageInfo(packageName, flags);
        }
        // Next, the ExternalPrivacy allow list can let a named foreign package through directly.
        // Example: with allowLevelInstallAppList 0 and allowPackageName returning false, the call
        // falls through to the not-allowed service.
        if (null != externPrivacy) {
            boolean allowPackageName = externPrivacy.allowPackageName(packageName);
            PrivacyLog.i("impl isAllowPackageName:" + allowPackageName + ",packageName:" + packageName);
            if (allowPackageName) {
                return packageManager.getPackageInfo(packageName, flags);
            }
        }
        // externPrivacy is forwarded unchanged, and packageManager is already non-null at this
        // point.
        return getService(config.allowLevelInstallAppList)
                .getPackageInfo(context, packageManager, packageName, flags, externPrivacy);
    }

    @Override
    public ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        PrivacyLog.i("impl getPrimaryClip");
        // getPrimaryClip, getPrimaryClipDescription and getText share allowLevelClip.
        return getService(config.allowLevelClip).getPrimaryClip(clipboardManager);
    }

    @Override
    public ClipDescription getPrimaryClipDescription(ClipboardManager clipboardManager) {
        PrivacyLog.i("impl getPrimaryClipDescription");
        return getService(config.allowLevelClip).getPrimaryClipDescription(clipboardManager);
    }

    @Override
    public PrivacyConfig getPrivacyConfig() {
        return config;
    }

    @Override
    public String getProcessName(Context context) {
        PrivacyLog.i("impl getProcessName");
        // Process name lookup is not gated by any level.
        return MainProcessUtil.getProcessName(context);
    }


    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        PrivacyLog.i("impl getRunningAppProcesses");
        // Running processes have their own level, separate from the install-list level.
        return getService(config.allowLevelRunningAppList).getRunningAppProcesses(context);
    }

    @Override
    public String getSSID(Context context) {
        PrivacyLog.i("impl getSSID");
        return getService(config.allowLevelWIFI).getSSID(context);
    }

    @Override
    public List<Sensor> getSensorList(SensorManager sensorManager, int i) {
        PrivacyLog.i("impl getSensorList");
        return getService(config.allowLevelSensor).getSensorList(sensorManager, i);
    }

    @Override
    public CharSequence getText(ClipboardManager clipboardManager) {
        PrivacyLog.i("impl Clip getText");
        return getService(config.allowLevelClip).getText(clipboardManager);
    }

    @Override
    public WifiInfo getWifiInfo(Context context) {
        PrivacyLog.i("impl getWifiInfo");
        return getService(config.allowLevelWIFI).getWifiInfo(context);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        // PrivacyLog.enable is a static call, so this switches logging for PrivacyLog as a whole,
        // not just for this instance.
        PrivacyLog.enable(enabled);
    }

    @Override
    public void updatePrivacyConfig(PrivacyConfig privacyConfig) {
        // Only the config is swapped; the three level services are kept, and the new levels apply
        // from the next gated call.
        this.config = privacyConfig;
    }
}
