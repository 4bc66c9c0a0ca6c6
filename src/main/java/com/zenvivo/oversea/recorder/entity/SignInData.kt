/*
 * Holds one sign-in result; memberTimes is 1 unless given.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class SignInData(
    val signCheck: Int,
    val signRewardNumber: Int,
    val signRewardType: Int,
    val memberTimes: Int = 1
)
