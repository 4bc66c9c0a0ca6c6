/*
 * Declares the Retrofit endpoints for the server's recording records. They cover paging and
 * filtering the list, fetching one record, syncing a menu's recordings, renaming, deleting one or
 * many, and recycle-bin listing, restore and permanent delete. Each path is joined at compile time
 * from IdeaCloudApi segments, so v1Api + audioApi + "list" becomes
 * "sys-voiceclub-web/api/v1/audio/list". Every call returns an RxJava Observable that sends the
 * request once subscribed, and wraps the response in NetData. GET methods send their arguments as
 * query parameters, while form-encoded POSTs send them as form fields.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.PageQueue;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Retrofit generates the implementation at runtime. In getRecordListByPage the boxed Integer
 * parameters may be null, and Retrofit leaves a null query value out of the URL, while the int
 * parameters are always sent.
 */
public interface AudioApi {
    /**
     * 根据page pageSize order prop获取文件信息
     *
     * @return 带query参数的可观察实例
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + "list")
    Observable<NetData<PageQueue<TbRecordInfo>>> getRecordListByPage(@Query("page") int page,
                                                                     @Query("pageSize") int pageSize,
                                                                     @Query("order") String order,
                                                                     @Query("prop") String prop,
                                                                     @Query("fileStatusQry") Integer fileStatusQry,
                                                                     @Query("state") Integer state,
                                                                     @Query("menuId") Integer menuId,
                                                                     @Query("durationType") int durationType);

    /**
     * 根据state分页获取文件信息
     *
     * @return 带query参数的可观察实例
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.listApi + "audio_task")
    Observable<NetData<PageQueue<TbRecordInfo>>> getRecordListByState(@Query("page") int page,
                                                                      @Query("pageSize") int pageSize,
                                                                      @Query("state") int state);


    /**
     * Fetches a single record by fileId. OtherApi.getTempPlayUrl hits the same path but returns a
     * Call instead of an Observable.
     */
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + "info")
    Observable<NetData<TbRecordInfo>> getRecordInfo(@Query("fileId") String fileId);

    /**
     * Despite the name, this takes no page or pageSize. It posts menuId, order and prop to the v3
     * sync_menu_audio path and gets back a plain List, not a PageQueue.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v3Api + IdeaCloudApi.audioApi + "sync_menu_audio")
    Observable<NetData<List<TbRecordInfo>>> getListenRecordListByPage(@Field("menuId") int menuId,
                                                                      @Field("order") String order,
                                                                      @Field("prop") String prop);
    /**
     * Renames one record by posting fileId and the new fileName to v1/audio/record/update_record.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + IdeaCloudApi.recordApi + "update_record")
    Observable<NetData<String>> updateRecord(@Field("fileId") String fileId,
                                             @Field("fileName") String fileName);

    /**
     * Deletes a single record through the v1 path, while deleteRecords below goes through the v3
     * delete_batch path.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.audioApi + IdeaCloudApi.recordApi + "delete_record")
    Observable<NetData<String>> deleteRecord(@Field("fileId") String fileId);

    /**
     * Sends several ids as one fileIds form string, the same single-string field that the
     * recycle-bin restore and permanent delete calls use.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v3Api + IdeaCloudApi.audioApi + IdeaCloudApi.recordApi + "delete_batch")
    Observable<NetData<String>> deleteRecords(@Field("fileIds") String fileIds);

    /**
     * 获取回收站标准模式录音列表
     */
    @GET(IdeaCloudApi.v2Api + IdeaCloudApi.recycle_binApi + "list")
    Observable<NetData<PageQueue<TbRecordInfo>>> getRecycleStandRecordList(@Query("page") int page,
                                                                                 @Query("pageSize") int pageSize,
                                                                                 @Query("order") String order,
                                                                                 @Query("prop") String prop);
    /**
     * 批量还原录音
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v2Api + IdeaCloudApi.recycle_binApi + "restore/audio")
    Observable<NetData<String>> restoreRecord(@Field("fileIds") String fileIds);

    /**
     * 彻底删除录音
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v2Api + IdeaCloudApi.recycle_binApi + "delete/audio")
    Observable<NetData<String>> shiftDeleteRecord(@Field("fileIds") String fileIds);
}
