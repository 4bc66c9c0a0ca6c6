/*
 * Builds a JSON body from a list of audio entries and posts it to v3 record/save_records,
 * reporting the outcome through a caller callback. saveAudioInfo is the entry point: it returns at
 * once on an empty list, and otherwise converts the list with getRequestBody and sends it through
 * the nested SaveAudioInfo interface. The request runs on the RxJava io scheduler and results are
 * delivered on the Android main thread.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import android.util.Log;

import com.zenvivo.oversea.recorder.entity.RecordInfoResultModel;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.orhanobut.logger.Logger;

/**
 * 接口:保存音频信息
 */
public class SaveAudioInfoApi {

    /**
     * Serializes each non-null entry into a JSON object with seven fields and collects them as
     * {"records": [...]}. It returns null for an empty list or when building the JSON throws.
     */
    private static RequestBody getRequestBody(List<TbRecordInfo.AudioBaseInfo> audioList) {
        if (ListUtils.isEmpty(audioList)) return null;

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (ListUtils.isNotEmpty(audioList)) {
                for (TbRecordInfo.AudioBaseInfo audioInfo : audioList) {
                    // Null entries are skipped, so a list holding only nulls still yields
                    // {"records": []}.
                    if (audioInfo == null) continue;

                    JSONObject object = new JSONObject();
                    object.put("vhFileId", audioInfo.vhFileId);
                    object.put("fileType", audioInfo.fileType);
                    object.put("fileName", audioInfo.fileName);
                    object.put("fileSize", audioInfo.fileSize);
                    object.put("format", audioInfo.format);
                    object.put("source", audioInfo.source);
                    object.put("timeLen", audioInfo.timeLen);
                    jsonArray.put(object);
                }
                jsonObject.put("records", jsonArray);
            }
            // The body is sent with content type application/json and a UTF-8 charset.
            return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存音频信息
     *
     * @deprecated
     */
    @Deprecated
    public static void saveAudioInfo(List<TbRecordInfo.AudioBaseInfo> audioList, SaveAudioInfoCallBack callBack) {
        // Logs the current call stack at debug level with a save_record prefix, so each call of
        // this deprecated method shows where it came from.
        Logger.d("%s%s", "save_record", Log.getStackTraceString(new Throwable()));

        // An empty list ends here without any callback, so a caller waiting on onSuccess or onFail
        // gets neither.
        if (ListUtils.isEmpty(audioList)) return;

        RM.getInstance().create(SaveAudioInfo.class).saveRecordInfoList(getRequestBody(audioList))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<RecordInfoResultModel>>() {
                    @Override
                    public void onNext(NetData<RecordInfoResultModel> info) {
                        // The callback is optional; without one, the result is dropped.
                        if (null != callBack)
                            callBack.onSuccess(info.data);
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        // NetObserver's own error handling runs before the callback is told.
                        super.onError(msg);
                        if (null != callBack)
                            callBack.onFail(msg);
                    }
                });
    }

    public interface SaveAudioInfoCallBack {
        void onSuccess(RecordInfoResultModel recordInfoResultModel);

        void onFail(ErrorMsg msg);
    }

    /**
     * Its path is v3Api + recordApi with no audio/ segment, giving
     * "sys-voiceclub-web/api/v3/record/save_records".
     */
    public interface SaveAudioInfo {
        /**
         * 存储录音信息
         *
         * @param body 请求实体
         * @see RecordInfoResultModel
         * @deprecated
         */
        @Deprecated
        @POST(IdeaCloudApi.v3Api + IdeaCloudApi.recordApi + "save_records")
        Observable<NetData<RecordInfoResultModel>> saveRecordInfoList(@Body RequestBody body);
    }
}
