/*
 * Playback commands plus the connection callbacks; RecordPlayManager.startPlay registers it for
 * broadcasts and binds it.
 */
package app.recorder.play;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

/**
 * 播放控制接口
 */
public interface PlayerControl extends PlayServiceCallback {

    void start();

    void playRecord(TbRecordInfo info, boolean isResume);

    void seek(int position, int isAllPlay);

    void pause();

    void stop();
}
