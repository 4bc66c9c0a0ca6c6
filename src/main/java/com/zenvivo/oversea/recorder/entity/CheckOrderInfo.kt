/*
 * Wraps a single flag telling whether an order has been paid.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class CheckOrderInfo(
    //false-未支付 true-已支付
    val isPay: Boolean
)
