/*
 * Declares one endpoint that reads notification messages for a user and source. Its path,
 * "sys-voiceclub-web/notify/notify_msg", has no version segment and uses no segment constant.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.NotifyMsgData;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface MessageApi {

    @GET(IdeaCloudApi.voiceClub + "notify/notify_msg")
    Observable<NetData<NotifyMsgData>> getNotifyMsg(@Query("userId") String userId,
                                                    @Query("source") String source);
}
