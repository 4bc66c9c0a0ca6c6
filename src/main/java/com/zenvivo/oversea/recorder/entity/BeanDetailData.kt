/*
 * Models a coin-history response: a record total, per-record entries and per-month gain and cost
 * summaries, each nullable.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class BeanDetailData(
    val total: Int?,//total值，代表一共有多少条记录
    val list: List<BeanDetail?>?,//每条记录里面的具体内容
    val monthList: List<MonthDetail?>?
) {
    @Keep
    data class MonthDetail(
        val yearMonth: String?,
        val gainCoin: Int?,
        val costCoin: Int?,
    ) {
        // 只按年月判断是否相同
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Same-month summaries with different gainCoin or costCoin compare equal, so a set or
            // distinct() keeps only the first per month.
            return other is MonthDetail && yearMonth == other.yearMonth
        }

        override fun hashCode(): Int {
            // Hashes only yearMonth to stay consistent with equals; a null month hashes to 0.
            return yearMonth?.hashCode() ?: 0
        }
    }

    @Keep
    data class BeanDetail(
        val coinPicPath: String?,//图标
        val coinDetailName: String?,//详细
        val enCoinDetailName: String?,//详细
        val changeNumber: Int?,//变化的豆子数量
        val yearAndMonth: String?,
        val createTime: Long?
    )
}
