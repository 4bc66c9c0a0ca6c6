/*
 * Bridges a Flutter method channel named "_method_CommonMethodChannel" to native recording
 * features. onMethodCall dispatches each method name to one of three kinds of handling: an
 * immediate reply, a database or file action, or an EventBus post. For calls answered later, the
 * Result is parked in pendingResults under the method name, a record id or fileId plus
 * "-download". callbackResult or the download listener later answers and removes it.
 * downloadingRecords keeps record state so a later status poll can be answered at once. One lazily
 * built instance is shared through Companion.getInstance, and attachToMessenger must run first so
 * the channel and context are set.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.entity.paragraph.ParagraphJsonEntity;
import com.zenvivo.oversea.recorder.entity.paragraph.ParagraphSpkPeopleStateEntity;
import com.zenvivo.oversea.recorder.util.ExportFileUtils;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.NetworkUtils;
import com.zenvivo.oversea.recorder.util.download.DownloadHelper;
import com.zenvivo.oversea.recorder.util.download.DownloadListener;
import com.zenvivo.oversea.recorder.util.upload.SerialWorker;
import com.zenvivo.oversea.recorder.util.upload.UploadManager;
import com.zenvivo.oversea.recorder.util.upload.UploadService;

import app.flutter.channel.BinaryMessenger;
import app.flutter.channel.MethodCall;
import app.flutter.channel.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import app.account2.RecordManager;
import app.account2.UserManager;

import app.storage.KeyValueStore;

import app.analytics.BuryPointTracker;

import app.state.DownloadState;
import app.state.SourceType;

import recorder.PauseEvent;
import recorder.RecordDeleteEvent;
import recorder.RecordRenameEvent;
import recorder.RecordSelection;
import recorder.RecordShareEvent;
import recorder.RecordUpdateEvent;
import recorder.TimeRangeEvent;

import org.greenrobot.eventbus.EventBus;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import com.zenvivo.oversea.recorder.util.ThreadUtils;
import com.zenvivo.oversea.recorder.util.Log;
import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.StringUtils;

import app.recording.event.AndroidDetailEvent;
import app.recording.event.FileCompleteEvent;
import app.recording.event.FileDeleteEvent;
import app.recording.event.FileIdEvent;
import app.recording.event.FileIndexEvent;
import app.recording.event.FileMarkEvent;
import app.recording.event.FileOpenEvent;
import app.recording.event.FileProgressEvent;
import app.recording.event.FileSaveEvent;
import app.recording.event.FileUploadEvent;
import app.recording.event.FileUrlEvent;
import app.recording.event.MarkAddedEvent;
import app.recording.event.MarkRemovedEvent;
import app.recording.event.CancelEvent;
import app.recording.event.RouteEvent;

import app.toast.IdeaToast;

import app.dialog2.ConfirmDialog;

import audio.RecordStorage;

import app.ui.popup.ShareDialog;

/**
 * 处理 Flutter 通用 MethodChannel 的调用
 */
public final class CommonMethodChannel implements MethodChannel.MethodCallHandler {

    /**
     * Static holder whose getInstance returns the shared instance held by lazyInstance at the end
     * of the class.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Assigned by attachToMessenger and null until then.
     */
    public MethodChannel methodChannel;
    /**
     * Activity used for database access, dialogs, toasts and string lookups. It is null until
     * attachToMessenger runs, so every handler that touches it needs that call first.
     */
    public Activity context;

    /**
     * Flutter results waiting for a later answer, keyed by a method name such as
     * "getAudioRecordInfo", a record id used by callbackResult, or fileId plus "-download".
     * ConcurrentHashMap rejects null keys, which is why lookups check ids for null first. Putting
     * the same key again replaces the earlier result.
     */
    public ConcurrentHashMap<String, MethodChannel.Result> pendingResults = new ConcurrentHashMap<>();

    /**
     * Record state kept for later polls. downloadAudioFile and getAudioRecordDownloadInfo use
     * fileId plus "-download" keys, while callbackResult stores under the bare fileId or
     * localFileId.
     */
    public ConcurrentHashMap<String, TbRecordInfo> downloadingRecords = new ConcurrentHashMap<>();

