// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (not served here). The stand-in cannot
// reach the QQ app: every share ends at once in the listener's onError, and since no QQ screen is ever
// started, no activity result is QQ's to handle. As with the SDK, createInstance gives null until the
// app has declared the user's permission with setIsPermissionGranted(true).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** UiError code of a share the stand-in could not hand to QQ. */
    private static final int ERROR_QQ_UNAVAILABLE = -1;

    private static volatile boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return permissionGranted ? new Tencent(appId) : null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    private void unavailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, "QQ cannot be reached", "app " + appId));
        }
    }
}
