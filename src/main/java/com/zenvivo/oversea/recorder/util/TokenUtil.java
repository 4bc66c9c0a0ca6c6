/*
 * Produces a device identifier. It first returns a value cached in KeyValueStore. Otherwise it
 * reads the Android ID, but only after the privacy policy is agreed and only if the ID passes
 * checkUniqueIDString. When neither applies it falls back to "feef" followed by 12 random
 * characters from 0-9a-f.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.text.TextUtils;

import app.storage.KeyValueStore;

import app.dialog2.PrivacyPolicyManager;

import app.deviceinfo.DeviceInfoProvider;

public final class TokenUtil {
    private static final int NUM_10 = 10;
    private static final int NUM_6 = 6;
    private static final int MD5_CUT_DIGIT = 15;
    private static final int UDID_RANDOM_DIGIT = 12;
    /**
     * 48 is the character code of '0'.
     */
    private static final int NUM_48 = 48;//0

    private TokenUtil(){

    }

    public static boolean checkUniqueIDString(String ori) {
        if (TextUtils.isEmpty(ori)) {
            return false;
        }
        //排除无效的固定值
        if (TextUtils.equals("9774d56d682e549c", ori)) {
            return false;
        }
        if (TextUtils.equals("null", ori)) {
            return false;
        }
        // IDs shorter than 15 characters are rejected.
        if (ori.length() < MD5_CUT_DIGIT) {
            return false;
        }
        return true;
    }

    private static String getRandom16(final int len) {
        if (len <= 0) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        char t = (char) 0;
        for (int i = 0; i < len; i++) {
            // Math.random() * 2 truncates to 0 or 1, so the default branch is never taken.
            switch ((int) (Math.random() * 2)) {
                case 0:
                    t = (char) (NUM_48 + Math.random() * NUM_10);
                    break;
                case 1:
                    // 'a' plus 0 to 5, so together with the digits each character is lowercase
                    // hex.
                    t = (char) ('a' + Math.random() * NUM_6);
                    break;
                default:
                    break;
            }
            ret.append(t);
        }
        return ret.toString();
    }

    public static String getUDID(Context context) {
        String cacheStr = KeyValueStore.getInstance().decodeString("speech_udid");
        if (!TextUtils.isEmpty(cacheStr)) {
            return cacheStr;
        } else {
            String udid;
            // Before the privacy policy is agreed the Android ID is not read, and the empty string
            // then fails the check.
            if (!PrivacyPolicyManager.getInstance().isPolicyAgreed()) {
                udid = "";
            } else {
                udid = DeviceInfoProvider.getInstance().getAndroidId(context);
                LogUtils.d("get android id for UDID: " + udid);
            }
            if (!checkUniqueIDString(udid)) {
                // The random fallback is not cached, so each call returns a new value until a
                // valid Android ID is stored.
                udid = "feef" + getRandom16(UDID_RANDOM_DIGIT);
            } else {
                KeyValueStore.getInstance().encode("speech_udid", udid);
            }
            return udid;
        }
    }
}
