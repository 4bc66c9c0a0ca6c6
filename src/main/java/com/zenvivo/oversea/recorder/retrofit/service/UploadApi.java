package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.MergeFileResult;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.RequestBody;

/**
 * Chunked upload calls: check_md5, then check_chunk per chunk, upload_chunk, then a merge call.
 * POST bodies are RequestBody objects built by the caller, so their contents are not fixed here.
 * chunkNumber goes as a String query value.
 */
public interface UploadApi {

    /**
     * 检查是否可以秒传
     */
    @POST("sys-voiceclub-web/api/v2/file/check_md5")
    Call<NetData<MergeFileResult>> checkQuickUpload(@Body RequestBody body);

    /**
     * 检查分块是否已上传
     *
     * @param identifier  identifier
     * @param chunkNumber chunkNumber
     */
    @GET("sys-voiceclub-web/api/v1/chunk/check_chunk")
    Call<NetData<Boolean>> checkChunkFile(@Query("identifier") String identifier, @Query("chunkNumber") String chunkNumber);

    /**
     * 上传分块
     */
    @POST("sys-voiceclub-web/api/v1/chunk/upload_chunk")
    Call<NetData<Object>> uploadChunkFile(@Body RequestBody body);

    /**
     * 合并分块
     */
    @POST("sys-voiceclub-web/api/v3/chunk/merge_file_json_dictation_batch")
    Call<NetData<MergeFileResult>> mergeChunkFile(@Body RequestBody body);

    /**
     * 合并分块
     */
    @POST("sys-voiceclub-web/api/v2/chunk/merge_file")
    Call<NetData<MergeFileResult>> mergeFile(@Body RequestBody body);
}
