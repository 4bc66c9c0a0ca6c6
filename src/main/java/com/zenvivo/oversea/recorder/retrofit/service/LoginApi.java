/*
 * Declares form-posted email account endpoints: register, log in, send and check a verification
 * code, check an email, and reset a password. These paths carry no version segment, joining
 * voiceClub directly with "tripartite/", as in "sys-voiceclub-web/tripartite/email_login". Only
 * emailLogin returns a LoginInfo; the others return a Boolean, an Integer or an untyped Object
 * inside NetData.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.LoginInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface LoginApi {

    /**
     * 邮箱一键注册
     *
     * @param email            邮箱地址
     * @param password         密码
     * @param verificationCode 验证码
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.voiceClub + IdeaCloudApi.loginApi + "email_register")
    Observable<NetData<Boolean>> emailRegister(@Field("email") String email,
                                               @Field("password") String password,
                                               @Field("verificationCode") String verificationCode);

    @FormUrlEncoded
    @POST(IdeaCloudApi.voiceClub + IdeaCloudApi.loginApi + "email_login")
    Observable<NetData<LoginInfo>> emailLogin(@Field("email") String email,
                                              @Field("password") String password);

    /**
     * Checks a code against an email without registering. The result body is untyped.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.voiceClub + IdeaCloudApi.loginApi + "check_verification_code")
    Observable<NetData<Object>> checkVerificationCode(@Field("email") String email,
                                                      @Field("verificationCode") String verificationCode);

    /**
     * Posts just the email to send_code.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.voiceClub + IdeaCloudApi.loginApi + "send_code")
    Observable<NetData<Object>> sendCode(@Field("email") String email);


    /**
     * Returns a bare Integer in NetData, whose values are set by the server.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.voiceClub + IdeaCloudApi.loginApi + "check_email")
    Observable<NetData<Integer>> checkEmail(@Field("email") String email);

    /**
     * Takes the same three fields as emailRegister but posts them to reset_password.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.voiceClub + IdeaCloudApi.loginApi + "reset_password")
    Observable<NetData<Boolean>> resetPassword(@Field("email") String email,
                                               @Field("password") String password,
                                               @Field("verificationCode") String verificationCode);
}
