/*
 * Declares form-posted endpoints under v1/link/. One resolves a user-supplied URL into a list of
 * RssResultData, and the other saves chosen results into a menu given by menuId. Both carry userId
 * and source.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.RssResultData;
import com.zenvivo.oversea.recorder.entity.SaveRssData;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface LinkApi {
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.linkApi + "resolve")
    Observable<NetData<List<RssResultData>>> resolveRssLink(@Field("userId") String userId,
                                                            @Field("source") String source,
                                                            @Field("url") String url);

    /**
     * The selection travels as one data string, whose layout is built by the caller.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.linkApi + "save_audio")
    Observable<NetData<SaveRssData>> saveRssResult(@Field("userId") String userId,
                                                            @Field("source") String source,
                                                            @Field("menuId") int menuId,
                                                           @Field("data") String data);
}
