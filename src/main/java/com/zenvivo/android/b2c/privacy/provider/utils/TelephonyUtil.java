/*
 * Reads the IMEI, subscriber id and SIM serial numbers from TelephonyManager or a
 * SubscriptionInfo, logging each call with the caller's level, which does not change what is read.
 * Each method catches any exception and turns null into "", so callers always get a string.
 */
package com.zenvivo.android.b2c.privacy.provider.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;

/**
 * Device and SIM identifiers, read for the levels that allow them (level: 1 cache allowed, 2 allow
 * all; only logged). Each answers "" when the system refuses (no permission, no SIM, API gone).
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class TelephonyUtil {
    private TelephonyUtil() {
    }

    // Can be null when the device has no telephony service, so each caller checks before use.
    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Turns a null system answer into "", the same value a refused read gives.
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getDeviceId(Context context, int level) {
        PrivacyLog.i("TelephonyUtil getDeviceId level " + level);
        try {
            TelephonyManager tm = manager(context);
            if (tm == null) {
                return "";
            }
            // From API 26 (O) the IMEI comes from getImei(); older versions have only
            // getDeviceId().
            return orEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSubscriberId(Context context, int level) {
        PrivacyLog.i("TelephonyUtil getSubscriberId level " + level);
        try {
            TelephonyManager tm = manager(context);
            return tm == null ? "" : orEmpty(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getICCID(Context context, int level) {
        PrivacyLog.i("TelephonyUtil getICCID level " + level);
        try {
            TelephonyManager tm = manager(context);
            return tm == null ? "" : orEmpty(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    // Reads the ICCID from the given subscription rather than the default SIM; a null subscription
    // answers "".
    public static String getIccidBySub(Context context, SubscriptionInfo subscriptionInfo, int level) {
        PrivacyLog.i("TelephonyUtil getIccidBySub level " + level);
        try {
            return subscriptionInfo == null ? "" : orEmpty(subscriptionInfo.getIccId());
        } catch (Exception e) {
            return "";
        }
    }

    // Uses the caller's TelephonyManager with the pre-O getDeviceId(), whatever API level is
    // running.
    public static String getIMEILessThanO(Context context, TelephonyManager telephonyManager, int level) {
        PrivacyLog.i("TelephonyUtil getIMEILessThanO level " + level);
        try {
            return telephonyManager == null ? "" : orEmpty(telephonyManager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    // slotId picks the SIM slot, counted from 0: 0 for the first and 1 for the second on a
    // dual-SIM phone.
    public static String getIMEILessThanO(Context context, TelephonyManager telephonyManager, int slotId, int level) {
        PrivacyLog.i("TelephonyUtil getIMEILessThanO slot " + slotId + " level " + level);
        try {
            return telephonyManager == null ? "" : orEmpty(telephonyManager.getDeviceId(slotId));
        } catch (Exception e) {
            return "";
        }
    }
}
