package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.ShareDetail;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * Two endpoint pairs share one URL and differ only in the form field they send. get_share_msg_code
 * gets fileIds for files or menuIds for group notes, and save_share gets fileIds plus menuId, or
 * menuName. Renaming any of these fields changes which kind of share the request means. Only the
 * two code calls return Call; the others return Observable. shareId is an int, while getShareDetail takes
 * the shareContent string.
 */
public interface ShareApi {
    /**
     * 获取分享转存的参数
     *
     * @param fileIds  fileIds
     * @param userId   userId
     * @param userName userName
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v2/share/get_share_msg_code")
    Call<NetData<String>> getShareFilesMsgCode(@Field("fileIds") String fileIds,
                                               @Field("userId") String userId,
                                               @Field("userName") String userName);

    /**
     * 获取分享分组笔记的参数
     *
     * @param menuIds  menuIds
     * @param userId   userId
     * @param userName userName
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v2/share/get_share_msg_code")
    Call<NetData<String>> getShareMenuMsgCode(@Field("menuIds") String menuIds,
                                              @Field("userId") String userId,
                                              @Field("userName") String userName);

    /**
     * 获取shareId，展示分享内容
     *
     * @param shareContent shareContent
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v2/share/get_share_msg_detail_by_share_content")
    Observable<NetData<ShareDetail>> getShareDetail(@Field("shareContent") String shareContent);


    /**
     * 转存文件
     *
     * @param fileIds fileIds
     * @param menuId  menuId
     * @param shareId shareId
     * @param userId  userId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v2/share/save_share")
    Observable<NetData<Object>> saveFilesShare(@Field("fileIds") String fileIds,
                                       @Field("menuId") int menuId,
                                       @Field("shareId") int shareId,
                                       @Field("userId") String userId);

    /**
     * 转存分组笔记
     *
     * @param menuName menuName
     * @param shareId  shareId
     * @param userId   userId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v2/share/save_share")
    Observable<NetData<Object>> saveMenuShare(@Field("menuName") String menuName,
                                       @Field("shareId") int shareId,
                                       @Field("userId") String userId);
}
