/*
 * Declares Retrofit endpoints for the user's account: changing the nickname, reading profile and
 * quota, reporting an app open, fetching the usage guide, trial and account-deletion requests, and
 * listing duration cards. Each returns an RxJava Observable of NetData. Several calls take no
 * userId, so these parameters do not decide which user those calls act on.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.LogGateInfo;

import com.zenvivo.oversea.recorder.bean.TimeCardBean;
import com.zenvivo.oversea.recorder.entity.User;
import com.zenvivo.oversea.recorder.entity.UserGuide;
import com.zenvivo.oversea.recorder.entity.UserLimit;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Only modifyNickName and checkDeleteAccountStatus are form-encoded. The GET calls send their
 * arguments as query parameters. modifyNickName uses PUT on a v1 path, while getUserInfo reads
 * from a v3 path.
 */
public interface UserApi {
    /**
     * 修改昵称
     *
     * @param nickName 昵称
     */
    @FormUrlEncoded
    @PUT("sys-voiceclub-web/api/v1/user/info")
    Observable<NetData<String>> modifyNickName(@Field("nickName") String nickName);

    /**
     * 获取用户信息
     *
     * @param userId userId
     * @param source source
     */
    @GET("sys-voiceclub-web/api/v3/user/info")
    Observable<NetData<User>> getUserInfo(@Query("userId") String userId, @Query("source") String source);

    /**
     * 发送打开app时间
     */
    @POST("sys-voiceclub-web/api/v1/user/login/last_time")
    Observable<NetData<String>> sendOpenTime();

    /**
     * 请求用户剩余转写额度
     */
    @GET("sys-voiceclub-web/api/v3/limit/time/get_limit")
    Observable<NetData<UserLimit>> getUserLimit();

    /**
     * Sends a GET with no parameters and wraps the response in NetData<LogGateInfo>.
     */
    @GET("sys-voiceclub-web/api/v3/user/log_gate")
    Observable<NetData<LogGateInfo>> logGate();

    /**
     * 获取用户使用引导
     */
    @POST("sys-voiceclub-web/api/v3/user/user_guide")
    Observable<NetData<UserGuide>> getUserGuide();


    /**
     * 取消Trial账号注销
     */
    @POST("sys-voiceclub-web/api/v3/user/virtual_login")
    Observable<NetData<Boolean>> virtualLogin();


    /**
     * 提交注销请求
     */
    @POST("sys-voiceclub-web/api/v3/user/delete_account")
    Observable<NetData<Boolean>> unRegister();

    /**
     * 检查账号状态
     *
     * @param userId userId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v3/user/delete_account_status")
    Observable<NetData<Integer>> checkDeleteAccountStatus(@Field("userId") String userId);

    /**
     * 获取时长卡列表
     */
    @GET("sys-voiceclub-web/api/v3/user/get_user_duration_card_list")
    Observable<NetData<TimeCardBean>> getTimeCardList(@Query("userId") String userId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("available") int available);


}
