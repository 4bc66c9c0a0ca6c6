/*
 * Activity helpers: two variants of a login prompt whose confirm button opens the login page, a
 * setter for window alpha and dimming, and plain or animated activity starts. Every method acts
 * only on the activity passed in and keeps no state between calls.
 */
package com.zenvivo.oversea.recorder.util.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;

import app.dialog2.CommonDialog;
import com.zenvivo.oversea.recorder.R;

public final class ActivityExtensionsKt {
    public static final void jumpToLogin(Activity activity) {
        // Any button press dismisses the dialog, but only the confirm button id opens the login
        // page before that.
        CommonDialog.showDefault(activity).setDescriptionText("您还未登录，请跳转至登录页面").setCancelButtonText(activity.getString(R.string.cancel)).setConfirmButtonText("去登录").setButtonListeners((Dialog dialog, int which) -> {
            if (which == R.id.btn_confirm) {
                IdeaCloudUtils.goLoginPage(activity);
            }

            dialog.dismiss();
        });
    }

    /**
     * Same prompt as above, except that the caller supplies the description and the confirm label
     * comes from string resources.
     */
    public static final void jumpToLogin(Activity activity, String msg) {
        CommonDialog.showDefault(activity).setDescriptionText(msg).setCancelButtonText(activity.getString(R.string.cancel)).setConfirmButtonText(activity.getString(R.string.go_to_login)).setButtonListeners((Dialog dialog, int which) -> {
            if (which == R.id.btn_confirm) {
                IdeaCloudUtils.goLoginPage(activity);
            }

            dialog.dismiss();
        });
    }

    public static final void bgTransparent(Activity activity, float alpha) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // Window alpha applies to the whole window, from 0 for fully transparent to 1 for
                // opaque.
                attributes.alpha = alpha;
            }

            // Dim behind darkens what lies under this window, and the edited attributes take
            // effect through the setAttributes call that follows.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(attributes);
        }

    }

    public static final void jump(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    public static final void jumpWhitAnim(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // The transition animation resources are registered on the current activity before the new
        // one is started.
        activity.overridePendingTransition(R.anim.right_in_anim, R.anim.left_out_anim);
        activity.startActivity(intent);
    }
}
