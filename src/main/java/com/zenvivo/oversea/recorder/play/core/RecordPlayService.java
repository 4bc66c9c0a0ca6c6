/*
 * Background service that plays recordings and reports progress and state through app broadcasts,
 * PlaybackProgressListener callbacks and a PlayStateReporter. The UI picks a record in tempList
 * and tempIndex; a play command copies them into playList and playIndex. It then reloads on an IO
 * worker through resetMediaPlayer, loadAndPrepare and onPrepared, ending in startPlayback. In
 * noise-cancel mode the single player gives way to a queue of segment players: NoiseCancelUtils
 * callbacks feed the queue, each player is chained to the next with setNextMediaPlayer, and
 * noiseOffset maps segment positions to record positions. The main thread, IO workers and the
 * handler all touch playState, the lists and the players. Teardown waits 500 ms and is skipped if
 * the player has changed in the meantime.
 */
package com.zenvivo.oversea.recorder.play.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;
import com.zenvivo.oversea.recorder.util.BroadcastManager;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.NoiseCancelUtils;

import app.recorder.play.PlayBinder;
import app.recorder.play.PlaybackProgressListener;
import app.recorder.play.TaskCallback;

import f7.PlayStateReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.account2.BaseEvent;
import app.account2.RecordManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import recorder.RecordRenameEvent;
import recorder.RecordSelection;

import io.reactivex.schedulers.Schedulers;

import app.storage.KeyValueStore;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 悦录播放
 */
