/*
 * Declares Retrofit endpoints that return raw bytes or plain strings rather than parsed entities.
 * They check update notes, download a recording by fileId or from an absolute URL, fetch PCM data
 * in slices, and export marks, transcripts and translations as text or Word files. Apart from the
 * update check, each response is a bare okhttp ResponseBody, so callers read the bytes themselves
 * and must close the body.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

/**
 * Only the update check, the whole-file download and the PCM download carry the
 * FailedInterceptor:over header. downLoadAudioPcm alone wraps its body in Response, which exposes
 * the status code and headers for the slice chosen by start and range.
 */
public interface DownloadApi {
    /**
     * 检查版本更新
     *
     * @return updateInfo
     */
    @Headers("FailedInterceptor:over")
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.downloadApi + "notes")
    Observable<NetData<String>> getUpdateAppInfo();

    /**
     * 通过录音fileId下载录音文件
     *
     * @param fileId 录音id
     * @return 录音文件
     */
    @Headers("FailedInterceptor:over")
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + "bytes/get_bytes")
    Observable<ResponseBody> downLoadRecord(@Query("fileId") String fileId);

    /**
     * 下载录音pcm数据
     *
     * @param fileId 录音fileId
     * @param start  开始位置
     * @param range  加载数据的长度
     */
    @Headers("FailedInterceptor:over")
    @GET(IdeaCloudApi.v2Api + IdeaCloudApi.audioApi + "pcm_data")
    Observable<Response<ResponseBody>> downLoadAudioPcm(@Query("fileId") String fileId,
                                                        @Query("start") long start,
                                                        @Query("range") long range);

    @GET
    @Streaming
    Observable<ResponseBody> downLoadRecordFromUrl(@Url String url);

    /**
     * Exports a recording's marks under the v3 record/ path, passing type through as a string
     * query value.
     */
    @GET(IdeaCloudApi.v3Api + IdeaCloudApi.audioApi + IdeaCloudApi.recordApi + "export_mark_by_file_id")
    Observable<ResponseBody> exportMarkByFileId(@Query("fileId") String fileId, @Query("type") String type);

    /**
     * The four int flags are sent as query values exactly as given. The userId is passed
     * explicitly here rather than taken from elsewhere.
     */
    @GET(IdeaCloudApi.v3Api + IdeaCloudApi.audioApi + "text/export_txt")
    Observable<ResponseBody> exportTxt(@Query("userId") String userId,
                                       @Query("fileId") String fileId,
                                       @Query("isMood") int isMood,
                                       @Query("separation") int separation,
                                       @Query("stampEnable") int stampEnable,
                                       @Query("contentType") int contentType);

    /**
     * Takes the same arguments as exportTxt and differs only in its path.
     */
    @GET(IdeaCloudApi.v3Api + IdeaCloudApi.audioApi + "text/export_word")
    Observable<ResponseBody> exportWord(@Query("userId") String userId,
                                        @Query("fileId") String fileId,
                                        @Query("isMood") int isMood,
                                        @Query("separation") int separation,
                                        @Query("stampEnable") int stampEnable,
                                        @Query("contentType") int contentType);

    /**
     * Translation exports take only fileId, unlike the transcript exports above.
     */
    @GET(IdeaCloudApi.v1Api + "translation/export_txt")
    Observable<ResponseBody> exportTranslationTxt(@Query("fileId") String fileId);

    @GET(IdeaCloudApi.v1Api + "translation/export_word")
    Observable<ResponseBody> exportTranslationWord(@Query("fileId") String fileId);
}
