/*
 * Wraps a nullable list of rewards, each with type, amount and memberTimes.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class TaskRewardData(val resultList: List<Reward>?) {

    @Keep
    data class Reward(val memberTimes: Int, val rewardType: Int, val rewardNumber: Int)
}
