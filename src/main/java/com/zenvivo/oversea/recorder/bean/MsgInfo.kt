/*
 * Immutable record of six non-null fields, with read state held as an integer.
 */
package com.zenvivo.oversea.recorder.bean

data class MsgInfo(
    val notifyId: String,
    val notifyTitle: String,
    val notifyText: String,
    val sendTimeStr: String,
    val senderName: String,
    val notifyRead: Int,
)
