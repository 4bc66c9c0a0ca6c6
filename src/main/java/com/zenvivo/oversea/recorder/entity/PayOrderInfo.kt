/*
 * Payment order string and order number, both of which may be null.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class PayOrderInfo(
    val orderStr: String?,
    val orderNumber: String?
)