    /**
     * 把记录信息回给等待中的 Flutter 调用，没有等待者时先缓存起来
     */
    public final void callbackResult(TbRecordInfo tbRecordInfo) {
        // The first match wins: a result parked under fileId, then one under localFileId,
        // otherwise the record is cached. Example: fileId "A", localFileId "B", and a result
        // parked only under "B". The first check fails, the second replies with the converted map
        // and removes "B", and localFileId ends as "A".
        if (tbRecordInfo != null && tbRecordInfo.fileId != null && pendingResults.get(tbRecordInfo.fileId) != null) {
            MethodChannel.Result result = pendingResults.get(tbRecordInfo.fileId);
            if (result != null) {
                // The reply is the record turned into a map by conversionToFlutterMap, not the
                // TbRecordInfo object itself.
                result.success(tbRecordInfo.conversionToFlutterMap());
            }
            // Removing after replying means a later callback for the same id finds nothing here
            // and falls through to caching instead.
            pendingResults.remove(tbRecordInfo.fileId);
            // Every path that handles a non-null record leaves localFileId equal to fileId, so the
            // next call for this record matches on fileId.
            tbRecordInfo.localFileId = tbRecordInfo.fileId;
            return;
        }

        if (tbRecordInfo != null && tbRecordInfo.localFileId != null && pendingResults.get(tbRecordInfo.localFileId) != null) {
            MethodChannel.Result result = pendingResults.get(tbRecordInfo.localFileId);
            if (result != null) {
                result.success(tbRecordInfo.conversionToFlutterMap());
            }
            pendingResults.remove(tbRecordInfo.localFileId);
            tbRecordInfo.localFileId = tbRecordInfo.fileId;
            return;
        }

        // With no waiting result, a record whose localFileId differs from fileId is cached under
        // localFileId. Identical ids fall through to the fileId branch below.
        if (tbRecordInfo != null && tbRecordInfo.localFileId != null && !Objects.equals(tbRecordInfo.fileId, tbRecordInfo.localFileId)) {
            downloadingRecords.put(tbRecordInfo.localFileId, tbRecordInfo);
            tbRecordInfo.localFileId = tbRecordInfo.fileId;
            return;
        }

        // A null record or null fileId stores nothing, since the concurrent map would throw on a
        // null key.
        if (tbRecordInfo != null && tbRecordInfo.fileId != null) {
            downloadingRecords.put(tbRecordInfo.fileId, tbRecordInfo);
        }
    }

    /**
     * Returns the parked result without removing it. Removal is left to the caller, for example
     * through removePendingResult.
     */
    public final MethodChannel.Result getPendingResult(String key) {
        return pendingResults.get(key);
    }

