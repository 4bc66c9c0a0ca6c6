/*
 * A mini player bar that mirrors the shared playback service. After inflation it finds its child
 * views and hands itself to RecordPlayManager.startPlay. Once onConnected supplies the PlayBinder,
 * it registers as the binder's callback and refreshState decides whether the bar is shown.
 * PlayerControl callbacks and onProgress then swap the play icon, show or hide the bar and move
 * the progress bar. Clicks are forwarded to the binder or open the detail screen. On detach it
 * removes the callback, then unbinds and unregisters through RecordPlayManager.
 */
package com.zenvivo.oversea.recorder.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account2.RecordManager;
import app.account2.UserManager;

import app.recorder.play.PlayBinder;
import app.recorder.play.PlaybackProgressListener;
import app.recorder.play.PlayerControl;
import app.recorder.play.RecordPlayManager;

import audio.RecordStorage;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.Log;

import com.zenvivo.oversea.recorder.flutter.FlutterRouter;

import java.util.HashMap;
import java.util.Map;

import app.storage.KeyValueStore;

public class BottomPlayView extends RelativeLayout implements PlayerControl, View.OnClickListener,
        PlaybackProgressListener {

    /**
     * These views are looked up in bindViews, so they are null until onFinishInflate has run.
     */
    public ImageView playButton;
    public ImageView closeButton;
    public TextView titleText;
    public ImageView detailButton;
    public ProgressBar progressBar;

    /**
     * Null until onConnected supplies it; refreshState and showPlayState check for null before
     * using it.
     */
    public PlayBinder binder;

    public BottomPlayView(Context context) {
        super(context);
    }

    public BottomPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With true the bar shows play_icon_selector and hides the close button; with false it shows
     * record_play_icon_selector and shows close. INVISIBLE, unlike GONE, keeps the button's space
     * in the layout.
     */
    public final void updatePlayIcon(boolean isPlay) {
        if (isPlay) {
            playButton.setImageResource(R.drawable.play_icon_selector);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            playButton.setImageResource(R.drawable.record_play_icon_selector);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void start() {
        updatePlayIcon(false);
    }

    @Override
    public boolean isPlaying() {
        // Always reports true, whatever the binder's state.
        return true;
    }

    @Override
    public void playRecord(TbRecordInfo recordInfo, boolean hasPlay) {
        // A record passed with hasPlay false leaves the current title in place.
        if (hasPlay) {
            titleText.setText(recordInfo.fileName);
        }
    }

    @Override
    public void onConnected(PlayBinder binder) {
        this.binder = binder;
        this.binder.setCallback(this);
        // Syncs the bar at once instead of waiting for the next callback, so a bar created during
        // playback shows the current record.
        refreshState();
    }

    @Override
    public void onDisconnected() {
    }

    public void refreshState() {
        // Can run before the service connects; the bar keeps its current state until onConnected
        // calls this again.
        if (binder == null) {
            Log.e("BottomPlayView", "mBinder = null 不进行初始化");
            return;
        }

        // A completed track still keeps the bar visible; when playback is neither active nor
        // complete, the bar is set to GONE.
        if (binder.isActive() || binder.isPlayComplete()) {
            showPlayState(binder.isPlaying());
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void seek(int duration, int position) {
        // Any seek callback makes the bar visible with the playing icon.
        showPlayState(true);
        // The maximum is only reset when the duration differs; progress uses the same units as
        // duration.
        if (progressBar.getMax() != duration) {
            progressBar.setMax(duration);
        }
        progressBar.setProgress(position);
    }

    public final void showPlayState(boolean playing) {
        // Shows the bar before updating icon and title; if the binder has no current record, the
        // previous title stays.
        setVisibility(VISIBLE);
        updatePlayIcon(playing);
        if (null != binder) {
            TbRecordInfo currentRecord = binder.getCurrentRecord();
            if (null != currentRecord) {
                titleText.setText(currentRecord.fileName);
            }
        }
    }

    @Override
    public void pause() {
        updatePlayIcon(false);
    }

    @Override
    public void stop() {
        updatePlayIcon(false);
        // Unlike pause, stop also removes the bar from the layout.
        setVisibility(GONE);
    }

    public final void bindViews() {
        playButton = findViewById(R.id.img_submit_play);
        titleText = findViewById(R.id.img_submit_title);
        progressBar = findViewById(R.id.song_seek);
        detailButton = findViewById(R.id.img_play_right);
        closeButton = findViewById(R.id.bf_btn_close);

        // One click listener serves all four views; onClick tells them apart by identity.
        playButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void pauseIfPlaying() {
        // Makes the same setLooping call that the play button makes while playing.
        if (binder.isPlaying()) {
            binder.setLooping();
        }
    }

    @Override
    public void onClick(View view) {
        TbRecordInfo record;
        int repetitionIndex;

        if (view == playButton) {
            // While playing, the button calls setLooping; otherwise it passes 2004 to setPosition.
            if (binder.isPlaying()) {
                binder.setLooping();
            } else {
                binder.setPosition(2004);
            }
        } else if ((view == detailButton) || titleText == view) {
            // The result of getRepeatMode is used as the index of the current record; -1 returns
            // without opening the detail screen.
            repetitionIndex = binder.getRepeatMode();
            if (repetitionIndex == -1) {
                return;
            }
            // RecordManager receives the whole record list and the index before the route opens.
            RecordManager.getInstance().setRecords(binder.getRecordList());
            RecordManager.getInstance().setCurrentIndex(repetitionIndex);

            record = binder.getCurrentRecord();
            Map params = new HashMap<String, Object>();
            params.put("data", record.conversionToFlutterMap());
            // Environment is 1 when the stored environment_state flag is true and 2 otherwise;
            // when nothing is stored, the flag defaults to RecordStorage.isDebugMode().
            int envMode = KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode()) ? 1 : 2;
            params.put("environment", envMode);
            params.put("cookie", UserManager.Companion.getInstance().getCookie());
            FlutterRouter.open("/idiyun/audioDetail", params);

        } else if (view == closeButton) {
            binder.release();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != binder) {
            // Removes this view as the binder's callback, so a detached view no longer gets
            // playback calls.
            binder.removeCallback(this);
        }
        // Undoes startPlay from onFinishInflate by unbinding from the service and unregistering
        // this view's receiver.
        RecordPlayManager.getInstance().unbind(getContext(), this);
        RecordPlayManager.getInstance().unregisterReceiver(getContext(), this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        // Hands this view to the play manager; the binder is delivered through onConnected.
        RecordPlayManager.getInstance().startPlay(getContext(), this);
    }

    @Override
    public void onProgress(int position, int duration) {
        // Same max-then-progress update as seek, but it leaves visibility and the icon alone.
        if (progressBar.getMax() != duration) {
            progressBar.setMax(duration);
        }
        progressBar.setProgress(position);
    }


}
