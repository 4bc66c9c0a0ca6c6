/*
 * Gathers unrelated endpoints: banners, a Call-based fetch of one record, gift-pack code exchange,
 * a record's text display settings and the app configuration. getTempPlayUrl hits the same
 * v1/audio/info path as AudioApi.getRecordInfo but returns a Retrofit Call. The caller therefore
 * runs it with execute() off the main thread or with enqueue(), instead of subscribing.
 * updateTextShowConfig posts four int flags, and its Java parameter separationEnabled is sent
 * under the form key separationEnable.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.bean.ImageBean;
import com.zenvivo.oversea.recorder.entity.AppConfig;
import com.zenvivo.oversea.recorder.entity.RewardData;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * getBanner is a POST with no body or form fields, so the request carries only the path.
 */
public interface OtherApi {
    /**
     * 获取banner
     *
     * @return banner信息列表
     */
    @POST(IdeaCloudApi.voiceClub + "banner/get_banner")
    Observable<NetData<List<ImageBean>>> getBanner();

    /**
     * 根据fileId同步获取录音信息
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + "info")
    Call<NetData<TbRecordInfo>> getTempPlayUrl(@Query("fileId") String filedId);
    /**
     * 兑换礼包
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.giftPackApi + "gift_code_exchange")
    Observable<NetData<RewardData>> exchangeGiftPack(@Field("userId") String userId,
                                                     @Field("packCode") String packCode);
    /**
     * 更新文本显示配置
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v3Api + IdeaCloudApi.audioApi + IdeaCloudApi.recordApi + "update_text_show_config")
    Observable<NetData<Object>> updateTextShowConfig(@Field("fileId") String fileId,
                                                     @Field("toneEnable") int toneEnable,
                                                     @Field("separationEnable") int separationEnabled,
                                                     @Field("stampEnable") int stampEnable,
                                                     @Field("showTranslateTextEnable") int showTranslateTextEnable);

    /**
     * Reads the app configuration from v2/app_config, with no parameters.
     */
    @GET(IdeaCloudApi.v2Api + "app_config")
    Observable<NetData<AppConfig>> getAppConfig();



}
