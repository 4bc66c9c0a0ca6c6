/*
 * Declares one Retrofit endpoint that reads a user's home-page filter conditions from
 * v3/audio/get_filter_condition.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.bean.FilterCondition;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import kotlin.coroutines.Continuation;

/**
 * This is a Kotlin suspend function written in Java. Retrofit treats the trailing Continuation as
 * a suspend call, so Kotlin callers receive NetData<List<FilterCondition>>, and the Object return
 * type is what the compiled suspend signature needs.
 */
public interface HomePageApi {
    /**
     * get filter condition
     *
     * @param userId user Id
     * @return list<FilterCondition>filter condition
     */
    @GET(IdeaCloudApi.v3Api + IdeaCloudApi.audioApi + "get_filter_condition")
    Object getFilterCondition(@Query("userId") String userId,
                              @Query("compatible") int compatible,
                              Continuation<? super NetData<List<FilterCondition>>> continuation);

}
