/*
 * Declares Retrofit endpoints for transcribing and translating recordings. They read the
 * language-model configuration, submit one file or a batch for recognition, poll a record's
 * evaluation, cancel a task, fetch text, and request and read a translation. A single submission
 * names the model by modelCode and passes separation as an int, while the batch call packs
 * everything into one dictationParam string. Translation takes two calls: requestTranslation posts
 * the job, then requestTranslationResult reads it back as a list of strings, given start and range
 * query values.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.LanguageModel;
import com.zenvivo.oversea.recorder.entity.RecordText;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.entity.Translation;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * The paths mix versions. cancelDictation sits under v3/task/, the translation calls sit directly
 * under v1 with no segment constant, and the rest use v1 with dictation/ or audio/, for example
 * "sys-voiceclub-web/api/v1/dictation/audio/dictation_batch".
 */
public interface DictationApi {

    /**
     * 获取转写配置
     *
     * @return 转写配置
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.dictationApi + "configuration")
    Observable<NetData<List<LanguageModel>>> getTransferConfig();

    /**
     * 批量提交识别
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.dictationApi + IdeaCloudApi.audioApi + "dictation_batch")
    Observable<NetData<String>> startBatchText(@Field("dictationParam") String dictationParam);

    /**
     * 提交识别
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.dictationApi + IdeaCloudApi.audioApi + "dictation_audio")
    Observable<NetData<String>> startText(@Field("fileId") String fileId,
                                          @Field("modelCode") String modelCode,
                                          @Field("separation") int separation);

    /**
     * 查询结果
     *
     * @return 对应录音评估信息
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + "text/evaluate")
    Observable<NetData<TbRecordInfo>> getTransferFeedBack(@Query("fileId") String fileId);

    /**
     * 取消识别
     */
    @GET(IdeaCloudApi.v3Api + IdeaCloudApi.taskApi + "cancel")
    Observable<NetData<Boolean>> cancelDictation(@Query("fileId") String fileId);

    /**
     * 根据fileId获取对应文本
     *
     * @return 文本
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + "text/get_text")
    Observable<NetData<RecordText>> getText(@Query("fileId") String fileId, @Query("type") int type);

    /**
     * 提交翻译任务
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + "translation")
    Observable<NetData<Translation>> requestTranslation(@Field("fileId") String fileId, @Field("type") int type);

    /**
     * 获取翻译结果
     *
     * @return 翻译结果
     */
    @GET(IdeaCloudApi.v1Api + "translation/result")
    Observable<NetData<List<String>>> requestTranslationResult(@Query("fileId") String fileId,
                                                               @Query("range") int range,
                                                               @Query("start") int start);


}
