/*
 * Receives the READ_PHONE_STATE request result for EmailLoginActivity. It stores the outcome under
 * request_read_phone_state and then starts MainActivity from that activity.
 */
package com.zenvivo.oversea.recorder.ui.activity

import android.content.Intent
import com.zenvivo.oversea.recorder.util.permission.OnPermission
import app.storage.KeyValueStore

class PhonePermissionCallback(private val activity: EmailLoginActivity) : OnPermission {
    override fun hasPermission(granted: List<String>, denied: List<String>?, permanentDenied: List<String>?) {
        // Only a grant that includes READ_PHONE_STATE writes true and navigates; the denied lists
        // are not read.
        if (granted.contains("android.permission.READ_PHONE_STATE")) {
            KeyValueStore.getInstance().encode("request_read_phone_state", true)
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun noPermission() {
        KeyValueStore.getInstance().encode("request_read_phone_state", false)
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
    }
}
