/*
 * Holds sign-in dialog state: today's sign status and reward, the total signed days, the month and
 * an optional per-day reward list.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class SignInDialogData(
    val todaySign: Boolean,
    val allSignDay: Int,
    val nowMonth: Int,
    val todayRewardType: Int,
    val todayRewardNumber: Int,
    val rewardContentList: List<SignInDialogData.Reward>?
) {

    /**
     * One day's reward entry; its picture path may be null.
     */
    @Keep
    data class Reward(
        val day: Int,
        val signRewardType: Int,
        val signRewardNumber: Int,
        val rewardPicPath: String?
    )
}
