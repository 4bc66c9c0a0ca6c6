/*
 * Declares v2 endpoints for menus that group recordings. They list the menus, create one, rename
 * or delete one by menuId, and move one or several recordings into a menu. The menu calls use the
 * menu/ segment, while the two move calls use audio/.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface ListenApi {
    @GET(IdeaCloudApi.v2Api + IdeaCloudApi.menuApi + "sound_list")
    Observable<NetData<List<TbListen>>> queryListenList();

    @FormUrlEncoded
    @POST(IdeaCloudApi.v2Api + IdeaCloudApi.menuApi + "create")
    Observable<NetData<Object>> createListen(@Field("menuName") String menuName);

    @FormUrlEncoded
    @POST(IdeaCloudApi.v2Api + IdeaCloudApi.menuApi + "update")
    Observable<NetData<Object>> updateListenName(@Field("menuId") int menuId,
                                                 @Field("menuName") String menuName);

    @FormUrlEncoded
    @POST(IdeaCloudApi.v2Api + IdeaCloudApi.menuApi + "delete")
    Observable<NetData<Object>> deleteListen(@Field("menuId") int menuId);


    /**
     * Here fileId is an int, whereas other services in this package pass fileId as a String.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v2Api + IdeaCloudApi.audioApi + "move")
    Observable<NetData<Object>> moveListenRecord(@Field("menuId") int menuId,
                                                 @Field("fileId") int fileId);


    /**
     * The Java parameter is fileIds but the form key sent is fileIdStr, which holds several ids in
     * one string.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v2Api + IdeaCloudApi.audioApi + "move_batch")
    Observable<NetData<Object>> moveListenRecords(@Field("menuId") int menuId,
                                                 @Field("fileIdStr") String fileIds);

}
