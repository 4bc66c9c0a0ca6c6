/*
 * Gathers device diagnostics into one text, one "label = value" line each. The lines cover OS
 * release and API level, battery percent, supported ABIs, a root guess, memory, network, and two
 * stored code-version values. Most helpers fall back to a placeholder such as "--" or "unknown"
 * when their data is missing. getInstance creates one shared instance with double-checked locking.
 */
package com.zenvivo.oversea.recorder.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import audio.RecordStorage;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import com.zenvivo.oversea.recorder.util.StringUtils;

public class PhoneInfoUtils {
    private static PhoneInfoUtils mInstance;

    private PhoneInfoUtils() {
    }

    public static PhoneInfoUtils getInstance() {
        if (mInstance == null) {
            synchronized (PhoneInfoUtils.class) {
                if (mInstance == null) {
                    mInstance = new PhoneInfoUtils();
                }
            }
        }
        return mInstance;
    }

    public String getPhoneAllInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("Android版本 = ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("Android版本号 = ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("当前电量 = ").append(battery(context)).append("\n");
        sb.append("CPU架构 = ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");
        sb.append("是否Root = ").append(isRooted()).append("\n");
        sb.append("存储 = ").append(ram(context)).append("\n");
        sb.append("网络信息 = ").append(networkInfo(context)).append("\n");
        sb.append("代码版本 = ").append(RecordStorage.getCodeVersion(context, "code_ver")).append("\n");
        sb.append("打包日期 = ").append(RecordStorage.getCodeVersion(context, "code_date")).append("\n");
        return sb.toString();
    }

    private String networkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Wi-Fi shows just the type name. Other types add operator and subtype, e.g.
                // "MOBILE [Carrier#LTE]", or "MOBILE [LTE]" when the operator name is empty.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return info.getTypeName();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(info.getTypeName());
                    sb.append(" [");
                    // Without READ_PHONE_STATE this is the text "unknown", which is not empty, so
                    // it still appears before the '#'.
                    String operatorName = getNetworkOperatorName(context);
                    if (!TextUtils.isEmpty((operatorName))) {
                        sb.append(operatorName);
                        sb.append("#");
                    }
                    sb.append(info.getSubtypeName());
                    sb.append("]");
                    return sb.toString();
                }
            }
        }
        // Reached when the connectivity service or the active network is unavailable.
        return "unknown";
    }

    private boolean checkPermission(Context context) {
        // Context.checkSelfPermission is available from API 23 on.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private String getNetworkOperatorName(Context context) {
        if (checkPermission(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperatorName();
        }
        return "unknown";
    }

    public String getNetworkCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String isoCountryCode = telephonyManager.getNetworkCountryIso();
        // An empty ISO code becomes "unknown" so the caller always gets text.
        if (StringUtils.isEmpty(isoCountryCode)) {
            isoCountryCode = "unknown";
        }
        return isoCountryCode;
    }

    private String ram(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long ramTotal = memoryInfo.totalMem;
        long ramAvailable = memoryInfo.availMem;
        if (ramTotal < 0) {
            return "--";
        } else {
            // Multiplies by 100 as a long before the float division, giving the free share in
            // percent. Example: 2 GiB free of 8 GiB total prints 25.0% followed by the formatted
            // total in brackets.
            float ret = (float) (ramAvailable * 100L) / ramTotal;
            return String.format(Locale.US, "%.01f%% [%s]", ret, FileUtils.formatFileSize(ramTotal));
        }
    }

    /**
     * 通过启动intent来获取电池信息
     */
    private String battery(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus;
        // From API 34 the flag argument is passed. With a null receiver the call returns the
        // current sticky battery intent without registering anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            batteryStatus = context.registerReceiver(null, filter, Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = context.registerReceiver(null, filter);
        }
        // 电量
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); // 当前电量
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1); // 总电量
            // Integer percent of level over scale: level 45 with scale 50 gives "90 %". A missing
            // scale yields "--".
            if (scale != -1) {
                return String.format(Locale.US, "%d %%", level * 100 / scale);
            }
        }
        return "--";
    }

    /**
     * Counts as an emulator if the model contains "sdk", the manufacturer contains "unknown", or
     * the device contains "generic". The two counters only feed the final test.
     */
    private boolean isEmulator() {
        int secure = 0;
        int getprop = 0;
        if (android.os.Build.MODEL != null) {
            String MODEL = android.os.Build.MODEL;
            if (!TextUtils.isEmpty(MODEL) && MODEL.toLowerCase().contains("sdk")) {
                secure = 1;
            }
        }
        if (android.os.Build.MANUFACTURER != null) {
            String MANUFACTURER = android.os.Build.MANUFACTURER;
            if (!TextUtils.isEmpty(MANUFACTURER) && MANUFACTURER.toLowerCase().contains("unknown")) {
                getprop = 1;
            }
        }
        if (android.os.Build.DEVICE != null) {
            String DEVICE = android.os.Build.DEVICE;
            if (!TextUtils.isEmpty(DEVICE) && DEVICE.toLowerCase().contains("generic")) {
                getprop = 1;
            }
        }
        return secure + getprop > 0;
    }

    private boolean isRooted() {
        boolean emu = isEmulator();
        String buildTags = android.os.Build.TAGS;

        // Root is reported on any of three signs: test-keys build tags on a non-emulator, the
        // Superuser.apk file existing (checked on emulators too), or /system/xbin/su on a
        // non-emulator.
        if (!emu && buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        if ((new File("system/app/Superuser.apk")).exists()) {
            return true;
        }

        File file = new File("/system/xbin/su");
        return !emu && file.exists();
    }
}
