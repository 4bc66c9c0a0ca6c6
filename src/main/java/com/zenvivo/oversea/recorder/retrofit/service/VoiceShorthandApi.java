package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.shorthand.SaveResult;
import com.zenvivo.oversea.recorder.entity.shorthand.ShortHandLock;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * getShorthandLock and delShorthandLock send token and a long timestamp as form fields, and
 * delShorthandLock also needs lockId as a String. saveShorthand sends a RequestBody body and returns a
 * Call.
 */
public interface VoiceShorthandApi {

    //获取语音速记编辑锁

    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v2/lock/get_shorthand_lock")
    Observable<NetData<ShortHandLock>> getShorthandLock(@Field("token") String token, @Field("timestamp") long timestamp);

    //保存并解锁语音速记编辑锁

    @POST("sys-voiceclub-web/api/v2/shorthand/save_shorthand")
    Call<NetData<SaveResult>> saveShorthand(@Body RequestBody requestBody);

    //删除语音速记编辑锁

    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v2/lock/del_shorthand_lock")
    Observable<NetData<Object>> delShorthandLock(@Field("token") String token, @Field("timestamp") long timestamp,@Field("lockId") String lockId);


}