public class RecordPlayService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
        , MediaPlayer.OnErrorListener, NoiseCancelUtils.OnNoiseCancelCallback {
    /**
     * One listener instance for the service's lifetime; its resumeOnFocus flag is read by
     * startPlayback and pausePlayback.
     */
    public final AudioFocusListener audioFocusListener = new AudioFocusListener();
    public AudioManager audioManager;
    /**
     * Built once by requestAudioFocus and kept, so abandonAudioFocus releases the same request
     * object that was granted.
     */
    public AudioFocusRequest audioFocusRequest;
    public PlayHandler handler;
    public RemoteControlReceiver remoteControlReceiver;
    public MediaPlayer mediaPlayer;
    /**
     * The list being played; playIndex points into it and is -1 when nothing is selected.
     */
    public final CopyOnWriteArrayList<TbRecordInfo> playList = new CopyOnWriteArrayList<>();
    /**
     * The list last handed in by the UI; it only becomes the play list when a default play command
     * or syncTempToPlayList copies it over.
     */
    public final CopyOnWriteArrayList<TbRecordInfo> tempList = new CopyOnWriteArrayList<>();
    public int playIndex = -1;
    public int tempIndex = -1;
    // -2 出错, -1 未就绪, 0 加载中, 1 播放中, 2 暂停, 3 停止, 4 播放完成, 5 降噪处理中
    public int playState = -1;
    /**
     * Position in ms saved at pause, or at the end of a noise segment batch; 0 means none, and
     * startPlayback clears it.
     */
    public int pausePosition = 0;
    /**
     * Pending seek in ms; startPlayback jumps here when it is nonzero, and seekTo sets it back to
     * 0.
     */
    public int seekPosition = 0;
    /**
     * Record waiting for noise cancelling until it is loaded; loadAndPrepare promotes it to
     * noiseCancelInfo.
     */
    public TbRecordInfo pendingInfo;
    /**
     * Record currently in noise-cancel mode; isNoiseCancelRecord compares against it.
     */
    public TbRecordInfo noiseCancelInfo;
    /**
     * Start of the head segment, in ms from the beginning of the record, added to segment
     * positions in getCurrentPosition.
     */
    public int noiseOffset = 0;
    /**
     * Segment players in play order; the head is the one sounding and equals mediaPlayer while
     * segments play.
     */
    public final Deque<MediaPlayer> noisePlayers = new LinkedList<>();
    /**
     * Value of isFinal from the latest segment callback; onCompletion reads it when the queue runs
     * out.
     */
    public boolean isNoiseCancelFinal;
    public boolean isNoiseCancelPlaying;
    /**
     * 悦录播放进度监听器
     */
    public final CopyOnWriteArrayList<PlaybackProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    public float playSpeed = 1.0f;
    public PlayStateReporter stateReporter;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new PlayBinder wrapping this service.
        return new PlayBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("悦录播放", "创建播放服务");
        // Registration must come before the handler and reporter exist only because the subscriber
        // is sticky and may fire at once on the main thread; getEventBus uses the lists, not the
        // handler.
        EventBus.getDefault().register(this);
        handler = new PlayHandler(this);
        // Needs the service Context, so it runs here rather than in a field initializer.
        registerRemoteControl();
        stateReporter = new PlayStateReporter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("悦录播放", "启动播放服务");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // In noise-cancel mode each processed segment has its own player, and the head of
        // noisePlayers is the one that just finished. The next one was chained with
        // setNextMediaPlayer, so it is already playing. The reference and the offset move here,
        // and the finished player is released.
        if (isNoiseCancelRecord(getCurrentRecord())) {
            // Drops the finished head so peekFirst gives the segment already playing via
            // setNextMediaPlayer.
            if (!noisePlayers.isEmpty()) noisePlayers.pollFirst();
            if (!noisePlayers.isEmpty()) {
                Log.i("悦录播放_降噪", "降噪播放 下一篇段");
                mediaPlayer = noisePlayers.peekFirst();
                // Example: offset 0, first segment 10000 ms long, so the next segment's position
                // 1500 reads as 11500.
                noiseOffset = noiseOffset + mp.getDuration();
                mp.release();
                return;
            } else if (isNoiseCancelFinal) {
                noiseOffset = noiseOffset + mp.getDuration();
                pausePosition = noiseOffset;
                sendNotice("降噪中...", 2);
                startNoiseCancel();
                return;
            } else {
                Log.i("悦录播放_降噪", "降噪播放 播放完成");
            }
        }

        // Clears the per-file state codes, so no record stays marked as playing or paused after
        // completion.
        RecordManager.getInstance().counts.clear();
        playState = 4;
        Log.i("悦录播放", "播放完成");
        sendPlayBroadcast("com.zenvivo.oversea.recorder.receiver.complete_play", null);
        // Keeps the play list (isNeedClear false) so previous and next still work after
        // completion.
        stopPlaybackDelayed(false, false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Stops the 50 ms progress loop; returning true marks the error as handled, so MediaPlayer
        // does not also call onCompletion.
        cancelProgressUpdate();
        playState = -2;
        stateReporter.reportState(playState);
        Log.e("播放器加载失败 w" + what + " e" + extra);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("悦录播放", "开始播放");
        // Both a normal load and the first noise segment reach here through prepareAsync;
        // startPlayback(true) broadcasts and applies the saved speed.
        startPlayback(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("悦录播放", "播放服务被销毁了。");
        // The receiver was registered in onCreate, so this undoes it.
        unregisterReceiver(remoteControlReceiver);
        // Clears everything and resets playState to -1, but the teardown itself runs 500 ms later
        // on an IO worker.
        stopPlaybackDelayed(true, true);
        EventBus.getDefault().unregister(this);
    }

    public void handlePlayCommand(int command) {
        // Runs off the main thread because loadAndPrepare may make a blocking network call in
        // fetchTempPlayUrl.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                TbRecordInfo recordInfo;
                switch (command) {
                    // 上一个
                    case 2002:
                        // At the first item or with nothing selected there is no previous, so the
                        // command is ignored.
                        if (playIndex <= 0) return;
                        playIndex--;
                        recordInfo = getRecordAt(playIndex);
                        break;
                    // 下一个
                    case 2003:
                        // Example: 3 items at index 2, so 3 >= 3 and the command is ignored.
                        if (playIndex + 1 >= playList.size()) return;
                        playIndex++;
                        recordInfo = getRecordAt(playIndex);
                        break;
                    // 播放/暂停切换
                    case 2004:
                        recordInfo = getCurrentRecord();
                        if (playState == 2) {
                            Log.i("悦录播放", "如果在暂停，不需要加载，直接可以播放");

                            // Resuming from a saved position goes through seekTo with isPlay true,
                            // which restarts playback at the saved position.
                            if (pausePosition != 0) {
                                seekTo(pausePosition, true);
                            } else {
                                startPlayback(true);
                            }
                            return;
                        } else if (playState == 1) {
                            Log.i("悦录播放", "如果在播放 即组件请求广播通知");
                            broadcastStartPlay();
                            return;

                        } else if (recordInfo == null) {
                            // Nothing selected in the play list, so the command falls back to
                            // copying the temp selection and playing it.
                            handlePlayCommand(2001);
                            return;
                        }
                        // Any other state with a current record, such as stopped or completed,
                        // falls out of the switch and reloads that record from the start.
                        break;
                    // Any other command, for example 2001, plays the temp list's current record
                    // after copying tempList and tempIndex into the play list.
                    default:
                        recordInfo = getTempCurrentRecord();
                        if (recordInfo == null) return;
                        Log.i("悦录播放", "将临时列表 放到 播放列表");
                        playList.clear();
                        playList.addAll(tempList);
                        playIndex = tempIndex;
                        break;
                }
                // A new player is created for every load; the old one is stopped and released
                // first.
                resetMediaPlayer();
                sendPlayBroadcast("com.zenvivo.oversea.recorder.receiver.prepare_play", null);
                // Loading; onPrepared moves it to 1 through startPlayback.
                playState = 0;
                loadAndPrepare(recordInfo);
            }
        });
    }

    public void handlePlayCommandAt(int command, int position) {
        handlePlayCommand(command);
        // startPlayback seeks to this position when it is nonzero and then clears it.
        seekPosition = position;
    }

    public final void broadcastStartPlay() {
        // Starts or restarts the 50 ms progress loop in PlayHandler.
        scheduleProgressUpdate();
        Bundle params = new Bundle();
        // Duration and position already include the noise-mode adjustments made by getDuration and
        // getCurrentPosition.
        params.putInt("BUNDLE_RECORD_DURATION", getDuration());
        params.putInt("BUNDLE_RECORD_POSITION", getCurrentPosition());
        sendPlayBroadcast("com.zenvivo.oversea.recorder.receiver.start_play", params);
    }

    public void stopPlayer() {
        // Pauses now and broadcasts stop now, but the player is only released by the delayed
        // teardown, which also clears the list.
        RecordManager.getInstance().counts.clear();
        if (mediaPlayer != null) mediaPlayer.pause();
        playState = 3;
        sendPlayBroadcast("com.zenvivo.oversea.recorder.receiver.stop_play", null);
        stopPlaybackDelayed(true, false);
    }

    /**
     * Teardown runs 500 ms later on an IO worker, unless another player has replaced the one
     * current at the call. isNeedClear also drops the play list and noise info. isNeedMainThread
     * (used by onDestroy) also resets playState to -1.
     */
    public final void stopPlaybackDelayed(boolean isNeedClear, boolean isNeedMainThread) {
        // Captured so the delayed task can tell whether a later load replaced the player; for
        // example a new play within 500 ms makes it return without touching anything.
        final MediaPlayer player = mediaPlayer;
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (player != mediaPlayer) return;
                Log.i("悦录播放", "延時執行clear");
                // Reports whatever state was set before the delay, for example 3 after stopPlayer
                // or 4 after completion.
                stateReporter.reportState(playState);
                if (isNeedClear) {
                    playIndex = -1;
                    playList.clear();
                    stateReporter.reset();
                }
                pausePosition = 0;
                resetPlaybackState(isNeedClear);

                cancelProgressUpdate();
                abandonAudioFocus();
                if (isNeedMainThread) playState = -1;
                if (mediaPlayer != null) {
                    try {
                        // stop throws IllegalStateException in some player states, such as idle;
                        // release in finally runs either way.
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            }
        }, 500L, TimeUnit.MILLISECONDS);
    }

    /**
     * With isNeedClear false only the segment queue, temp files and offset are reset; the noise
     * record and pending record are kept.
     */
    public void resetPlaybackState(boolean isNeedClear) {
        if (isNeedClear) {
            noiseCancelInfo = null;
            clearPendingInfo();
            // Level 3 notice carrying an action string so listeners switch the noise UI off.
            sendNotice("player.action.close_noise", 3);
        }
        isNoiseCancelPlaying = false;
        // Segment files belong to the current run only, so they are deleted on every reset.
        NoiseCancelUtils.clearNoiseTempDir(this);
        noiseOffset = 0;
        releaseNoisePlayers();
    }

    /** Releases the queued segment players, all but the one playing, and empties the queue. */
    private void releaseNoisePlayers() {
        for (MediaPlayer p : noisePlayers) if (p != mediaPlayer) p.release();
        noisePlayers.clear();
    }

    public void seekTo(int seekPosition, boolean isPlay) {
        try {
            this.seekPosition = 0;
            Log.i("悦录播放", "跳转播放，是否为强制播放 = " + isPlay);
            // A seek never stops a player that is already playing; isPlay only forces a start when
            // it is paused.
            isPlay = mediaPlayer.isPlaying() || isPlay;
            // SEEK_CLOSEST lands on the exact ms rather than the nearest sync frame.
            mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
            if (isPlay) {
                startPlayback(true);
            } else {
                // Message 3 pushes one progress update even though the periodic loop is not
                // running while paused.
                handler.sendEmptyMessage(3);
                pausePlayback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPlayState() {
        return playState;
    }

    public void setTempIndex(int tempIndex) {
        this.tempIndex = tempIndex;
    }

    public void setTempList(List<TbRecordInfo> list) {
        tempList.clear();
        tempList.addAll(list);
    }

    public List<TbRecordInfo> getTempListItems() {
        return tempList;
    }

    public List<TbRecordInfo> getPlayListItems() {
        return playList;
    }

    public void syncTempToPlayList() {
        // Same copy as the default branch of handlePlayCommand, without loading anything.
        Log.i("悦录播放", "将临时列表 放到 播放列表");
        playList.clear();
        playList.addAll(tempList);
        playIndex = tempIndex;
    }

    public void updateRecord(TbRecordInfo info) {
        // Both checks run before either replacement, because replaceAll can change what the
        // current records compare equal to.
        boolean isCurrentPlay = isCurrentRecord(info);
        boolean isTempCurrent = isTempCurrentRecord(info);
        if (isCurrentPlay) IdeaCloudUtils.replaceAll(playList, getCurrentRecord(), info);
        if (isTempCurrent) IdeaCloudUtils.replaceAll(tempList, getTempCurrentRecord(), info);
        if (isCurrentPlay || isTempCurrent) {
            Bundle params = new Bundle();
            params.putParcelable("BUNDLE_RECORD_AUDIO_INFO", info);
            params.putBoolean("BUNDLE_RECORD_IS_PLAY", isCurrentPlay);
            // BUNDLE_RECORD_IS_PLAY tells receivers whether the changed record is the one in the
            // play list or only the temp selection.
            sendPlayBroadcast("com.zenvivo.oversea.recorder.receiver.audio_update", params);
        }
    }

    public TbRecordInfo getTempCurrentRecord() {
        // Only empty list and -1 are guarded; any other index goes straight to get.
        return !tempList.isEmpty() && tempIndex != -1 ? tempList.get(tempIndex) : null;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public TbRecordInfo getRecordAt(int index) {
        // Returns null for an empty list or index -1, which callers treat as nothing selected.
        return !playList.isEmpty() && index != -1 ? playList.get(index) : null;
    }

    public TbRecordInfo getCurrentRecord() {
        return getRecordAt(playIndex);
    }

    public boolean isCurrentRecord(TbRecordInfo info) {
        return isSameRecord(info, getCurrentRecord());
    }

    public boolean isTempCurrentRecord(TbRecordInfo info) {
        return isSameRecord(info, getTempCurrentRecord());
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        int position = 0;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            // Errors are logged and the position stays 0, so a player in a bad state reads as
            // position 0.
            LogUtils.e("getCurrentPosition error :" + e.getMessage());
        }
        // During noise playback the player only knows its own segment. Example: noiseOffset 30000
        // and segment position 4200 give 34200. While processing (state 5) the raw value is
        // returned.
        if (isNoiseCancelRecord(getCurrentRecord()) && isNoiseCancelPlaying && playState != 5) {
            return noiseOffset + position;
        }
        return position;
    }

    public int getDuration() {
        int duration = -1;
        try {
            // -1 marks no player or a failed call and triggers the fallback below.
            duration = mediaPlayer != null ? mediaPlayer.getDuration() : -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In noise mode a segment's duration is shorter than the record, so the stored length
            // is used instead. Example: timeLen 95 gives 95000 ms. With no record at all it is 0.
            if (isNoiseCancelRecord(getCurrentRecord()) && isNoiseCancelPlaying || duration == -1) {
                TbRecordInfo recordInfo = getCurrentRecord();
                if (recordInfo == null) recordInfo = getTempCurrentRecord();
                duration = recordInfo != null ? (int) (recordInfo.timeLen * 1000L) : 0;
            }
        }
        return duration;
    }

    public boolean isNoiseCancelRecord(TbRecordInfo info) {
        return isSameRecord(noiseCancelInfo, info);
    }

    public void markPendingNoise() {
        // Always remembers the temp selection; if it is not the one playing now, loadAndPrepare
        // promotes it when it is loaded.
        pendingInfo = getTempCurrentRecord();
        try {
            // Starts processing at once only if the selection is the record already playing or
            // paused in the player.
            if (mediaPlayer != null && (mediaPlayer.isPlaying() || playState == 2) && isSameRecord(getCurrentRecord(), pendingInfo)) {
                noiseCancelInfo = pendingInfo;
                startNoiseCancel();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isPendingRecord(TbRecordInfo info) {
        return isSameRecord(pendingInfo, info);
    }

    public void closeNoiseCancel() {
        if (mediaPlayer == null) {
            resetPlaybackState(true);
            return;
        }

        // Noise mode was only requested for this selection and has not started, so dropping the
        // request is enough.
        if (isPendingRecord(getTempCurrentRecord())) {
            clearPendingInfo();
        } else {
            if (mediaPlayer.isPlaying() || playState == 2 || playState == 5) {
                // Saves the record position, offset included, so the reload via command 2001
                // resumes at the same point.
                seekPosition = getCurrentPosition();

                Log.i("悦录播放_降噪", "当前播放位置 " + seekPosition);

                if (isSameRecord(getCurrentRecord(), getTempCurrentRecord())) {
                    sendNotice("关闭降噪中...", 2);
                    resetPlaybackState(true);
                    // Pauses without a broadcast so the UI does not flash a paused state before
                    // the reload.
                    if (mediaPlayer.isPlaying()) pausePlayback(false);
                    handlePlayCommand(2001);
                    return;
                }
            }
            // The player is idle or the selection is another record, so only the noise state is
            // cleared.
            resetPlaybackState(true);
        }
    }

    public void clearPendingInfo() {
        pendingInfo = null;
    }

    public final void registerRemoteControl() {
        remoteControlReceiver = new RemoteControlReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvivo.oversea.recorder.remote.control.play");
        filter.addAction("com.zenvivo.oversea.recorder.remote.control.pause");
        filter.addAction("com.zenvivo.oversea.recorder.remote.control.previous");
        filter.addAction("com.zenvivo.oversea.recorder.remote.control.next");
        filter.addAction("com.zenvivo.oversea.recorder.remote.control.stop");
        filter.addAction("com.zenvivo.oversea.recorder.remote.control.rewind");
        filter.addAction("com.zenvivo.oversea.recorder.remote.control.forward");
        // From Android 14 a receiver registered at runtime must state its export mode, so
        // RECEIVER_EXPORTED is passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(remoteControlReceiver, filter, Context.RECEIVER_EXPORTED);
        } else registerReceiver(remoteControlReceiver, filter);
    }

    public final void cancelProgressUpdate() {
        // Only removes pending message 1, so a queued one-shot update (3) still runs.
        handler.removeMessages(1);
    }

    public final void abandonAudioFocus() {
        if (audioManager == null) return;
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    public void addProgressListener(PlaybackProgressListener l) {
        // Null listeners are never stored, though the handler still checks for null.
        if (l != null) {
            progressListeners.add(l);
        }
    }

    public void removeProgressListener(PlaybackProgressListener l) {
        progressListeners.remove(l);
    }

    public final void requestAudioFocus() {
        if (audioManager == null) {
            // Fetched lazily on the first request; abandonAudioFocus does nothing until then.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        if (audioFocusRequest == null) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
        }
        audioManager.requestAudioFocus(audioFocusRequest);
    }

    public final String fetchTempPlayUrl(TbRecordInfo info) {
        try {
            // A blocking execute, so this must run off the main thread; it does through
            // handlePlayCommand.
            Call<NetData<TbRecordInfo>> audioUrlCall = RM.getInstance().create(OtherApi.class).getTempPlayUrl(info.fileId);
            Response<NetData<TbRecordInfo>> response = audioUrlCall.execute();
            NetData<TbRecordInfo> body = response.body();
            // Only status_code 1 yields a URL; any other response falls through to the
            // empty-string return.
            if (body != null && body.status_code == 1) {
                TbRecordInfo data = body.data;
                return data.url;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only network errors report here; a bad status returns empty silently and
            // loadAndPrepare reports the expired link.
            notifyError("请求播放链接异常，无法播放");
        }
        return "";
    }

    /**
     * Used by PlayHandler message 2: after conversion it stores the converted path on the current
     * record, saves it, refreshes both lists and reloads.
     */
    public TaskCallback formatCallback = new TaskCallback() {
        @Override
        public void onSuccess(String data) {
            Log.i("悦录播放", "格式转换完成 = " + data);
            TbRecordInfo info = getCurrentRecord();
            info.playTempFilePath = data;
            new TbRecordInfoDao(getBaseContext()).createOrUpdate(info);
            updateRecord(info);
            loadAndPrepare(info);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(String errorMsg) {
            notifyError("格式转换失败," + errorMsg);
        }
    };

    public final void loadAndPrepare(TbRecordInfo recordInfo) {
        try {
            // Promotes a waiting noise request when its record is the one being loaded.
            if (isPendingRecord(recordInfo)) noiseCancelInfo = pendingInfo;

            // Checked before resetPlaybackState(true), which would clear noiseCancelInfo.
            if (isNoiseCancelRecord(recordInfo)) {
                startNoiseCancel();
                return;
            }

            resetPlaybackState(true);

            String filePath = recordInfo.filePath;
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                // A format that needs conversion can only play from a converted copy; without one
                // playback is refused.
                if (IdeaCloudUtils.isNeedChangeAudioFormatPlay(filePath) && TextUtils.isEmpty(recordInfo.playTempFilePath)) {
                    notifyError("暂不支持该格式播放");
                    return;
                }
                if (IdeaCloudUtils.isNeedChangeAudioFormatPlay(filePath)) filePath = recordInfo.playTempFilePath;
                // Reading through a descriptor; the stream is closed as soon as setDataSource
                // returns.
                try (FileInputStream fis = new FileInputStream(new File(filePath))) {
                    mediaPlayer.setDataSource(fis.getFD());
                }
            } else {
                // A stored path whose file is gone means the local row is stale, so the row is
                // deleted before falling back to the server copy.
                if (!TextUtils.isEmpty(filePath)) new TbRecordInfoDao(getBaseContext()).delete(recordInfo);

                // Without a fileId there is no server copy to ask for.
                if (TextUtils.isEmpty(recordInfo.fileId)) {
                    notifyError("文件路径丢失，无法播放");
                    return;
                }
                String tempPlayUrl = fetchTempPlayUrl(recordInfo);
                if (TextUtils.isEmpty(tempPlayUrl)) {
                    notifyError("播放链接失效，无法播放");
                    return;
                }
                Log.i("悦录播放", "临时播放链接：" + tempPlayUrl);
                mediaPlayer.setDataSource(this, Uri.parse(tempPlayUrl));
            }
            // Async so the IO worker returns at once; onPrepared or onError follows.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing player or bad descriptor, ends with a level 1 notice
            // and playState left at 0.
            notifyError("文件加载失败，无法播放");
        }
    }

    public void resetMediaPlayer() {
        cancelProgressUpdate();
        try {
            // Marks not ready before the swap, so progress and state readers see no stale playing
            // state.
            playState = -1;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // onPrepared, onCompletion and onError on this service drive the rest of the play
            // cycle.
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaySpeed(float speed) {
        try {
            Log.i("悦录播放", "设置播放速度 = " + speed);
            boolean isPlaying = mediaPlayer.isPlaying();
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            playbackParams.setSpeed(speed);
            // Stored before setPlaybackParams, so the field holds the requested speed even if that
            // call throws.
            playSpeed = speed;
            mediaPlayer.setPlaybackParams(playbackParams);
            // setPlaybackParams can start a paused player, so the current play or pause state is
            // put back. startPlayback(false) does not call setPlaySpeed again, which ends the loop
            // from startPlayback(true).
            if (isPlaying) startPlayback(false);
            else pausePlayback(false);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    public final void startPlayback(boolean isNeedBroadcast) {
        Log.i("悦录播放", "开始播放： 是否需要广播通知" + isNeedBroadcast);
        pausePosition = 0;
        // Playing again ends any wait for focus, so a later pause by the user gives the focus up.
        audioFocusListener.resumeOnFocus = false;
        requestAudioFocus();
        // Start comes before the seek check so seekTo sees a playing player and keeps it playing.
        mediaPlayer.start();
        if (seekPosition != 0) {
            // seekTo clears seekPosition and calls back here with isNeedBroadcast true, so the
            // rest runs on that second pass.
            seekTo(seekPosition, true);
            return;
        }
        playState = 1;
        stateReporter.reportState(playState);
        RecordManager.getInstance().counts.clear();
        // 播放中
        RecordManager.getInstance().counts.put(getCurrentRecord().fileId, 2);

        if (isNeedBroadcast) {
            broadcastStartPlay();
            // The speed saved under audioPlaySpeed is reapplied on every broadcast start,
            // defaulting to 1.0.
            setPlaySpeed(new Double(KeyValueStore.getInstance().decodeDouble("audioPlaySpeed", 1.0)).floatValue());
        }
    }

    public void pausePlayback(boolean isNeedBroadcast) {
        if (mediaPlayer == null) return;

        cancelProgressUpdate();
        mediaPlayer.pause();
        // Read with the flag false, getCurrentPosition returns the player's own position without
        // noiseOffset; the flag is set true right after.
        isNoiseCancelPlaying = false;
        pausePosition = getCurrentPosition();
        Log.i("降噪起点问题", "暂停位置 = " + pausePosition);
        isNoiseCancelPlaying = true;
        RecordManager.getInstance().counts.put(getCurrentRecord().fileId, 3);

        if (isNeedBroadcast) {
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_RECORD_POSITION", pausePosition);
            sendPlayBroadcast("com.zenvivo.oversea.recorder.receiver.pause_play", bundle);
        }
        // On a transient focus loss resumeOnFocus is already true, so focus is kept and the later
        // gain can resume playback.
        if (!audioFocusListener.resumeOnFocus) abandonAudioFocus();
        playState = 2;
        stateReporter.reportState(playState);
    }

    @Override
    public boolean noiseCancel(TbRecordInfo recordInfo, File noiseFile, boolean isFinal) {
        // A result for a record that is no longer in noise mode is refused, and the file is not
        // queued.
        if (!isNoiseCancelRecord(recordInfo)) {
            Log.d("悦录播放_降噪", "不是当前降噪音频m不要该文件");
            return false;
        }
        try {
            MediaPlayer nextPlayer;
            this.isNoiseCancelFinal = isFinal;
            nextPlayer = new MediaPlayer();
            nextPlayer.setOnCompletionListener(this);
            nextPlayer.setOnErrorListener(this);
            try (FileInputStream fis = new FileInputStream(noiseFile)) {
                nextPlayer.setDataSource(fis.getFD());
            }

            // 第一段异步准备后开始播放，后续片段同步准备并接在上一段之后
            if (noisePlayers.isEmpty() && playState == 5) {
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = nextPlayer;
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepareAsync();
                isNoiseCancelPlaying = true;
                noisePlayers.clear();
            } else {
                // Later segments are prepared synchronously so they are ready when chained to the
                // tail with setNextMediaPlayer.
                nextPlayer.prepare();
                MediaPlayer last = noisePlayers.peekLast();
                if (last != null) last.setNextMediaPlayer(nextPlayer);
            }
            // Every accepted segment joins the tail, including the first, so onCompletion can step
            // through them in order.
            noisePlayers.offerLast(nextPlayer);
        } catch (Exception e) {
            noiseCancelError("播放降噪片段 异常");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void noiseCancelError(String msg) {
        // Level 3 notice with an action string telling listeners to turn noise mode off.
        sendNotice("player.action.error.close_noise", 3);
    }

    public final void startNoiseCancel() {
        clearPendingInfo();
        // Drops segments from any earlier run before a new run starts.
        releaseNoisePlayers();
        sendNotice("降噪中...", 2);
        // Pausing first saves pausePosition, which becomes the start offset below.
        if (mediaPlayer.isPlaying()) pausePlayback(true);
        playState = 5;
        noiseOffset = 0;
        // Starts where playback stopped only when the playing record is also the selected one;
        // otherwise processing starts at 0.
        if (isSameRecord(getCurrentRecord(), getTempCurrentRecord())) noiseOffset = pausePosition;
        Log.i("降噪起点问题", "降噪起点 = " + noiseOffset);
        NoiseCancelUtils noiseCancelUtils = new NoiseCancelUtils();
        noiseCancelUtils.setNoiseCancelCallback(this);
        // Results come back through noiseCancel and noiseCancelError on this service.
        noiseCancelUtils.start(this, noiseCancelInfo, noiseOffset);
    }

    public final void sendPlayBroadcast(String action, Bundle params) {
        BroadcastManager.newBroadcast(action)
                .putExtra("com.zenvivo.oversea.recorder.play_broadcast.param", params)
                .send(this);
    }

    public final void sendNotice(String text, int level) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_RECORD_MESSAGE", text);
        // Levels as used here: 1 for errors, 2 for progress text, 3 for action strings.
        bundle.putInt("BUNDLE_RECORD_MESSAGE_TYPE", level);
        sendPlayBroadcast("com.zenvivo.oversea.recorder.receiver.notice_play", bundle);
    }

    public final void notifyError(String message) {
        // Errors always go out as level 1 notices.
        sendNotice(message, 1);
    }

    /**
     * Sticky, so the latest event is also delivered right after registration in onCreate; it runs
     * on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(BaseEvent event) {
        TbRecordInfo recordInfo = getCurrentRecord();
        if (event instanceof RecordSelection selection) {
            boolean isCurrent = false;
            // Mode 0 matches one record and mode 1 tests membership in a set; any other mode
            // leaves the record untouched.
            if (selection.mode == 0) isCurrent = selection.matchesRecord(recordInfo);
            else if (selection.mode == 1) isCurrent = selection.containsRecord(recordInfo);
            if (isCurrent) {
                stopPlayer();
                // isCurrent can only be true with a non-null record, so playIndex is a valid index
                // here.
                playList.remove(playIndex);
                playIndex = -1;
            }
        } else if (event instanceof RecordRenameEvent RCE) {
            updateRecord(RCE.record);
        }
    }

    public boolean isSameRecord(TbRecordInfo sourceInfo, TbRecordInfo targetInfo) {
        if (sourceInfo == null || targetInfo == null) return false;
        // fileId decides when both sides have one, even if recordLID differs.
        if (!TextUtils.isEmpty(sourceInfo.fileId) && !TextUtils.isEmpty(targetInfo.fileId))
            return sourceInfo.fileId.equals(targetInfo.fileId);
        // Falls back to the local id; 0 counts as unset, so two records with id 0 never match.
        return sourceInfo.recordLID != 0 && targetInfo.recordLID != 0 && sourceInfo.recordLID == targetInfo.recordLID;
    }

    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        /**
         * True while paused by a focus loss and waiting to resume; startPlayback clears it.
         */
        public boolean resumeOnFocus;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (resumeOnFocus) {
                        resumeOnFocus = false;
                        // Resumes only playback that a focus loss paused, not a pause by the user.
                        startPlayback(true);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Set before pausing so pausePlayback keeps focus instead of abandoning it.
                    resumeOnFocus = true;
                    pausePlayback(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Pauses with resumeOnFocus still false, so focus is given up; setting it
                    // afterwards still lets a later gain resume.
                    pausePlayback(true);
                    resumeOnFocus = true;
                    break;
            }
        }
    }

    public static class PlayHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the service alive.
         */
        public final WeakReference<RecordPlayService> serviceRef;

        public PlayHandler(RecordPlayService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordPlayService service = serviceRef.get();
            // 1: 周期刷新进度, 3: 暂停后刷新一次进度, 2: 转换格式后播放
            switch (msg.what) {
                case 1:
                case 3: {
                    int duration = service.getDuration();
                    for (PlaybackProgressListener listener : service.progressListeners) {
                        // Periodic updates reach only listeners that report playing and only while
                        // playState is 1; a one-shot update reaches them in any state.
                        if (listener != null && listener.isPlaying() && (service.playState == 1 || msg.what == 3)) {
                            listener.onProgress(service.getCurrentPosition(), duration);
                        }
                    }
                    // Only the periodic message reschedules itself; cancelProgressUpdate breaks
                    // the 50 ms chain.
                    if (msg.what == 1) service.scheduleProgressUpdate();
                    break;
                }
                case 2:
                    Log.i("悦录播放", "格式不支持且没有临时文件路径，音频需要转换格式才可以播放");
                    if (msg.obj instanceof String path)
                        IdeaCloudUtils.format2Mp3(path, service.formatCallback);
                    break;
            }
        }
    }

    public final void scheduleProgressUpdate() {
        // Removes any pending tick first so calling it twice never runs two loops.
        cancelProgressUpdate();
        handler.sendEmptyMessageDelayed(1, 50L);
    }
}
