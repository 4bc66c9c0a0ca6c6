/*
 * Declares the Retrofit endpoints for chunked upload of recordings. They cover an instant-upload
 * check, whose needUpload of 0 means no upload is needed, a check of existing chunks keyed by the
 * recording's md5 identifier, uploading one chunk and merging the uploaded chunks. Callers build
 * the RequestBody for upload and merge, so the body format is decided there.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.bean.CheckMd5Bean;
import com.zenvivo.oversea.recorder.bean.MergeFileBean;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * checkQuickUpload takes its query parameters as a map, so each entry becomes one query value
 * named by the caller. All four paths share the v1 file/ prefix, with chunk/ added for check,
 * merge and upload.
 */
public interface FileApi {
    /**
     * 检查录音文件切片
     * @param identifier 录音md5
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.fileApi + IdeaCloudApi.chunkApi + "check")
    Observable<NetData<Integer>> checkChunkFile(@Query("identifier") String identifier);

    /**
     * 检测md5，为0则不需要上传
     *
     * @param params 请求参数
     * @return needUpload 0则不需要上传
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.fileApi + "instant_upload")
    Observable<NetData<CheckMd5Bean>> checkQuickUpload(@QueryMap Map<String, String> params);

    /**
     * 合并录音切片
     *
     * @param body 请求实体
     * @return MergeFileBean 合并文件响应实体
     */
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.fileApi + IdeaCloudApi.chunkApi + "merge")
    Observable<NetData<MergeFileBean>> mergeFile(@Body RequestBody body);

    /**
     * 上传录音文件切片
     *
     * @param body File request body
     */
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.fileApi + IdeaCloudApi.chunkApi + "upload")
    Observable<NetData<Object>> uploadChunkFile(@Body RequestBody body);


}
