/*
 * Exposes RecordPlayService to bound clients as a Binder, and RecordPlayManager's connection
 * callback hands it to them by casting. Most methods forward straight to the service field,
 * covering listeners, speed, seeking and the temporary and active play lists. The state checks
 * read the integer from getPlayState, and indexOfCurrent matches the temporary current record
 * against the active play list.
 */
package app.recorder.play;

import android.os.Binder;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.play.core.RecordPlayService;

import java.util.List;

/**
 * 播放控制
 */
public class PlayBinder extends Binder {
    public RecordPlayService service;

    public PlayBinder(RecordPlayService service) {
        this.service = service;
    }

    public void release() {
        service.stopPlayer();
    }


    public void setListener(PlaybackProgressListener progressListener) {
        service.addProgressListener(progressListener);
    }

    public void setIndex(int index) {
        service.setTempIndex(index);
    }

    public void setRecordList(List<TbRecordInfo> list) {
        service.setTempList(list);
    }

    /**
     * Makes the same pausePlayback(true) call that pause makes.
     */
    public void setLooping() {
        service.pausePlayback(true);
    }

    public void pause() {
        service.pausePlayback(true);
    }

    public void play(int command, int position) {
        service.handlePlayCommandAt(command, position);
    }

    public void start() {
        service.handlePlayCommand(2001);
    }

    public void updateProgress(int command) {
        service.handlePlayCommand(command);
    }

    public void setPlayListener(PlaybackProgressListener progressListener) {
        service.addProgressListener(progressListener);
    }

    public void removeCallback(PlaybackProgressListener progressListener) {
        service.removeProgressListener(progressListener);
    }

    public void setSpeed(float speed) {
        service.setPlaySpeed(speed);
    }

    /**
     * Passes start and end as the two arguments of handlePlayCommandAt, the call that play uses
     * for command and position.
     */
    public void setRange(int start, int end) {
        service.handlePlayCommandAt(start, end);
    }

    public void prepare() {
        service.closeNoiseCancel();
    }

    public TbRecordInfo getNextRecord() {
        return service.getTempCurrentRecord();
    }

    /**
     * Reports 0 unless the state is 1, 2 or 5, so the service position is read only while isActive
     * holds.
     */
    public int getCurrentPosition() {
        return isActive() ? service.getCurrentPosition() : 0;
    }

    public TbRecordInfo getCurrentRecord() {
        return service.getCurrentRecord();
    }

    public void setCallback(PlaybackProgressListener playbackCallback) {
        service.addProgressListener(playbackCallback);
    }

    public int getRepeatMode() {
        return service.getPlayIndex();
    }

    public List<TbRecordInfo> getQueue() {
        return service.getTempListItems();
    }

    public List<TbRecordInfo> getRecordList() {
        return service.getPlayListItems();
    }

    public void skipToNext() {
        service.syncTempToPlayList();
    }

    public void setPlayMode(int playMode, boolean b) {
        service.seekTo(playMode, b);
    }

    public int getState() {
        return service.getPlayState();
    }

    public int getDuration() {
        return service.getDuration();
    }

    /**
     * Finds the temporary current record in the active play list. An item matches on an equal
     * non-empty fileId, or else on an equal recordLID when both are non-zero. Returns -1 when that
     * record is null or nothing matches; otherwise indexOf gives the first element equal to the
     * matching item.
     */
    public int indexOfCurrent() {
        TbRecordInfo recordInfo = getNextRecord();
        List<TbRecordInfo> list = getRecordList();
        if (recordInfo != null) {
            for (TbRecordInfo item : list) {
                if (!TextUtils.isEmpty(recordInfo.fileId) && recordInfo.fileId.equals(item.fileId)) {
                    return list.indexOf(item);
                } else if (item.recordLID != 0 && recordInfo.recordLID != 0 && item.recordLID == recordInfo.recordLID) {
                    return list.indexOf(item);
                }
            }
        }
        return -1;
    }

    public void setPosition(int audioId) {
        service.handlePlayCommand(audioId);
    }

    /**
     * State codes used here: 2 for isPaused, 1 for isPlaying and 4 for isPlayComplete; isActive
     * accepts 1, 2 and 5.
     */
    public boolean isPaused() {
        return getState() == 2;
    }

    public boolean isPlaying() {
        return getState() == 1;
    }

    public boolean isPlayComplete() {
        return getState() == 4;
    }

    public void clear() {
        service.markPendingNoise();
    }

    public boolean isActive() {
        // Each getState call queries the service again, up to three times here.
        return getState() == 1 || getState() == 2 || getState() == 5;
    }

    public boolean isCurrentLoaded() {
        return service.isNoiseCancelRecord(getCurrentRecord()) || service.isPendingRecord(getCurrentRecord());
    }
}
