/*
 * Error report body written by Gson under snake_case keys; unlike the access-token request it
 * checks nothing, so blank values pass through.
 */
package com.zenvivo.hxcbas.net.model.req

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * When omitted, platform version and device model take the running device's Build values.
 */
data class ErrorRequestModel @JvmOverloads constructor(
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("app_key")
    val appKey: String,
    @SerializedName("sign")
    val sign: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("platform")
    val platform: String = "android",
    @SerializedName("platform_version")
    val platformVersion: String = Build.VERSION.RELEASE,
    @SerializedName("device_info")
    val deviceInfo: String = Build.MODEL
)
