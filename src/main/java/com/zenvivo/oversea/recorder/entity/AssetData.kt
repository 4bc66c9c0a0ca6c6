/*
 * Immutable totals of a user's coins and time cards.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class AssetData(
    val allCoinNumber: Int,//总的智慧豆数量
    val allTimeCard: Int,//全部时长卡
)
