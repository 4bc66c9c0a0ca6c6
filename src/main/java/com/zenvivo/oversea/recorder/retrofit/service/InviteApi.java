/*
 * Declares two form-posted endpoints under v1/invite/. One reads a user's invite data for a given
 * source and language, and the other claims a gift with an invite code.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.InviteData;
import com.zenvivo.oversea.recorder.entity.ReceiveGiftData;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface InviteApi {
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.inviteApi + "get_invite")
    Observable<NetData<InviteData>> getInviteData(@Field("userId") String userId,
                                                  @Field("source") String source,
                                                  @Field("lang") String lang);

    /**
     * cardSource is posted as an int, while userId and inviteCode are strings.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.inviteApi + "receive_gift")
    Observable<NetData<ReceiveGiftData>> receiveGift(@Field("userId") String userId,
                                                     @Field("inviteCode") String inviteCode,
                                                     @Field("cardSource") int cardSource);
}
