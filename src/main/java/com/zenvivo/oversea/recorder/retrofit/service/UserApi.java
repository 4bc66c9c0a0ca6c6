package com.zenvivo.oversea.recorder.retrofit.service;

import loggate.LogGateInfo;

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

import s9.n_2;

/**
 * modifyNickName sends PUT to v1 user/info, while getUserInfo sends GET to v3 user/info.
 * sendOpenTime, getUserLimit, logGate, getUserGuide, virtualLogin and unRegister send no userId
 * parameter. The virtualLogin endpoint cancels a Trial account deletion despite its name.
 * getTimeCardList sends available as an int.
 */
public interface UserApi {
    /**
     * 修改昵称
     *
     * @param nickName 昵称
     */
    @FormUrlEncoded
    @PUT("sys-voiceclub-web/api/v1/user/info")
    n_2<NetData<String>> modifyNickName(@Field("nickName") String nickName);

    /**
     * 获取用户信息
     *
     * @param userId userId
     * @param source source
     */
    @GET("sys-voiceclub-web/api/v3/user/info")
    n_2<NetData<User>> getUserInfo(@Query("userId") String userId, @Query("source") String source);

    /**
     * 发送打开app时间
     */
    @POST("sys-voiceclub-web/api/v1/user/login/last_time")
    n_2<NetData<String>> sendOpenTime();

    /**
     * 请求用户剩余转写额度
     */
    @GET("sys-voiceclub-web/api/v3/limit/time/get_limit")
    n_2<NetData<UserLimit>> getUserLimit();

    /**
     * Takes no parameters and returns LogGateInfo from v3 user/log_gate.
     */
    @GET("sys-voiceclub-web/api/v3/user/log_gate")
    n_2<NetData<LogGateInfo>> logGate();

    /**
     * 获取用户使用引导
     */
    @POST("sys-voiceclub-web/api/v3/user/user_guide")
    n_2<NetData<UserGuide>> getUserGuide();


    /**
     * 取消Trial账号注销
     */
    @POST("sys-voiceclub-web/api/v3/user/virtual_login")
    n_2<NetData<Boolean>> virtualLogin();


    /**
     * 提交注销请求
     */
    @POST("sys-voiceclub-web/api/v3/user/delete_account")
    n_2<NetData<Boolean>> unRegister();

    /**
     * 检查账号状态
     *
     * @param userId userId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v3/user/delete_account_status")
    n_2<NetData<Integer>> checkDeleteAccountStatus(@Field("userId") String userId);

    /**
     * 获取时长卡列表
     */
    @GET("sys-voiceclub-web/api/v3/user/get_user_duration_card_list")
    n_2<NetData<TimeCardBean>> getTimeCardList(@Query("userId") String userId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("available") int available);


}
