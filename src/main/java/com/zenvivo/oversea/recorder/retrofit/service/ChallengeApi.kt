package com.zenvivo.oversea.recorder.retrofit.service

import com.zenvivo.oversea.recorder.entity.TaskListData
import com.zenvivo.oversea.recorder.entity.TaskRewardData
import com.zenvivo.oversea.recorder.retrofit.NetData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * 挑战录音接口
 */
interface ChallengeApi {

    /**
     * 获取任务列表
     */
    @GET("sys-voiceclub-web/api/v1/challenge/task_list")
    fun getTaskList(@Query("userId")userId: String): Observable<NetData<List<TaskListData>>>


    /**
     * 领取任务奖励
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/challenge/receive_reward")
    fun receiveRewards(@Field("userId")userId: String,@Field("challengeId")challengeId: Int? = null): Observable<NetData<TaskRewardData>>


    /**
     * 同步录音时长
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/challenge/sync_recording")
    fun syncRecording(@Field("userId")userId: String,@Field("recordingDuration")recordingDuration: Int): Observable<NetData<Any>>
}
