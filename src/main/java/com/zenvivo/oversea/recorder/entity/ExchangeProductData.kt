/*
 * Describes an exchange offer's required amount plus its reward amount and type, each nullable.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class ExchangeProductData(
    val exchangeAmount: Int?, //	兑换所需数值
    val signRewardNumber: Int?, //奖励的数值
    val signRewardType: Int?, //兑换奖励类型
)
