package com.zenvivo.hxcbas.net.model.req

import com.google.gson.annotations.SerializedName

/**
 * The body of report/track_info: the batch of events (a JSON array, Snappy-compressed, AES-encrypted
 * with the configured key, Base64), the session it belongs to, how many batches the session sent
 * before, the session's start time and when the batch was sent.
 */
data class TrackInfoRequestModel(
    @SerializedName("data")
    val data: String,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("report_total")
    val reportTotal: Int,
    @SerializedName("click_piece_timestamp")
    val clickPieceTimestamp: String,
    @SerializedName("timestamp")
    val timestamp: Long
)