    public final void attachToMessenger(Activity context, BinaryMessenger messenger) {
        // Flutter reaches this handler only through a channel created with this same name.
        methodChannel = new MethodChannel(messenger, "_method_CommonMethodChannel");
        // The registered handler is the shared instance from Companion, so calls land on that
        // object's maps, while context is assigned on the object this method was called on.
        methodChannel.setMethodCallHandler(CommonMethodChannel.Companion.getInstance());
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("xx_flutter", "AudioPlayChannelManager--onMethodCall: call method = " + call.method + " call arguments " + call.arguments + ", result = " + result);
        // Arguments are read only when they arrive as a HashMap. Otherwise params is null and
        // every field below falls back to its default: "", 0, false or null.
        final Map<?, ?> params = call.arguments instanceof HashMap ? ((HashMap<?, ?>) call.arguments) : null;
        String method = call.method;
        // A call without a method name gets no reply at all.
        if (method == null) {
            return;
        }
        switch (method) {
            case "closeFlutterPage": {
                // Closing posts a FileUrlEvent with empty id and url, the same event type that
                // notifyOpenFlutterPage posts with real values.
                EventBus.getDefault().post(new FileUrlEvent("", ""));
                result.success(true);
                break;
            }
            case "notifyOpenFlutterPage": {
                // A missing or non-String fileId or url is sent on as "", and the call is answered
                // true without waiting for listeners.
                String data = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                String url = params != null && params.get("url") instanceof String ? (String) (params.get("url")) : "";
                EventBus.getDefault().post(new FileUrlEvent(data, url));
                result.success(true);
                break;
            }
            case "getAudioRecordInfo": {
                String data = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // The result is parked under the key "getAudioRecordInfo" for a later reply
                // through the pending map. A second call before that reply replaces the first
                // entry.
                pendingResults.put("getAudioRecordInfo", result);
                EventBus.getDefault().post(new FileOpenEvent(data));
                break;
            }
            case "uploadRecordInfo": {
                String data = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // Same parking pattern, keyed "uploadRecordInfo", posting a FileCompleteEvent.
                pendingResults.put("uploadRecordInfo", result);
                EventBus.getDefault().post(new FileCompleteEvent(data));
                break;
            }
            case "deleteLocalAudioRecord": {
                Map<?, ?> params1 = call.arguments instanceof HashMap ? ((HashMap<?, ?>) call.arguments) : null;
                // Here the id fields sit inside a nested "data" map. A missing map gives fileId ""
                // and recordLID 0.
                Map<?, ?> data = params1 != null && params1.get("data") instanceof Map ? (Map<?, ?>) (params1.get("data")) : null;
                String fileId = data != null && data.get("fileId") instanceof String ? (String) (data.get("fileId")) : "";
                int recordID = data != null && data.get("recordLID") instanceof Integer ? (Integer) (data.get("recordLID")) : 0;
                // Three events are posted in this order: RecordSelection, FileIndexEvent, then
                // PauseEvent. The call is answered true right away.
                EventBus.getDefault().post(new RecordSelection(recordID, fileId));
                EventBus.getDefault().post(new FileIndexEvent(fileId, recordID));
                EventBus.getDefault().post(new PauseEvent());
                result.success(true);
                break;
            }
            case "getAudioRecordDownloadInfo": {
                String downloadFileId = params != null && params.get("fileId") instanceof String ? (String) params.get("fileId") : "";
                // Example: fileId "abc" gives key "abc-download", the same key downloadAudioFile
                // caches the record under.
                String downLoadKey = downloadFileId + "-download";
                Map<String, Object> downLoadParams = new HashMap<>();
                downLoadParams.put("fileId", downloadFileId);
                // A cached record means a download was started. A finished or failed state is
                // answered at once and both map entries are dropped. Any other state parks this
                // result, so the next onProgress, onFinishDownload or onFail of that download
                // answers it.
                if (downloadingRecords.get(downLoadKey) != null) {
                    TbRecordInfo record = downloadingRecords.get(downLoadKey);
                    Integer downloadStatus = null;
                    if (record != null) {
                        downloadStatus = record.downloadStatus;
                    }
                    if (downloadStatus != null && downloadStatus == DownloadState.finish.ordinal()) {
                        downLoadParams.put("status", DownloadState.finish.ordinal());
                        downLoadParams.put("progress", 1.0);
                        result.success(downLoadParams);
                        pendingResults.remove(downLoadKey);
                        downloadingRecords.remove(downLoadKey);
                    } else if (downloadStatus != null && downloadStatus == DownloadState.fail.ordinal()) {
                        downLoadParams.put("status", DownloadState.fail.ordinal());
                        downLoadParams.put("progress", 0.0);
                        result.success(downLoadParams);
                        pendingResults.remove(downLoadKey);
                        downloadingRecords.remove(downLoadKey);
                    } else {
                        pendingResults.put(downLoadKey, result);
                    }
                } else {
                    // With no cached record, the file is reported as not downloaded: status none,
                    // progress 0.
                    downLoadParams.put("status", DownloadState.none.ordinal());
                    downLoadParams.put("progress", 0);
                    result.success(downLoadParams);
                }
                break;
            }
            case "deleteCacheMarks": {
                String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                String data = params != null && params.get("marks") instanceof String ? (String) (params.get("marks")) : "";
                // Only a Long updateTime is read; a value of any other type gives 0.
                long updateTime = params != null && params.get("updateTime") instanceof Long ? (Long) (params.get("updateTime")) : 0;
                // Parked under "deleteCacheMarks" while a MarkRemovedEvent carries the id, the
                // marks string and the time.
                pendingResults.put("deleteCacheMarks", result);
                EventBus.getDefault().post(new MarkRemovedEvent(fileId, data, updateTime));
                break;
            }
            case "getNetworkStatus": {
                // Replies with the ordinal of the network type enum, so reordering that enum
                // changes the number Flutter receives.
                result.success(NetworkUtils.INSTANCE.getNetworkType(context).ordinal());
                break;
            }
            case "modifyLocalFileName": {
                final String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                final String name = params != null && params.get("name") instanceof String ? (String) (params.get("name")) : "";
                // fileId here must be a decimal recordLID; anything else, including "", is answered
                // false. An empty name leaves the record unchanged.
                final int recordLID;
                try {
                    recordLID = Integer.parseInt(fileId);
                } catch (NumberFormatException e) {
                    result.success(false);
                    break;
                }
                // If no record matches, the call is still answered true.
                TbRecordInfo tbRecordInfo = new TbRecordInfoDao(context).queryRecordByRecordLID(recordLID);
                if (tbRecordInfo != null && StringUtils.isNotEmpty(name)) {
                    tbRecordInfo.fileName = name;
                    new TbRecordInfoDao(this.context).updateRecord(tbRecordInfo);
                }
                result.success(true);
                break;
            }
            case "addCacheMark": {
                final String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                final String data = params != null && params.get("mark") instanceof String ? (String) (params.get("mark")) : "";
                // Parked under "addCacheMark" while a FileMarkEvent carries the id and the single
                // mark string.
                pendingResults.put("addCacheMark", result);
                EventBus.getDefault().post(new FileMarkEvent(fileId, data));
                break;
            }
            case "coverCacheMarks": {
                final String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                final String data = params != null && params.get("marks") instanceof String ? (String) (params.get("marks")) : "";
                // Same Long-only rule as deleteCacheMarks. The result is parked under
                // "coverCacheMarks" and a MarkAddedEvent is posted.
                final long updateTime = params != null && params.get("updateTime") instanceof Long ? (Long) (params.get("updateTime")) : 0;
                pendingResults.put("coverCacheMarks", result);
                EventBus.getDefault().post(new MarkAddedEvent(fileId, data, updateTime));
                break;
            }
            case "getMarkUpdateTimeForKey": {
                String key = params != null && params.get("key") instanceof String ? (String) params.get("key") : "";
                // Reads a stored long for the given key; a key with no stored value yields 0.
                long updateTime = KeyValueStore.getInstance().decodeLong(key, 0);
                result.success(updateTime);
                break;
            }
            case "getCacheRecordContent": {
                String data = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // Parked under "getCacheRecordContent" while a FileIdEvent with the id is posted.
                pendingResults.put("getCacheRecordContent", result);
                EventBus.getDefault().post(new FileIdEvent(data));
                break;
            }
            case "notifyRouteUrl": {
                String data = params != null && params.get("route") instanceof String ? (String) (params.get("route")) : "";
                // Forwards the route string in a RouteEvent and answers true at once.
                EventBus.getDefault().post(new RouteEvent(data));
                result.success(true);
                break;
            }
            case "notifyDictationFinish": {
                String data = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // Posts a FileUploadEvent for the id and answers true without waiting for any
                // upload.
                EventBus.getDefault().post(new FileUploadEvent(data));
                result.success(true);
                break;
            }
            case "setCacheRecordContent": {
                String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                String contentJson = params != null && params.get("contentJson") instanceof String ? (String) (params.get("contentJson")) : null;
                String contentText = params != null && params.get("contentText") instanceof String ? (String) (params.get("contentText")) : null;
                long updateTime = params != null && params.get("updateTime") instanceof Long ? (Long) (params.get("updateTime")) : 0;
                int separation = params != null && params.get("separation") instanceof Integer ? (int) (params.get("separation")) : 0;
                int spkNumber = params != null && params.get("spkNumber") instanceof Integer ? (int) (params.get("spkNumber")) : 0;
                // Both texts are required. If either is missing or not a String, nothing is saved
                // and false is returned. separation and spkNumber default to 0.
                if (contentJson != null && contentText != null) {
                    ParagraphJsonEntity.Companion.saveToFile(fileId, contentJson, contentText, updateTime, separation, spkNumber);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case "getMarkListByFileId": {
                String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // The recordLId argument, 0 by default, becomes the second value of the
                // FileProgressEvent. The result is parked under "getMarkListByFileId".
                int updateTime = params != null && params.get("recordLId") instanceof Integer ? (int) (params.get("recordLId")) : 0;
                pendingResults.put("getMarkListByFileId", result);
                EventBus.getDefault().post(new FileProgressEvent(fileId, updateTime));
                break;
            }
            case "jumpToDetail": {
                String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // Posts a FileDeleteEvent carrying the id and sends no reply on the channel.
                EventBus.getDefault().post(new FileDeleteEvent(fileId));
                break;
            }
            case "getScreenSize": {
                // Parked under "getScreenSize" while a CancelEvent is posted; no call arguments
                // are used.
                pendingResults.put("getScreenSize", result);
                EventBus.getDefault().post(new CancelEvent());
                break;
            }
            case "exportRecordFile": {
                final HashMap data = params != null && params.get("data") instanceof HashMap ? (HashMap) params.get("data") : null;
                // The default of -1 matches no SourceType ordinal, so a missing type exports
                // nothing, yet the call still answers true once the record is found.
                int exportType = params != null && params.get("exportType") instanceof Integer ? (int) params.get("exportType") : -1;
                // isFilter is true unless a Boolean false is sent; a missing or non-Boolean value
                // counts as true.
                boolean isFilter = !(params != null && params.get("isFilter") instanceof Boolean) || (boolean) params.get("isFilter");
                final TbRecordInfo recordInfo = new TbRecordInfo(data);
                // The record is built from the passed map, but filePath is taken from the database
                // row found by fileId. No row means a toast, a false reply and an early return
                // from onMethodCall.
                TbRecordInfo newRecordInfo = new TbRecordInfoDao(context.getApplicationContext()).queryRecordByFileId(recordInfo.fileId);
                if (newRecordInfo == null) {
                    IdeaToast.makeSuccessToast(context, context.getString(R.string.str_no_file)).show();
                    result.success(false);
                    return;
                }
                recordInfo.filePath = newRecordInfo.filePath;
                // Word and text exports share the speaker flag. Word exports at once with
                // timestamp flag 0, while text asks the user through showTimestampDialog.
                boolean isExportTxtOrDoc = (exportType == SourceType.word.ordinal() || exportType == SourceType.text.ordinal()) ? true : false;
                if (exportType == SourceType.audio.ordinal()) {
                    if (IdeaCloudUtils.isFilenameSupported(recordInfo.filePath)) {
                        String isVideoFile = IdeaCloudUtils.isVideoFile(recordInfo.filePath) ? "video/*" : "audio/*";
                        new ShareDialog(context, context.getWindow().getDecorView())
                                .bindRecord(1, recordInfo, isVideoFile)
                                .show2();
                    } else {
                        IdeaToast.makeSuccessToast(context, context.getString(R.string.none_filename_supported)).show();
                        result.success(false);
                        return;
                    }
                } else if (isExportTxtOrDoc) {
                    boolean diffSpkPeople = params != null && params.get("diffSpkPeople") instanceof Boolean ? (boolean) params.get("diffSpkPeople") : false;
                    if (SourceType.word.ordinal() == exportType) {
                        ExportFileUtils.INSTANCE.exportDocOrTxt(context, context.getWindow().getDecorView(), recordInfo, "type_word", diffSpkPeople ? 1 : 0, isFilter ? 1 : 0, 0);
                    } else {
                        showTimestampDialog(recordInfo, diffSpkPeople, isFilter);
                    }
                }
                // For text exports this reply goes out while the timestamp dialog is still open.
                result.success(true);
                break;
            }
            case "exportTranslateResult": {
                final HashMap data = params != null && params.get("data") instanceof HashMap ? (HashMap) params.get("data") : null;
                int exportType = params != null && params.get("exportType") instanceof Integer ? (int) params.get("exportType") : -1;
                final TbRecordInfo recordInfo = new TbRecordInfo(data);
                // No database lookup is made here: the record comes only from the passed map, and
                // only word or text types trigger an export, as "type_word" or "type_txt".
                boolean isExport = (exportType == SourceType.word.ordinal() || exportType == SourceType.text.ordinal()) ? true : false;
                if (isExport) {
                    String fileType = SourceType.word.ordinal() == exportType ? "type_word" : "type_txt";
                    ExportFileUtils.INSTANCE.exportTranslationDocOrTxt(context, context.getWindow().getDecorView(), recordInfo, fileType);
                }
                result.success(true);
                break;
            }
            case "jumpToUpload": {
                Gson gson = new Gson();
                final HashMap data = params != null && params.get("data") instanceof HashMap ? (HashMap) params.get("data") : null;
                // The record is built from the map, marked with isLoad2Net false and the current
                // user id, logged as JSON and posted in a RecordUpdateEvent. The call gets no
                // reply.
                TbRecordInfo tbRecordInfo = new TbRecordInfo(data);
                tbRecordInfo.isLoad2Net = false;
                tbRecordInfo.userInfoID = UserManager.Companion.getInstance().getUserId();
                LogUtils.d("tbRecordInfo-->" + gson.toJson(tbRecordInfo));
                EventBus.getDefault().post(new RecordUpdateEvent(tbRecordInfo));
                break;
            }
            case "uploadAudioFile": {
                final HashMap data = params != null && params.get("data") instanceof HashMap ? (HashMap) params.get("data") : null;
                final TbRecordInfo tbRecordInfo = new TbRecordInfo(data);
                tbRecordInfo.userInfoID = UserManager.Companion.getInstance().getUserId();
                int uploadingTaskId = UploadService.Companion.getInstance().getUploadingRecordId();
                // Example: with record 7 uploading, a request for record 9 gets uploadState 0. If
                // nothing is uploading (-1) or 9 itself is, it gets 1. The task is queued in both
                // cases.
                if (uploadingTaskId != -1 && uploadingTaskId != tbRecordInfo.recordLID) {
                    tbRecordInfo.uploadState = 0;
                } else {
                    tbRecordInfo.uploadState = 1;
                }
                UploadService.Companion.getInstance().addTask(tbRecordInfo);
                // The chosen state is stored in the database before the two events are posted.
                new TbRecordInfoDao(context.getApplicationContext()).updateRecord(tbRecordInfo);
                EventBus.getDefault().post(new RecordShareEvent(tbRecordInfo));
                TimeRangeEvent timeRangeEvent = new TimeRangeEvent();
                // The TimeRangeEvent carries recordLID in endTime, the upload state in startTime
                // and a duration of 1.
                timeRangeEvent.endTime = tbRecordInfo.recordLID;
                timeRangeEvent.startTime = tbRecordInfo.uploadState;
                timeRangeEvent.duration = 1;
                EventBus.getDefault().post(timeRangeEvent);
                // The reply to Flutter is sent 500 ms later through ThreadUtils.
                ThreadUtils.runOnMainThreadDelayed(() -> result.success(true), 500L);
                break;
            }
            case "getAudioRecordUploadInfo": {
                final String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // replyUploadStatus answers the result before returning; nothing is parked.
                replyUploadStatus(fileId, result);
                break;
            }
            case "moveAudioRecord": {
                // Reads fileId from the nested "data" map, posts a FileSaveEvent and sends no
                // reply.
                Map<?, ?> data = params != null && params.get("data") instanceof Map ? (Map) params.get("data") : null;
                String fileId = data != null && data.get("fileId") instanceof String ? (String) (data.get("fileId")) : "";
                EventBus.getDefault().post(new FileSaveEvent(fileId));
                break;
            }
            case "saveSpkPeopleState": {
                String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // Both flags default to false and are saved as 1 or 0.
                Boolean showSpkPeopleSwitch = params != null && params.get("showSpkPeopleSwitch") instanceof Boolean ? (Boolean) (params.get("showSpkPeopleSwitch")) : false;
                int showSpkPeopleSwitchInt = showSpkPeopleSwitch ? 1 : 0;
                Boolean spkPeopleOpenState = params != null && params.get("spkPeopleOpenState") instanceof Boolean ? (Boolean) (params.get("spkPeopleOpenState")) : false;
                int spkPeopleOpenStateInt = spkPeopleOpenState ? 1 : 0;
                ParagraphSpkPeopleStateEntity.Companion.saveToFile(fileId, showSpkPeopleSwitchInt, spkPeopleOpenStateInt);
                result.success(true);
                break;
            }
            case "getSpkPeopleState": {
                String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // With no saved state the reply is null. Otherwise each stored int becomes true
                // only when it equals 1.
                ParagraphSpkPeopleStateEntity cache = ParagraphSpkPeopleStateEntity.Companion.readFromFile(fileId);
                if (cache == null) {
                    result.success(null);
                } else {
                    boolean showSwitch = cache.getShowSpkPeopleSwitch() == 1;
                    boolean spkOpen = cache.getSpkPeopleOpenState() == 1;
                    result.success(MapsKt.mapOf(
                            TuplesKt.to("isShowDiffSpkPeopleSwitch", showSwitch),
                            TuplesKt.to("isDiffSpkPeople", spkOpen)
                    ));
                }
                break;
            }
            case "downloadAudioFile": {
                final HashMap data = params != null && params.get("data") instanceof HashMap ? (HashMap) params.get("data") : null;
                final TbRecordInfo tbRecordInfo = new TbRecordInfo(data);
                // The local file name is HxUtils.getUUID of the fileId, a dot, and the record's
                // format.
                String extractedUUID = HxUtils.Companion.getUUID(tbRecordInfo.fileId);
                String fileName = extractedUUID + "." + tbRecordInfo.format;
                Context ctx = context;
                String key = tbRecordInfo.fileId + "-download";
                Map<String, Object> downLoadParams = new HashMap<>();
                // The current record is captured now, when the download starts. onFinishDownload
                // later updates this captured object, not whatever record is current at finish
                // time.
                final TbRecordInfo oldInfo = RecordManager.getInstance().getCurrentRecord();
                downLoadParams.put("fileId", tbRecordInfo.fileId);
                // Caching the record under the "-download" key before downloading lets
                // getAudioRecordDownloadInfo park its result instead of answering none.
                downloadingRecords.put(key, tbRecordInfo);
                final DownloadHelper helper = new DownloadHelper()
                        .setFileID(tbRecordInfo.fileId)
                        .setDestDir(RecordStorage.getWavDir())
                        .setFileName(fileName)
                        .setRemoteUrl(tbRecordInfo.audioPath)
                        .setDownLoadListener(new DownloadListener() {
                            @Override
                            public void onFail(String errorMsg) {
                                // Any partly written file at the target path is deleted.
                                File audio = new File(RecordStorage.getWavDir(), fileName);
                                if (audio.exists()) {
                                    audio.delete();
                                }
                                downLoadParams.put("status", DownloadState.fail.ordinal());
                                downLoadParams.put("progress", 0);

                                // A waiting poll is answered with fail and both entries are
                                // dropped. With no waiter, the cached record is marked failed so
                                // the next poll is answered fail at once. The failure toast shows
                                // in both cases.
                                if (pendingResults.get(key) != null) {
                                    MethodChannel.Result pendingResult = pendingResults.get(key);
                                    if (pendingResult != null) {
                                        pendingResult.success(downLoadParams);
                                    }
                                    pendingResults.remove(key);
                                    downloadingRecords.remove(key);
                                } else {
                                    tbRecordInfo.downloadStatus = DownloadState.fail.ordinal();
                                }

                                ShareToastHelper.INSTANCE.showToast(ctx.getString(R.string.text_save_failed), 1);
                            }

                            @Override
                            public void onFinishDownload(File file) {
                                final TbRecordInfoDao tbRecordInfoDao = new TbRecordInfoDao(ctx.getApplicationContext());
                                TbRecordInfo savedInfo = tbRecordInfoDao.queryRecordByFileId(tbRecordInfo.fileId);
                                // Status is set to finish before the branch. A poll that arrives
                                // after this callback is then answered at once by
                                // getAudioRecordDownloadInfo, which drops the cached entry.
                                tbRecordInfo.downloadStatus = DownloadState.finish.ordinal();

                                downLoadParams.put("status", DownloadState.finish.ordinal());
                                downLoadParams.put("progress", 1.0);

                                // A waiting poll gets status finish with progress 1.0, and both
                                // the parked result and the cached record are dropped.
                                if (pendingResults.get(key) != null) {
                                    MethodChannel.Result pendingResult = pendingResults.get(key);
                                    if (pendingResult != null) {
                                        pendingResult.success(downLoadParams);
                                    }

                                    pendingResults.remove(key);
                                    downloadingRecords.remove(key);
                                } else {
                                    tbRecordInfo.downloadStatus = DownloadState.finish.ordinal();
                                }

                                // The downloaded path and size go onto the passed record and, if a
                                // database row with this fileId exists, into that row through
                                // createOrUpdate. With no row, nothing is written to the database.
                                tbRecordInfo.filePath = file.getAbsolutePath();
                                tbRecordInfo.fileSize = file.length();
                                if (savedInfo != null) {
                                    savedInfo.filePath = tbRecordInfo.filePath;
                                    savedInfo.fileSize = tbRecordInfo.fileSize;
                                    tbRecordInfoDao.createOrUpdate(savedInfo);
                                }
                                // Listeners receive the record with its new path, size and finish
                                // status.
                                EventBus.getDefault().post(new RecordRenameEvent(tbRecordInfo));
                                // 当前正在使用的记录就是这条时，同步下载结果
                                if (oldInfo != null && Objects.equals(oldInfo.fileId, tbRecordInfo.fileId)) {
                                    oldInfo.filePath = tbRecordInfo.filePath;
                                    oldInfo.fileSize = tbRecordInfo.fileSize;
                                    oldInfo.downloadStatus = tbRecordInfo.downloadStatus;
                                }
                            }

                            @Override
                            public void onProgress(int progress) {
                                // Example: progress 42 is sent as 0.42. Only a waiting poll is
                                // answered and removed; the cached record stays, so the next poll
                                // parks again and receives the next step.
                                downLoadParams.put("status", DownloadState.downloading.ordinal());
                                downLoadParams.put("progress", progress / 100.0);
                                if (pendingResults.get(key) != null) {
                                    MethodChannel.Result pendingResult = pendingResults.get(key);
                                    if (pendingResult != null) {
                                        pendingResult.success(downLoadParams);
                                    }

                                    pendingResults.remove(key);
                                }
                            }

                            @Override
                            public void onStartDownload() {
                                // The original downloadAudioFile call is answered true when the
                                // download starts, not when it finishes. Later status travels
                                // through downLoadParams, the one map every callback overwrites.
                                result.success(true);
                                downLoadParams.put("status", DownloadState.downloading.ordinal());
                                downLoadParams.put("progress", 0);
                            }
                        });
                helper.startDownLoad();
                break;
            }
            case "sendBuryPoint": {
                String buryPointId = params != null && params.get("buryPointId") instanceof String ? (String) (params.get("buryPointId")) : "";
                Map<?, ?> dynamicParams = params != null && params.get("param") instanceof Map ? (Map<?, ?>) (params.get("param")) : null;
                int type = params != null && params.get("type") instanceof Integer ? (int) (params.get("type")) : 0;
                // Type 0 tracks an event with params (an empty map when none are given), 1 tracks
                // a page, and 2 tracks a plain event. Any other type tracks nothing but still
                // answers true.
                switch (type) {
                    case 0: {
                        if (dynamicParams == null) {
                            dynamicParams = new HashMap();
                        }
                        BuryPointTracker.instance.trackEventWithParams(buryPointId, "", (HashMap) dynamicParams);
                        break;
                    }
                    case 1: {
                        BuryPointTracker.instance.trackPage(buryPointId);
                        break;
                    }
                    case 2: {
                        BuryPointTracker.instance.trackEvent(buryPointId);
                        break;
                    }
                    default:
                        break;
                }
                result.success(true);
                break;
            }
            case "jumpToAndroidDetail": {
                String fileId = params != null && params.get("fileId") instanceof String ? (String) (params.get("fileId")) : "";
                // Posts an AndroidDetailEvent with the id; no reply is sent.
                EventBus.getDefault().post(new AndroidDetailEvent(fileId));
                break;
            }
            case "accountUnRegister": {
                // Logs the current user out; the call gets no reply.
                UserManager.Companion.getInstance().logout();
                break;
            }
            default:
                // Unknown method names are ignored and get no reply.
                break;
        }
    }

    public final void replyUploadStatus(String fileId, MethodChannel.Result result) {
        // An empty fileId, or one with no database row, is answered with null.
        if (StringUtils.isEmpty(fileId)) {
            result.success(null);
            return;
        }

        TbRecordInfo tbRecordInfo = new TbRecordInfoDao(context).queryRecordByFileId(fileId);
        if (tbRecordInfo == null) {
            result.success(null);
            return;
        }

        SerialWorker.Task uploadTask = null;
        // Only the task the upload service is running right now is compared. A record that is
        // queued but not running falls to its stored state.
        UploadService uploadService = UploadService.Companion.getInstance();
        if (uploadService != null) {
            uploadTask = uploadService.getUploadingRecord();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        // For the running record the reply is status 1 with progress from its progress event's
        // index; for example, index 35 gives 0.35. Otherwise the reply carries the stored
        // uploadState and progress 0.
        if (uploadTask != null && uploadTask.getId() == tbRecordInfo.recordLID) {
            // The cast requires the running task to wrap an UploadManager.UploadRunnable.
            final UploadManager.UploadRunnable task = (UploadManager.UploadRunnable) uploadTask.getRunnable();
            final RecordDeleteEvent event = task.getProgressEvent();
            data.put("fileId", fileId);
            data.put("status", 1);
            data.put("uploadProgress", event.index / 100d);
            result.success(data);
        } else {
            data.put("fileId", fileId);
            data.put("uploadProgress", 0);
            data.put("status", tbRecordInfo.uploadState);
            result.success(data);
        }
    }

    public final void removePendingResult(String key) {
        // Drops the parked result for key if there is one, so a later callback finds nothing to
        // answer.
        if (pendingResults.containsKey(key)) {
            pendingResults.remove(key);
        }
    }

    /**
     * 弹窗询问导出的文稿是否带时间戳
     */
    public final void showTimestampDialog(final TbRecordInfo tbRecordInfo, boolean isDiffSpkPeople, boolean isFilter) {
        // Offers two export choices plus a close button. Both export choices write a text file and
        // pass the speaker and filter flags as 1 or 0.
        ConfirmDialog.createBasic(context)
                .setPositiveText("带时间戳")
                .setMessageText("不带时间戳")
                .setCancelableFlags(false)
                .setSecondaryText("导出文稿是否带时间戳")
                .setAllListeners((dialog, which) -> {
                    // 按钮 id：带时间戳 / 不带时间戳 / 关闭
                    switch (which) {
                        case R.id.btn_confirm: {
                            dialog.dismiss();
                            LogUtils.d("showTextFormatChoseDialog-->  1");
                            // btn_confirm exports with timestamp flag 1, btn_other below uses 0,
                            // and btn_cancel only closes the dialog.
                            ExportFileUtils.INSTANCE.exportDocOrTxt(context, context.getWindow().getDecorView(), tbRecordInfo, "type_txt", isDiffSpkPeople ? 1 : 0, isFilter ? 1 : 0, 1);
                            break;
                        }
                        case R.id.btn_other: {
                            dialog.dismiss();
                            LogUtils.d("showTextFormatChoseDialog-->  0");
                            ExportFileUtils.INSTANCE.exportDocOrTxt(context, context.getWindow().getDecorView(), tbRecordInfo, "type_txt", isDiffSpkPeople ? 1 : 0, isFilter ? 1 : 0, 0);
                            break;
                        }
                        case R.id.btn_cancel:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * Function0 that builds a fresh instance. lazyInstance calls it once, on the first
     * getInstance.
     */
    public static final class InstanceFactory extends Lambda<CommonMethodChannel> implements Function0<CommonMethodChannel> {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

        public InstanceFactory() {
            super(0);
        }

        @Override
        public final CommonMethodChannel invoke() {
            return new CommonMethodChannel();
        }
    }

    public static final class Companion {

        /**
         * Returns the same instance on every call once lazyInstance has run the factory.
         */
        public final CommonMethodChannel getInstance() {
            return lazyInstance.getValue();
        }

        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor; the marker argument is not used, so the static
         * field passes null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * The one-argument LazyKt.lazy initializes under synchronization, so concurrent first calls
     * still build a single instance.
     */
    public static final Lazy<CommonMethodChannel> lazyInstance = LazyKt.lazy(InstanceFactory.INSTANCE);
}
