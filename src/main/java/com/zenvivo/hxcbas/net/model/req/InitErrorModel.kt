/*
 * Error report body whose every field has a placeholder default, so it can be built with no
 * arguments.
 */
package com.zenvivo.hxcbas.net.model.req

import com.google.gson.annotations.SerializedName

data class InitErrorModel(
    @SerializedName("device_id")
    private val deviceId: String = "init_id",
    @SerializedName("app_key")
    private val appKey: String = " ",
    @SerializedName("message")
    private val message: String = " "
)
