/*
 * Fragment helpers that show a login prompt dialog, dim the host activity's window and start an
 * activity with optional extras; each one reaches the host through context or activity.
 */
package com.zenvivo.oversea.recorder.util.extension

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils
import app.dialog2.CommonDialog

/**
 * 未登录弹框提示
 */
fun Fragment.jumpToLogin() {
    CommonDialog.showDefault(context)
        .setDescriptionText("您还未登录，请跳转至登录页面")
        .setCancelButtonText("取消")
        .setConfirmButtonText("去登录")
        .setButtonListeners { dialog, v ->
            if (v == R.id.btn_confirm) {
                IdeaCloudUtils.goLoginPage(activity)
            }
            // Any button closes the dialog; only btn_confirm opens the login page.
            dialog.dismiss()
        }
}

/**
 * 未登录弹框提示
 */
fun Fragment.jumpToLogin(msg: String) {
    // Builds the same dialog as the no-argument version, but uses the caller's message as the
    // description.
    CommonDialog.showDefault(context)
        .setDescriptionText(msg)
        .setCancelButtonText("取消")
        .setConfirmButtonText("去登录")
        .setButtonListeners { dialog, v ->
            if (v == R.id.btn_confirm) {
                IdeaCloudUtils.goLoginPage(activity)
            }
            dialog.dismiss()
        }
}

/**
 * 改变窗口透明度
 */
fun Fragment.bgTransparent(alpha: Float) {
    // Does nothing when the fragment has no activity or window; the changed attributes are
    // assigned back to the window so the new alpha takes effect.
    activity?.window?.let {
        val params = it.attributes
        params?.alpha = alpha
        it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        it.attributes = params
    }
}

/**
 * 跳转至作用的Activity
 */
fun Fragment.jump(cls: Class<*>, bundle: Bundle? = null) {
    // Extras are copied into the intent only when a bundle is given; startActivity goes through
    // the fragment, so the fragment must be attached.
    val intent = Intent(context, cls)
    if (bundle != null) {
        intent.putExtras(bundle)
    }
    startActivity(intent)
}
