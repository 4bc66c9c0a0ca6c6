/*
 * Total is kept as its own field, apart from a MsgInfo list that may be null.
 */
package com.zenvivo.oversea.recorder.bean

data class MsgResponse(
    val total: Int,
    val array: List<MsgInfo>?,
)
