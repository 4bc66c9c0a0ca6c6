/*
 * Declares one v2 endpoint, audio_import_config, that returns the folders offered for importing
 * local recordings.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.FolderInfo;

import java.util.List;

import retrofit2.http.GET;

import io.reactivex.Observable;

public interface LocalFileImportApi {
    /**
     * 获取离线录音导入文件夹
     *
     * @return 文件夹列表
     */
    @GET(IdeaCloudApi.v2Api + "audio_import_config")
    Observable<NetData<List<FolderInfo>>> getFolders();
}
