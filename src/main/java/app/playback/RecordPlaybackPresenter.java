/*
 * Drives one playback page: it takes the record list and index from RecordManager, starts the play
 * service through RecordPlayManager, and controls the PlayBinder it receives in onConnected.
 * Flutter requests arrive as pending results held by CommonMethodChannel under a method name. Each
 * handler answers at most once and then removes that entry. The player callbacks start, seek,
 * pause, prepare, stop and onProgress are forwarded to AudioPlayChannel only while the binder's
 * current index equals currentIndex. loadAudioRecordInfo stores a PendingAction when the binder or
 * its next record is not ready yet, and onConnected or prepare runs it later.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.entity.paragraph.ParagraphJsonEntity;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.ThreadPoolUtils;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;
import com.zenvivo.oversea.recorder.util.upload.UploadService;

import app.bridge.CommonMethodChannel;
import audio.channel.AudioPlayChannel;
import app.flutter.channel.MethodChannel;
import recorder.PauseEvent;
import app.recorder.play.PlayBinder;
import app.recorder.play.PlaybackProgressListener;
import app.recorder.play.RecordPlayManager;
import app.recorder.play.RecordPlayerControl;
import app.account2.RecordManager;
import app.ui.popup.RecordListenPopup;
import org.greenrobot.eventbus.EventBus;
import kotlin.TuplesKt;
import app.recording.event.RecordLidListEvent;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import state.PlayStatus;
import app.storage.KeyValueStore;
import com.zenvivo.oversea.recorder.util.StringUtils;
import app.toast.IdeaToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecordPlaybackPresenter implements RecordPlayerControl, PlaybackProgressListener {
    public final Context context;
    public final Activity activity;
    /**
     * Starts at -1 and is then copied from RecordManager. Comparing it with
     * binder.indexOfCurrent() is how each method decides whether the binder is on this page's
     * record or on some other one.
     */
    public int currentIndex;
    /**
     * Comes from RecordManager and is handed to the binder in onConnected, together with
     * currentIndex.
     */
    public List<? extends TbRecordInfo> recordList;
    /**
     * Set from the list at init, replaced whenever the binder calls playRecord, and filled from
     * getNextRecord in syncPlayState if still null; deleteRecord and getMarkListByFileId do
     * nothing useful while it is null.
     */
    public TbRecordInfo currentRecord;
    /**
     * Stays null until onConnected; methods treat null as not connected and skip their binder
     * calls.
     */
    public PlayBinder playBinder;
    /**
     * Milliseconds, refreshed from binder.getDuration() or from the record's timeLen in
     * syncPlayState; seekBy and posToPlay clamp against it.
     */
    public int duration;
    /**
     * -1 means no stop point. posToPlay sets it and onProgress consumes it; onProgress only acts
     * on values of 1 or more.
     */
    public int stopPosition;
    /**
     * Lets refreshAudioRecordInfo repeat the last request; loadAudioRecordInfo and release reset
     * it to empty, which turns refresh into a no-op.
     */
    public String currentFileId;
    /**
     * At most one deferred call; a new deferral overwrites the previous one.
     */
    public PendingAction pendingAction;

    /**
     * initRecordList runs before startPlayService, so recordList and currentIndex are already set
     * by the time onConnected hands them to the binder. An empty list finishes the activity, but
     * the service is still started.
     */
    public RecordPlaybackPresenter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.currentIndex = -1;
        this.recordList = new ArrayList<>();
        this.stopPosition = -1;
        this.currentFileId = "";
        initRecordList();
        startPlayService();
    }

    /**
     * Static entry used by the deferred PendingAction bodies and by StoragePermissionCallback to
     * re-enter loadAudioRecordInfo with the original Flutter result.
     */
    public static final void requestAudioRecordInfo(RecordPlaybackPresenter presenter, String fileId, MethodChannel.Result result) {
        presenter.loadAudioRecordInfo(fileId, result);
    }

    /**
     * Called by StoragePermissionCallback when storage access is still missing after a request.
     */
    public static final void showStorageSettingDialog(RecordPlaybackPresenter presenter) {
        presenter.showPermissionSettingDialog();
    }

    /**
     * Run by deleteRecord inside a ThreadPoolUtils task rather than directly on the caller's
     * thread.
     */
    public static final void deleteContentFile(String fileId) {
        FileUtils.deleteContentFile(fileId);
    }

    /**
     * Acts only when the binder is on this page's record and reports playing; it then calls
     * setLooping, the same call onProgress makes on reaching stopPosition.
     */
    public final void pauseCurrent() {
        PlayBinder playBinder = this.playBinder;
        Integer indexOfCurrent = playBinder == null ? null : playBinder.indexOfCurrent();
        if (indexOfCurrent != null && indexOfCurrent == this.currentIndex) {
            PlayBinder playBinder2 = this.playBinder;
            Boolean isPlaying = playBinder2 == null ? null : playBinder2.isPlaying();
            if (isPlaying) {
                PlayBinder playBinder3 = this.playBinder;
                if (playBinder3 != null) {
                    playBinder3.setLooping();
                }
            }
        }
    }

    /**
     * When the binder is on another record (or returns none), this always issues play: from 0 if
     * the binder reports complete, else from position. When on this record it only plays if not
     * already playing, with the same 0-versus-position rule. Example: same record paused,
     * play(12000, null) becomes play(2004, 12000). If it is complete, it becomes play(2004, 0).
     */
    public final void play(int position, Integer endPosition) {
        PlayBinder playBinder = this.playBinder;
        Integer indexOfCurrent = playBinder == null ? null : playBinder.indexOfCurrent();
        if (indexOfCurrent == null || indexOfCurrent != this.currentIndex) {
            PlayBinder playBinder2 = this.playBinder;
            Boolean isPlayComplete = playBinder2 == null ? null : playBinder2.isPlayComplete();
            PlayBinder playBinder3 = this.playBinder;
            if (Boolean.TRUE.equals(isPlayComplete)) {
                if (playBinder3 != null) {
                    playBinder3.play(2004, 0);
                }
            } else {
                if (playBinder3 != null) {
                    playBinder3.play(2004, position);
                }
            }
            return;
        }
        PlayBinder playBinder2 = this.playBinder;
        Boolean isPlaying = playBinder2 == null ? null : playBinder2.isPlaying();
        if (!isPlaying) {
            PlayBinder playBinder3 = this.playBinder;
            Boolean isPlayComplete = playBinder3 == null ? null : playBinder3.isPlayComplete();
            PlayBinder playBinder4 = this.playBinder;
            if (isPlayComplete) {
                if (playBinder4 != null) {
                    playBinder4.play(2004, 0);
                }
            } else {
                if (playBinder4 != null) {
                    playBinder4.play(2004, position);
                }
            }
        }
    }

    /**
     * Does nothing while isCurrentLoaded is true, the same state in which seekBy shows the loading
     * toast. Otherwise the speed is narrowed to float and applied only on this page's record while
     * the binder is active.
     */
    public final void setSpeed(double speed) {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null && playBinder.isCurrentLoaded()) {
            return;
        }
        PlayBinder playBinder2 = this.playBinder;
        if (playBinder2 != null && playBinder2.indexOfCurrent() == this.currentIndex) {
            if (playBinder2.isActive()) {
                playBinder2.setSpeed((float) speed);
            }
        }
    }

    /**
     * Pauses whatever the binder holds, without the index check the other controls use.
     */
    public final void pausePlayback() {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null) {
            playBinder.pause();
        }
    }

    /**
     * Order: notify listeners with PauseEvent, pause, detach this presenter from the service and
     * receiver, then clear currentFileId and drop any unanswered getAudioRecordInfo result, so no
     * later load or refresh replies to a closed page.
     */
    public final void release() {
        EventBus.getDefault().post(new PauseEvent());
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null) {
            playBinder.pause();
        }
        RecordPlayManager.getInstance().unbind(this.context, this);
        RecordPlayManager.getInstance().unregisterReceiver(this.context, this);
        this.currentFileId = "";
        CommonMethodChannel.Companion.getInstance().removePendingResult("getAudioRecordInfo");
    }

    /**
     * If the binder is on a different record, it is paused before start is called.
     */
    public final void playCurrent() {
        PlayBinder playBinder = this.playBinder;
        if (playBinder == null) {
            return;
        }
        if (playBinder.indexOfCurrent() != this.currentIndex) {
            PlayBinder playBinder2 = this.playBinder;
            if (playBinder2 != null) {
                playBinder2.pause();
            }
        }
        PlayBinder playBinder3 = this.playBinder;
        if (playBinder3 != null) {
            playBinder3.start();
        }
    }

    /**
     * Answers only a request Flutter left pending. If no cached paragraph file exists for fileId,
     * the reply is an empty map, not an error. The entry is removed after replying so the same
     * request is not answered twice.
     */
    public final void getCacheRecordContent(String fileId) {
        CommonMethodChannel.Companion companion = CommonMethodChannel.Companion;
        MethodChannel.Result pendingResult = companion.getInstance().getPendingResult("getCacheRecordContent");
        if (pendingResult == null) {
            return;
        }
        ParagraphJsonEntity readFromFile = ParagraphJsonEntity.Companion.readFromFile(fileId);
        HashMap<String, Object> hashMap = new HashMap<>();
        if (readFromFile != null) {
            hashMap.put("fileId", fileId);
            hashMap.put("contentJson", readFromFile.getContentJson());
            hashMap.put("updateTime", readFromFile.getUpdateTime());
            hashMap.put("contentText", readFromFile.getContentText());
            hashMap.put("separation", readFromFile.getSeparation());
            hashMap.put("spkNumber", readFromFile.getSpkNumber());
        }
        pendingResult.success(hashMap);
        companion.getInstance().removePendingResult("getCacheRecordContent");
    }

    /**
     * A null result is ignored. If success throws, the exception is printed and the pending
     * getAudioRecordInfo entry stays registered.
     */
    public final void sendAudioRecordInfo(HashMap<String, Object> hashMap, MethodChannel.Result result) {
        if (result == null) {
            return;
        }
        try {
            result.success(hashMap);
            CommonMethodChannel.Companion.getInstance().removePendingResult("getAudioRecordInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentFileId survives only until loadAudioRecordInfo starts, which clears it. It therefore
     * stays set only while the storage-permission dialogs are pending, and that is when
     * refreshAudioRecordInfo can use it.
     */
    public final void getAudioRecordInfo(String fileId) {
        this.currentFileId = fileId;
        MethodChannel.Result pendingResult = CommonMethodChannel.Companion.getInstance().getPendingResult("getAudioRecordInfo");
        if (pendingResult != null) {
            checkPermissionAndLoad(fileId, pendingResult);
        }
    }

    /**
     * Repeats the load for the remembered fileId while a getAudioRecordInfo result is still
     * pending; an empty currentFileId means nothing to refresh.
     */
    public final void refreshAudioRecordInfo() {
        MethodChannel.Result pendingResult = CommonMethodChannel.Companion.getInstance().getPendingResult("getAudioRecordInfo");
        if (pendingResult != null && !TextUtils.isEmpty(this.currentFileId)) {
            checkPermissionAndLoad(this.currentFileId, pendingResult);
        }
    }

    /**
     * Refuses with a loading toast while isCurrentLoaded is true. Otherwise it works only on this
     * page's record while active, and also refreshes the duration field.
     */
    public final void seekBy(boolean backward, int offset) {
        PlayBinder playBinder = this.playBinder;
        Boolean isCurrentLoaded = playBinder == null ? null : playBinder.isCurrentLoaded();
        if (Boolean.TRUE.equals(isCurrentLoaded)) {
            IdeaToast.makeToastFromResource(this.context, R.string.loading_hint_toast).show();
            return;
        }
        PlayBinder playBinder2 = this.playBinder;
        Integer indexOfCurrent = playBinder2 == null ? null : playBinder2.indexOfCurrent();
        if (indexOfCurrent != null && indexOfCurrent == this.currentIndex) {
            PlayBinder playBinder3 = this.playBinder;
            Boolean isActive = playBinder3 == null ? null : playBinder3.isActive();
            if (isActive) {
                PlayBinder playBinder4 = this.playBinder;
                int currentPosition = playBinder4 != null ? playBinder4.getCurrentPosition() : 0;
                PlayBinder playBinder5 = this.playBinder;
                Integer durationValue = playBinder5 == null ? null : playBinder5.getDuration();
                int duration = durationValue;
                this.duration = duration;
                // Backward seeks below zero keep target at 0 and forward seeks clamp to duration.
                // Example: at 3000 back 5000 gives -2000, so target 0. At 58000 forward 5000 with
                // duration 60000 gives 63000, so target 60000.
                int target = 0;
                if (backward) {
                    int back = currentPosition - offset;
                    if (back >= 0) {
                        target = back;
                    }
                } else {
                    target = currentPosition + offset;
                    if (target > duration) {
                        target = duration;
                    }
                }
                PlayBinder playBinder6 = this.playBinder;
                if (playBinder6 != null) {
                    playBinder6.setPlayMode(target, true);
                }
            }
        }
    }

    /**
     * Clears any earlier stop point first, so a plain seek never inherits an old range end; this
     * happens even when the binder is on another record and nothing else runs.
     */
    public final void posToPlay(int position, Integer endPosition) {
        this.stopPosition = -1;
        PlayBinder playBinder = this.playBinder;
        Integer indexOfCurrent = playBinder == null ? null : playBinder.indexOfCurrent();
        if (indexOfCurrent != null && indexOfCurrent == this.currentIndex) {
            PlayBinder playBinder2 = this.playBinder;
            Integer durationValue = playBinder2 == null ? null : playBinder2.getDuration();
            int duration = durationValue;
            this.duration = duration;
            // Clamps into 0..duration. The stop check below compares against the raw position, not
            // the clamped target. Example: duration 60000, posToPlay(10000, 20000) seeks to 10000
            // and sets stopPosition 20000. An endPosition of 60000 is not below duration, so no
            // stop is kept.
            int target = position < 0 ? 0 : position;
            if (target > duration) {
                target = duration;
            }
            PlayBinder playBinder3 = this.playBinder;
            if (playBinder3 != null) {
                playBinder3.setPlayMode(target, true);
            }
            // Remember where playback should stop again
            if (endPosition != null && endPosition > position && endPosition < this.duration) {
                this.stopPosition = endPosition;
            }
        }
    }

    public final void setPendingAction(PendingAction pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * Cancel finishes the page's activity; choosing settings takes no further action here.
     */
    public final void showPermissionSettingDialog() {
        String noStorageLimits = this.context.getString(R.string.no_storage_limits);
        String noStorageLimits2 = this.context.getString(R.string.no_storage_limits2);
        PermissionUtils.showRequestPermissionSettingDialog(this.context, noStorageLimits, noStorageLimits2, new PermissionUtils.OnPermissionSettingListener() {
            @Override
            public void onCancel() {
                RecordPlaybackPresenter.this.getActivity().finish();
            }

            @Override
            public void onSetting() {
            }
        });
    }

    /**
     * Converts the binder state into the audioPlayStatus code sent to Flutter: -2 becomes 4, 0
     * becomes 2, 1 becomes 0, 2 becomes 1, and any other value becomes 3.
     */
    public final int toPlayStatusCode(int state) {
        if (state == -2) {
            return 4;
        }
        if (state == 0) {
            return 2;
        }
        if (state == 1) {
            return 0;
        }
        if (state == 2) {
            return 1;
        }
        return 3;
    }

    /**
     * Sets fileStatus to 2 on the stored row for fileId; an unknown fileId changes nothing.
     */
    public final void updateFileStatus(String fileId) {
        TbRecordInfoDao tbRecordInfoDao = new TbRecordInfoDao(this.context);
        TbRecordInfo queryRecordByFileId = tbRecordInfoDao.queryRecordByFileId(fileId);
        if (queryRecordByFileId != null) {
            queryRecordByFileId.fileStatus = 2;
            tbRecordInfoDao.updateRecord(queryRecordByFileId);
        }
    }

    /**
     * Player callback. Like stop, it reports the finish ordinal of PlayStatus to Flutter, and only
     * for this page's record.
     */
    @Override
    public void start() {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null && playBinder.indexOfCurrent() == this.currentIndex) {
            Log.i("悦录播放", "播放完成");
            Map map = MapsKt.mapOf(TuplesKt.to("status", PlayStatus.finish.ordinal()));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("playStatusChange", map);
        }
    }

    /**
     * Reports every progress tick for this page's record and also enforces the stop point set by
     * posToPlay.
     */
    @Override
    public void onProgress(int position, int total) {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null && playBinder.indexOfCurrent() == this.currentIndex) {
            int stopPosition = this.stopPosition;
            // Fires once: the range check excludes -1 and 0, the point must lie below the binder's
            // duration, and resetting to -1 prevents repeats. Example: stopPosition 20000, tick at
            // 20100 calls setLooping and clears it.
            if (1 <= stopPosition && stopPosition <= position) {
                PlayBinder playBinder2 = this.playBinder;
                if (stopPosition < playBinder2.getDuration()) {
                    playBinder2.setLooping();
                    this.stopPosition = -1;
                }
            }
            // Uploaded records (isLoad2Net) are identified to Flutter by fileId, local ones by
            // recordLID as text. This is the same choice getMarkListByFileId makes.
            TbRecordInfo record = this.currentRecord;
            Boolean isLoad2Net = record == null ? null : record.isLoad2Net;
            Object fileId = isLoad2Net ? record.fileId : String.valueOf(record.recordLID);
            Map map = MapsKt.mapOf(TuplesKt.to("currentDuration", position), TuplesKt.to("fileId", fileId));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("notifyCurrentDuration", map);
        }
    }

    /**
     * True whenever the connected binder is on this page's record, whether or not audio is
     * actually running.
     */
    @Override
    public boolean isPlaying() {
        PlayBinder playBinder = this.playBinder;
        return playBinder != null && playBinder.indexOfCurrent() == this.currentIndex;
    }

    /**
     * The binder gets the list and index before its listener is set. syncPlayState then reads its
     * state, and only after that does a deferred request (such as loadAudioRecordInfo) run.
     */
    @Override
    public void onConnected(PlayBinder binder) {
        this.playBinder = binder;
        if (binder != null) {
            binder.setRecordList((List) this.recordList);
        }
        PlayBinder playBinder2 = this.playBinder;
        if (playBinder2 != null) {
            playBinder2.setIndex(this.currentIndex);
        }
        PlayBinder playBinder3 = this.playBinder;
        Integer indexOfCurrent = playBinder3 == null ? null : playBinder3.indexOfCurrent();
        // Used only for the log line: true when the binder is on another record or its current one
        // has completed.
        boolean otherRecord = true;
        if (indexOfCurrent != null && indexOfCurrent == this.currentIndex) {
            PlayBinder playBinder4 = this.playBinder;
            Boolean isPlayComplete = playBinder4 == null ? null : playBinder4.isPlayComplete();
            otherRecord = isPlayComplete;
        }
        if (otherRecord) {
            Log.i("悦录播放", "connectService : 正在播放的音频=" + indexOfCurrent
                    + " 与 当前进入该页面的音频=" + this.currentIndex + "  不是同一个");
        }
        PlayBinder playBinder5 = this.playBinder;
        if (playBinder5 != null) {
            playBinder5.setPlayListener(this);
        }
        syncPlayState();
        PendingAction action = this.pendingAction;
        if (action != null) {
            action.execute();
        }
    }

    /**
     * Keeps currentRecord in line with the record the binder reports it is playing.
     */
    @Override
    public void playRecord(TbRecordInfo tbRecordInfo, boolean z) {
        this.currentRecord = tbRecordInfo;
    }

    /**
     * Type 3 carries noise-control messages. The error variant switches noise off and has the
     * binder prepare again, while the plain close only reports noise off. Types 0, 1 and 2 are
     * forwarded to Flutter as errorMsg; every message is logged, and other types are only logged.
     */
    @Override
    public void prepareFile(String err, int type) {
        if (type == 3) {
            if (TextUtils.equals("player.action.error.close_noise", err)) {
                Log.i("悦录播放_降噪", "降噪 异常， 关闭降噪 ");
                setNoiseStatus(false, true);
            } else if (TextUtils.equals("player.action.close_noise", err)) {
                setNoiseStatus(false, false);
            }
        }
        Log.e("悦录播放", err);
        if (type == 0) {
            Map map = MapsKt.mapOf(TuplesKt.to("message", err));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("errorMsg", map);
        } else if (type == 1) {
            Map map2 = MapsKt.mapOf(TuplesKt.to("message", err));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("errorMsg", map2);
        } else if (type == 2) {
            Map map3 = MapsKt.mapOf(TuplesKt.to("message", err));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("errorMsg", map3);
        }
    }

    /**
     * The binder reference is not cleared here, so later calls still reach it.
     */
    @Override
    public void onDisconnected() {
    }

    /**
     * Player callback reported to Flutter as the playing status, only for this page's record.
     */
    @Override
    public void seek(int position, int total) {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null && playBinder.indexOfCurrent() == this.currentIndex) {
            Log.i("悦录播放", "开始播放");
            Map map = MapsKt.mapOf(TuplesKt.to("status", PlayStatus.playing.ordinal()));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("playStatusChange", map);
        }
    }

    /**
     * Stores one mark parsed from JSON. An empty fileId, a null parse or blank content all answer
     * false. On success the mark's appMarkTime is stored in KeyValueStore under fileId. Each early
     * exit removes the pending entry itself.
     */
    public final void addCacheMark(String fileId, String markContent) {
        CommonMethodChannel.Companion companion = CommonMethodChannel.Companion;
        MethodChannel.Result pendingResult = companion.getInstance().getPendingResult("addCacheMark");
        if (pendingResult == null) {
            return;
        }
        if (StringUtils.isEmpty(fileId)) {
            pendingResult.success(Boolean.FALSE);
            companion.getInstance().removePendingResult("addCacheMark");
            return;
        }
        if (!StringUtils.isBlank(markContent)) {
            BaseDao<AudioMark, Integer> audioMarkDao = new AudioMarkDao(this.context);
            AudioMark audioMark = new Gson().fromJson(markContent, AudioMark.class);
            if (audioMark == null) {
                pendingResult.success(Boolean.FALSE);
                companion.getInstance().removePendingResult("addCacheMark");
                return;
            }
            audioMarkDao.create(audioMark);
            pendingResult.success(Boolean.TRUE);
            KeyValueStore.getInstance().encode(fileId, audioMark.getAppMarkTime());
        } else {
            pendingResult.success(Boolean.FALSE);
        }
        companion.getInstance().removePendingResult("addCacheMark");
    }

    /**
     * With storage permission it loads straight away. Otherwise an explanation dialog comes first:
     * cancel finishes the activity, and continue requests the permission with
     * StoragePermissionCallback carrying the same fileId and result.
     */
    public final void checkPermissionAndLoad(final String fileId, final MethodChannel.Result result) {
        if (HeXinPermission.isHasPermission(this.context, Permission.getStoragePermission())) {
            loadAudioRecordInfo(fileId, result);
            return;
        }
        String string = this.context.getString(R.string.get_storage_limits);
        Context context = this.context;
        PermissionUtils.showRequestPermissionPreDialog(context, string, context.getString(R.string.go_to_set_up), new PermissionUtils.OnPermissionPreListener() {
            @Override
            public void onCancel() {
                RecordPlaybackPresenter.this.getActivity().finish();
            }

            @Override
            public void onNext() {
                HeXinPermission.with(RecordPlaybackPresenter.this.getActivity()).permission(Permission.getStoragePermission()).request(new StoragePermissionCallback(RecordPlaybackPresenter.this, fileId, result));
            }
        });
    }

    /**
     * Replaces every stored mark of fileId: existing marks are deleted before the parsed list is
     * inserted. Blank content still answers true and leaves no marks. markTime is only saved when
     * a list was inserted.
     */
    public final void coverCacheMarks(String fileId, String markContent, long markTime) {
        CommonMethodChannel.Companion companion = CommonMethodChannel.Companion;
        MethodChannel.Result pendingResult = companion.getInstance().getPendingResult("coverCacheMarks");
        if (pendingResult == null) {
            return;
        }
        if (StringUtils.isEmpty(fileId)) {
            pendingResult.success(Boolean.FALSE);
            companion.getInstance().removePendingResult("coverCacheMarks");
            return;
        }
        AudioMarkDao audioMarkDao = new AudioMarkDao(this.context);
        audioMarkDao.deleteForMarkFileId(fileId);
        if (!StringUtils.isBlank(markContent)) {
            List audio = (List) new Gson().fromJson(markContent, new MarkListType().getType());
            audioMarkDao.create((List<AudioMark>) audio);
            pendingResult.success(Boolean.TRUE);
            KeyValueStore.getInstance().encode(fileId, markTime);
        } else {
            pendingResult.success(Boolean.TRUE);
        }
        companion.getInstance().removePendingResult("coverCacheMarks");
    }

    /**
     * Deletes only when the arguments refer to currentRecord. A local record matching recordLID is
     * looked up by recordLID; otherwise a matching fileId is looked up by fileId. Row removal runs
     * on this thread, content-file removal in a background task, and then a RecordLidListEvent
     * with the record's recordLID is posted.
     */
    public final void deleteRecord(final String fileId, int recordLID) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        TbRecordInfo tbRecordInfo = this.currentRecord;
        if (tbRecordInfo == null) {
            return;
        }
        TbRecordInfo deleteInfo = null;
        if (!tbRecordInfo.isLoad2Net && this.currentRecord.recordLID == recordLID) {
            deleteInfo = new TbRecordInfoDao(this.context).queryRecordByRecordLID(recordLID);
        } else if (this.currentRecord.fileId != null && this.currentRecord.fileId.equals(fileId)) {
            deleteInfo = new TbRecordInfoDao(this.context).queryRecordByFileId(fileId);
        }
        if (deleteInfo != null) {
            new TbRecordInfoDao(this.context).delete(deleteInfo);
            ThreadPoolUtils.runTask(() -> deleteContentFile(fileId));
            List list = CollectionsKt.listOf(this.currentRecord.recordLID);
            EventBus.getDefault().post(new RecordLidListEvent(list));
        }
    }

    /**
     * Player callback reported as the pause status, only for this page's record.
     */
    @Override
    public void pause() {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null && playBinder.indexOfCurrent() == this.currentIndex) {
            Log.i("悦录播放", "当前正在暂停");
            Map map = MapsKt.mapOf(TuplesKt.to("status", PlayStatus.pause.ordinal()));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("playStatusChange", map);
        }
    }

    /**
     * Runs the deferred request before reporting loading. A loadAudioRecordInfo that found no next
     * record yet therefore retries once the binder starts loading this page's record.
     */
    @Override
    public void prepare() {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null && playBinder.indexOfCurrent() == this.currentIndex) {
            Log.i("悦录播放", "当前正在加载");
            PendingAction action = this.pendingAction;
            if (action != null) {
                action.execute();
            }
            Map map = MapsKt.mapOf(TuplesKt.to("status", PlayStatus.loading.ordinal()));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("playStatusChange", map);
        }
    }

    /**
     * Each parsed mark is deleted by its own fileId and timestamp, not by the fileId argument;
     * that argument is only the KeyValueStore key for markTime. Blank content answers false.
     */
    public final void deleteCacheMarks(String fileId, String markContent, long markTime) {
        CommonMethodChannel.Companion companion = CommonMethodChannel.Companion;
        MethodChannel.Result pendingResult = companion.getInstance().getPendingResult("deleteCacheMarks");
        if (pendingResult == null) {
            return;
        }
        if (StringUtils.isEmpty(fileId)) {
            pendingResult.success(Boolean.FALSE);
            companion.getInstance().removePendingResult("deleteCacheMarks");
            return;
        }
        if (!StringUtils.isBlank(markContent)) {
            List<AudioMark> marks = new Gson().fromJson(markContent, new DeleteMarkListType().getType());
            AudioMarkDao audioMarkDao = new AudioMarkDao(this.context);
            for (AudioMark audioMark : marks) {
                audioMarkDao.deleteMark(audioMark.getFileId(), audioMark.getTimeStamp());
            }
            pendingResult.success(Boolean.TRUE);
            KeyValueStore.getInstance().encode(fileId, markTime);
        } else {
            pendingResult.success(Boolean.FALSE);
        }
        CommonMethodChannel.Companion.getInstance().removePendingResult("deleteCacheMarks");
    }

    /**
     * First reports the noise status taken from isCurrentLoaded to Flutter, without changing the
     * player. It then fills duration and progress depending on whether the binder is on this
     * page's record.
     */
    public final void syncPlayState() {
        PlayBinder playBinder = this.playBinder;
        Boolean isCurrentLoaded = playBinder == null ? null : playBinder.isCurrentLoaded();
        boolean loaded = isCurrentLoaded;
        setNoiseStatus(loaded, false);
        PlayBinder playBinder2 = this.playBinder;
        Integer indexOfCurrent = playBinder2 == null ? null : playBinder2.indexOfCurrent();
        if (indexOfCurrent == null || indexOfCurrent != this.currentIndex) {
            Log.i("悦录播放", "没有播放当前这一首 但是要为seekbar设置数据");
            // When another record is active, the seekbar still needs a length. currentRecord falls
            // back to the binder's next record, and duration is timeLen cast to int times 1000,
            // e.g. 95 gives 95000.
            if (this.currentRecord == null) {
                Log.i("悦录播放", "如果为空的话 从临时队列中取回当前数据");
                PlayBinder playBinder3 = this.playBinder;
                this.currentRecord = playBinder3 != null ? playBinder3.getNextRecord() : null;
            }
            TbRecordInfo record = this.currentRecord;
            this.duration = (record != null ? (int) record.timeLen : 0) * 1000;
            return;
        }
        Log.i("悦录播放", "正在播放的 与打开i的同一个音频");
        PlayBinder playBinder3 = this.playBinder;
        Boolean isPlayComplete = playBinder3 == null ? null : playBinder3.isPlayComplete();
        // A completed record needs no setup here; its progress comes later through the play
        // callbacks.
        if (isPlayComplete) {
            Log.i("悦录播放", "如果在完成状态的话 等待play中回调进度 即可");
            return;
        }
        PlayBinder playBinder4 = this.playBinder;
        Integer durationValue = playBinder4 == null ? null : playBinder4.getDuration();
        this.duration = durationValue;
        PlayBinder playBinder5 = this.playBinder;
        Boolean isPlaying = playBinder5 == null ? null : playBinder5.isPlaying();
        if (isPlaying) {
            Log.i("悦录播放", "播放当前音频，设置进度");
            PlayBinder playBinder6 = this.playBinder;
            if (playBinder6 != null) {
                // Only the playing case asks the binder to push progress again; paused and idle
                // states leave things as they are, with just a log line.
                playBinder6.updateProgress(2004);
            }
        } else {
            PlayBinder playBinder6 = this.playBinder;
            Boolean isPaused = playBinder6 == null ? null : playBinder6.isPaused();
            if (isPaused) {
                Log.i("悦录播放", "暂停状态 将进度设置好 就可以了");
            } else {
                Log.i("悦录播放", "不再播放也不再暂停，那就是 暂时没事了");
            }
        }
    }

    /**
     * Used by the anonymous dialog listeners to finish the page.
     */
    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Player callback reported as the finish status, only for this page's record.
     */
    @Override
    public void stop() {
        PlayBinder playBinder = this.playBinder;
        if (playBinder != null && playBinder.indexOfCurrent() == this.currentIndex) {
            Log.i("悦录播放", "当前正在停止");
            Map map = MapsKt.mapOf(TuplesKt.to("status", PlayStatus.finish.ordinal()));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("playStatusChange", map);
        }
    }

    /**
     * Used by StoragePermissionCallback to re-check the permission.
     */
    public final Context getContext() {
        return this.context;
    }

    /**
     * Uploaded records look up marks by fileId, local ones by recordLID as text. The reply is a
     * JSON array string, or an empty string when there are no marks, no fileId or no
     * currentRecord.
     */
    public final void getMarkListByFileId(String fileId, int recordLID) {
        CommonMethodChannel.Companion companion = CommonMethodChannel.Companion;
        MethodChannel.Result pendingResult = companion.getInstance().getPendingResult("getMarkListByFileId");
        if (pendingResult == null) {
            return;
        }
        if (!StringUtils.isEmpty(fileId) && this.currentRecord != null) {
            AudioMarkDao audioMarkDao = new AudioMarkDao(this.context);
            List<AudioMark> marks;
            if (this.currentRecord.isLoad2Net) {
                marks = audioMarkDao.queryForMarkFileId(fileId);
            } else {
                marks = audioMarkDao.queryForMarkFileId(String.valueOf(recordLID));
            }
            if (marks != null && !ListUtils.isEmpty(marks)) {
                pendingResult.success(new Gson().toJson(marks));
            } else {
                pendingResult.success("");
            }
            companion.getInstance().removePendingResult("getMarkListByFileId");
            return;
        }
        pendingResult.success("");
        companion.getInstance().removePendingResult("getMarkListByFileId");
    }

    /**
     * Clears currentFileId, then replies only when it can answer for the requested file. It defers
     * without replying while the binder or its next record is missing, and replies with an empty
     * map for an empty fileId or a different next record.
     */
    public final void loadAudioRecordInfo(final String fileId, final MethodChannel.Result result) {
        this.currentFileId = "";
        HashMap<String, Object> hashMap = new HashMap<>();
        if (this.playBinder == null) {
            // Retry once the player service is connected
            this.pendingAction = new PendingAction() {
                @Override
                public void execute() {
                    RecordPlaybackPresenter.this.setPendingAction(null);
                    RecordPlaybackPresenter.requestAudioRecordInfo(RecordPlaybackPresenter.this, fileId, result);
                }
            };
            return;
        }
        if (TextUtils.isEmpty(fileId)) {
            sendAudioRecordInfo(hashMap, result);
            return;
        }
        PlayBinder playBinder = this.playBinder;
        TbRecordInfo nextRecord = playBinder == null ? null : playBinder.getNextRecord();
        if (nextRecord == null) {
            // Same deferral as the unconnected case, but it will normally run from prepare once
            // the binder loads this record, since onConnected has already happened.
            this.pendingAction = new PendingAction() {
                @Override
                public void execute() {
                    RecordPlaybackPresenter.this.setPendingAction(null);
                    RecordPlaybackPresenter.requestAudioRecordInfo(RecordPlaybackPresenter.this, fileId, result);
                }
            };
            return;
        }
        if (!TextUtils.equals(nextRecord.fileId, fileId)) {
            sendAudioRecordInfo(hashMap, result);
            return;
        }
        String filePath = nextRecord.filePath;
        hashMap.put("audioLocalUrl", filePath != null ? filePath : "");
        PlayBinder playBinder2 = this.playBinder;
        // The binder state is turned into Flutter's code by toPlayStatusCode. The speed defaults
        // to 1.0 and the font size to 18 when nothing is stored.
        Integer state = playBinder2 == null ? null : playBinder2.getState();
        hashMap.put("audioPlayStatus", toPlayStatusCode(state));
        hashMap.put("audioPlaySpeed", KeyValueStore.getInstance().decodeDouble("audioPlaySpeed", 1.0d));
        PlayBinder playBinder3 = this.playBinder;
        Integer currentPosition = playBinder3 == null ? null : playBinder3.getCurrentPosition();
        hashMap.put("audioPlayStartTime", currentPosition.intValue());
        hashMap.put("readFontSize", KeyValueStore.getInstance().decodeInt("WENGAO_FONT_SIZE", 18));
        // -1 is the default for an unset brightness and maps to full light 1.0. A stored value is
        // scaled by 255, e.g. 128 gives about 0.502.
        if (KeyValueStore.getInstance().decodeInt("WENGAO_BRIGHTEN_SET", -1) == -1) {
            hashMap.put("readLight", 1.0d);
        } else {
            hashMap.put("readLight", KeyValueStore.getInstance().decodeInt("WENGAO_BRIGHTEN_SET") / 255.0d);
        }
        if (result != null) {
            sendAudioRecordInfo(hashMap, result);
        }
    }

    /**
     * An empty list finishes the activity and leaves currentIndex at -1. An index outside the list
     * is printed and leaves currentRecord null, which syncPlayState may later fill from the
     * binder.
     */
    public final void initRecordList() {
        List<TbRecordInfo> currentPlayList = RecordManager.getInstance().getRecords();
        this.recordList = currentPlayList;
        if (currentPlayList.isEmpty()) {
            this.activity.finish();
            return;
        }
        int index = this.currentIndex = RecordManager.getInstance().currentIndex;
        try {
            this.currentRecord = this.recordList.get(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * RecordPlayManager builds the start intent with this presenter, and it is started as a plain
     * service.
     */
    public final void startPlayService() {
        Intent startPlay = RecordPlayManager.getInstance().startPlay(this.context, this);
        this.context.startService(startPlay);
    }

    /**
     * Always reports the new noise status to Flutter. With applyToPlayer set, enabling calls
     * binder.clear() and disabling calls binder.prepare().
     */
    public final void setNoiseStatus(boolean enabled, boolean applyToPlayer) {
        if (enabled) {
            Map map = MapsKt.mapOf(TuplesKt.to("noiseStatus", enabled));
            AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("audioNoiseStatus", map);
            if (applyToPlayer) {
                PlayBinder playBinder = this.playBinder;
                if (playBinder != null) {
                    playBinder.clear();
                }
            }
            return;
        }
        Map map2 = MapsKt.mapOf(TuplesKt.to("noiseStatus", enabled));
        AudioPlayChannel.Companion.getInstance().invokeFlutterMethod("audioNoiseStatus", map2);
        if (applyToPlayer) {
            PlayBinder playBinder2 = this.playBinder;
            if (playBinder2 != null) {
                playBinder2.prepare();
            }
        }
    }

    /**
     * Shows the listen popup only for the binder's next record when it matches fileId, is
     * uploaded, has a non-empty fileId and has no running upload task for its recordLID.
     */
    public final void showListenPopup(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        PlayBinder playBinder = this.playBinder;
        TbRecordInfo nextRecord = playBinder == null ? null : playBinder.getNextRecord();
        if (nextRecord != null && TextUtils.equals(nextRecord.fileId, fileId) && nextRecord.isLoad2Net && !TextUtils.isEmpty(nextRecord.fileId)) {
            UploadService uploadService = UploadService.Companion.getInstance();
            if (uploadService.hasTask(nextRecord.recordLID)) {
                return;
            }
            Activity currentActivity = this.activity;
            View decorView = currentActivity.getWindow().getDecorView();
            new RecordListenPopup(currentActivity, decorView).showRecord(nextRecord);
        }
    }

    /**
     * A single deferred call. Both implementations clear themselves before running.
     */
    public interface PendingAction {
        void execute();
    }
}
