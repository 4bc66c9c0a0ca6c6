package com.zenvivo.hxcbas.net.model.req

import com.google.gson.annotations.SerializedName

/**
 * One tracked event as stored and uploaded: the session, when and what happened (oid, action
 * code, parameters), the device and SDK it came from, the oids it followed (the event before it
 * and the page shown before the current one), the processor and the event's sequence number.
 */
data class TrackInfoDetailModel(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("oid")
    val oid: String,
    @SerializedName("action")
    val action: Int,
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("platform_version")
    val platformVersion: String,
    @SerializedName("log_version")
    val logVersion: String,
    @SerializedName("logmap")
    val logMap: Map<String, Any?>,
    @SerializedName("from_oid")
    val fromOid: String,
    @SerializedName("ref_oid")
    val refOid: String,
    @SerializedName("process_id")
    val processId: Int,
    @SerializedName("index")
    val index: Int
)
