/*
 * Declares three Retrofit endpoints for translating a file: listing the languages offered for a
 * fileId, polling that file's translation status, and starting a translation in a chosen language
 * id. Each is a form-encoded POST that returns an RxJava Observable of NetData. The fileIds
 * parameters of the status and start calls are sent under the singular form field "fileId".
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.bean.TranslationBean;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * Every method sends userId as a String form field, and startTranslate also sends translateTypeId
 * as a String rather than a number.
 */
public interface TranslationApi {
    /**
     * 获取翻译语言列表
     *
     * @param userId userId
     * @param fileId fileId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/translation/get_translate_type_list")
    Observable<NetData<List<TranslationBean>>> getTranslationList(@Field("userId") String userId, @Field("fileId") String fileId);

    /**
     * 获取翻译状态
     *
     * @param userId  userId
     * @param fileIds fileId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/translation/get_translate_status")
    Observable<NetData<Integer>> getTranslateStatus(@Field("userId") String userId, @Field("fileId") String fileIds);

    /**
     * 开始翻译
     *
     * @param userId          userId
     * @param fileIds         fileId
     * @param translateTypeId 翻译语言id
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/new_translation")
    Observable<NetData<Object>> startTranslate(@Field("userId") String userId, @Field("fileId") String fileIds, @Field("translateTypeId") String translateTypeId);
}
