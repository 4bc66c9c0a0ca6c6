/*
 * Unread count paired with an optional notification message holding an id, title and text.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class NotifyMsgData(
    val unRead: Int,
    val notifyMsg: NotifyMsg?
) {

    @Keep
    data class NotifyMsg(
        val notifyId: Int,
        val notifyTitle: String?,
        val notifyText: String?
    )
}
