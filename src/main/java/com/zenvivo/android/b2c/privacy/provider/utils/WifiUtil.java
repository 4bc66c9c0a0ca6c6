/*
 * Reads the connected network's name and access point address from WifiManager's connection info;
 * a missing manager, info or field gives "" for the string getters.
 */
package com.zenvivo.android.b2c.privacy.provider.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The current Wi-Fi connection, read for the levels that allow it; "" when there is none.
 */
public final class WifiUtil {
    private WifiUtil() {
    }

    public static WifiInfo getWifiInfo(Context context) {
        // The Wi-Fi service is looked up on the application context, whatever context the caller
        // passes.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getBSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }
}
