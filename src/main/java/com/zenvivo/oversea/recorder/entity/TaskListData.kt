/*
 * Groups tasks under one name; the name and the mutable task list may both be null.
 */
package com.zenvivo.oversea.recorder.entity

import androidx.annotation.Keep

@Keep
data class TaskListData(
    val taskName: String?,
    val taskList: MutableList<Task>?
) {

    /**
     * One challenge with its progress counters, status, and reward type and amount.
     */
    @Keep
    data class Task(
        val challengeId: Int,
        val progressFinish: Int,
        val progressStatus: Int,
        val challengeName: String?,
        /// 任务描述
        val challengeDesc: String?,
        val challengeType: Int,
        val rewardType: Int,
        val rewardNumber: Int,
        val progressAmount: Int
    )
}
