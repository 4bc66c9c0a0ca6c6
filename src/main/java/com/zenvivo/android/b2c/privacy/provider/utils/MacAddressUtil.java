/*
 * Finds the network interface named wlan0 (any letter case) and formats its hardware address as
 * lowercase hex pairs joined by colons; every failure path gives the empty string, never null or
 * an exception.
 */
package com.zenvivo.android.b2c.privacy.provider.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or "" when it can't be read.
 */
public final class MacAddressUtil {
    private MacAddressUtil() {
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 with no readable address ends the search at once; no other interface is
                // tried.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints its unsigned value, so -86 becomes "aa" and 5 becomes
                    // "05".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
