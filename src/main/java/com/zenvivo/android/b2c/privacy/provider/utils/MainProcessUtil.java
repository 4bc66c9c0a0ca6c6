package com.zenvivo.android.b2c.privacy.provider.utils;

import android.content.Context;

import com.zenvivo.android.b2c.privacy.plugin.sdk.TinkerUtils;

/**
 * Name of the process the caller runs in.
 */
public final class MainProcessUtil {
    private MainProcessUtil() {
    }

    public static String getProcessName(Context context) {
        return TinkerUtils.TinkerProcessNameInternal(context);
    }
}
