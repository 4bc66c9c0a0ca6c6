/*
 * Request body for the access-token call, written by Gson under snake_case keys. Construction
 * fails at once on a blank required field, while platform, log version and device model fall back
 * to defaults.
 */
package com.zenvivo.hxcbas.net.model.req

import android.os.Build
import com.google.gson.annotations.SerializedName

data class AccessTokenRequestModel @JvmOverloads constructor(
    @SerializedName("app_key")
    val appKey: String,
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("platform_version")
    val platformVersion: String,
    @SerializedName("platform")
    val platform: String = "android",
    @SerializedName("log_version")
    val logVersion: String = "1.2.1",
    @SerializedName("device_info")
    val deviceInfo: String = Build.MODEL
) {
    /**
     * Each require throws IllegalArgumentException with its message, so a whitespace-only deviceId
     * such as "  " is rejected before any request exists.
     */
    init {
        require(appKey.isNotBlank()) { "App Key must not be blank" }
        require(appVersion.isNotBlank()) { "App Version must not be blank" }
        require(deviceId.isNotBlank()) { "Device Id must not be blank" }
        require(platformVersion.isNotBlank()) { "Platform Version must not be blank" }
    }
}
