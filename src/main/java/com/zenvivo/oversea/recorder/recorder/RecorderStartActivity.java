/*
 * Runs a recording screen that starts capturing audio as soon as its initial data is ready, shows
 * live speech-recognition text, and saves the result as a database record. Audio capture and
 * recognition run in a bound RecordingService; the activity drives it through recordingBinder and
 * receives recognition JSON through the RecognizeCallback methods, which it parses and applies on
 * the main thread. A 500 ms Timer counts recorded time and posts to uiHandler, which carries view
 * updates from background threads to the main thread. Saving stops the service on a worker thread,
 * reports the duration to a server, writes TbRecordInfo and AudioMark rows, then finishes or opens
 * the configuration page. Calls and audio-focus loss pause recording, and a per-user time limit
 * stops recognition only.
 */
package com.zenvivo.oversea.recorder.recorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.account2.UserManager;

import app.analytics.CbasTracker;

import audio.RecordStorage;

import kotlin.jvm.functions.Function1;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.PCMInfo;
import com.zenvivo.oversea.recorder.entity.RecognizeData;
import com.zenvivo.oversea.recorder.entity.RecognizeRootData;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.ChallengeApi;
import com.zenvivo.oversea.recorder.service.RecordingService;
import com.zenvivo.oversea.recorder.shorthand.widget.ShortHandEditView;
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity;
import com.zenvivo.oversea.recorder.util.DisplayUtil;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.GPSUtils;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.PageTimer;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;
import com.zenvivo.oversea.recorder.util.TranslateUtil;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import com.zenvivo.oversea.recorder.util.StringUtils;
import com.zenvivo.oversea.recorder.util.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.popup.ActionCallback;
import app.ui.popup.AddListenDialog;
import app.ui.popup.AutoTransferDialog;
import app.ui.popup.LanguageDialog;

import kotlin.Unit;

import app.speech.RecognizeCallback;

import app.storage.KeyValueStore;

import app.toast.IdeaToast;
import app.toast.IdeaToastDialog;

import io.reactivex.functions.Consumer;

/**
 * Acts as the click listener for its own views and as the RecognizeCallback registered with the
 * service in onServiceConnected, so recognition results arrive through the callback methods below.
 */
public class RecorderStartActivity extends AppCompatActivity implements
        View.OnClickListener,
        RecognizeCallback {

    // 最大录音时间-秒
    private static final int MAX_SECONDS = 300 * 60;
    /**
     * Page id for analytics and PageTimer; the click event names below are built from it by
     * appending a suffix.
     */
    private static final String TICK_CHANNEL = "voiceclub_idyun_luyin";
    private static final String RECORD_CLICK_RECORD_BUTTON = TICK_CHANNEL + "_Record_record";
    private static final String RECORD_CLICK_SAVE_BUTTON = TICK_CHANNEL + "_Record_save";
    private static final String TOP_BUTTON_BACK = TICK_CHANNEL + "_topButton_back";
    public String pcmFilePath;
    public String wavFilePath;
    public String fileName;
    /**
     * What values handled by uiHandler; finishSaving and the handler also use the literal 7 for
     * the post-save step.
     */
    private static final int HANDLE_TICK = 0;
    private static final int HANDLE_PAUSE = 1;
    private static final int HANDLE_TRANS = 3;
    private static final int HANDLE_FLUSH = 5;
    private static final int HANDLE_SHOW_TOAST = 10;

    /**
     * Replaced in onCreate with a localized string and again in initData with the generated record
     * name; the service receives it as the record id when it connects.
     */
    public String defaultName = "未命名";

    //已录制的时间
    public int elapsedSeconds = 0;
    /**
     * Counts 500 ms ticks of the tick timer while recording is active; elapsedSeconds above is
     * derived from it, not counted separately.
     */
    public int tickCount = 0;
    public RecordingService.RecordingBinder recordingBinder = null;
    /**
     * Set true by startRecording and false when saving or stopping the service; pauseRecord and
     * resumeRecord do nothing while it is false.
     */
    public boolean recording = false;
    /**
     * Display name of the recognition language, set to English by initData and changed by the
     * language picker; getLanguageCode maps it to the code sent to the service.
     */
    public String language;


    public RelativeLayout rootLayout;
    public ImageView recordButton;
    public ImageView saveButton;
    public TextView timerView;
    public ShortHandEditView shortHandEditView;
    public EditText contentEdit;
    public TextView menuNameView;
    public TextView languageView;
    public RelativeLayout bottomBar;
    public Timer tickTimer;
    /**
     * Pending auto-stop of recognition created by scheduleAutoStop; replaced on every
     * startRecognition.
     */
    public io.reactivex.disposables.Disposable timerDisposable;
    public TbListen currentListen;
    /**
     * Recognized text already split off at punctuation, each chunk followed by a blank line;
     * interimText holds the tail that has no closing punctuation yet.
     */
    public StringBuilder finalText = new StringBuilder();
    public String interimText = "";
    public AddListenDialog menuPicker;
    public LanguageDialog languagePicker;
    public ScrollView scrollView;
    public LinearLayout bottomLayout;
    public TelephonyManager telephonyManager;
    public PhoneCallListener phoneCallListener;

    /**
     * Binding happens in startRecording, so on connect the listener and the paths built there are
     * handed to the service before startRecording2 runs and recognition starts.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            recordingBinder = (RecordingService.RecordingBinder) binder;
            if (recordingBinder != null) {
                recordingBinder.getService().setListener(RecorderStartActivity.this);
                recordingBinder.setRecordPath(pcmFilePath);
                recordingBinder.setWavPath(wavFilePath);
                recordingBinder.startRecording2();
                recordingBinder.setFileName(fileName);
                recordingBinder.setRecordId(defaultName);
                startRecognition();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Started in onResume and stopped in onPause, so it only runs while the page is in the
     * foreground.
     */
    public PageTimer pageTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_record);
        StatusBarUtil.transparencyBar(this);
        //设置对话框的宽高
        Window dialogWin = getWindow();
        // The window is pinned to the bottom at full width; its height is the screen height plus
        // the navigation-bar height minus dp430.
        dialogWin.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //获取屏幕的高
        lp.height = DisplayUtil.getScreenHeight(this)
                + StatusBarUtil.getNavigationBarHeight(this)
                - getResources().getDimensionPixelOffset(R.dimen.dp430);
        getWindow().setAttributes(lp);

        // Fallback record name until initData builds one from region and time.
        defaultName = getString(R.string.unknow_name);
        initView();

        // Without fine location the permission flow runs first, and each of its callbacks shown
        // here ends in a HANDLE_TRANS message, so initData and the first recording still start
        // whether or not permission is given.
        int permissionCheckFIN = androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheckFIN != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            initData();
        }
        // Call and audio-focus listeners are registered before any recording exists; pauseRecord
        // and resumeRecord ignore them until recording is true and a binder is set.
        initTelephonyAndAudio();
        pageTimer = new PageTimer(TICK_CHANNEL);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page as shown each time it returns to the foreground.
        CbasTracker.instance.trackShow(TICK_CHANNEL);
        pageTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageTimer.stop();
    }

    @Override
    public void onDestroy() {

        // Teardown runs in this order: stop the service's recording, dismiss the pickers, cancel
        // both timers, unbind if a binder was received, unregister the call listener, then stop
        // recognition.
        if (RecordingService.isRunning) {
            stopRecordingService();
        }

        if (languagePicker != null) {
            languagePicker.dismiss();
        }

        if (menuPicker != null) {
            menuPicker.dismiss();
        }

        cancelScheduledStop();
        cancelTickTimer();

        if (recordingBinder != null) {
            unbindService(serviceConnection);
        }

        if (telephonyManager != null && phoneCallListener != null) {
            // LISTEN_NONE removes the listener from TelephonyManager; the field is cleared
            // afterwards.
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            phoneCallListener = null;
        }
        stopRecognition();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same path as the on-screen back button, so an active recording
        // is paused and confirmed instead of closing the page.
        handleBack();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches by view id; record and save clicks are tracked after the action runs, the
        // back click before it.
        switch (v.getId()) {
            case R.id.ib_pause_or_resume:
                toggleRecord();
                CbasTracker.instance.trackClick(RECORD_CLICK_RECORD_BUTTON);
                break;
            case R.id.layout_save:
                saveRecording();
                CbasTracker.instance.trackClick(RECORD_CLICK_SAVE_BUTTON);
                break;
            case R.id.tv_menu_name:
                showMenuPicker();
                break;
            case R.id.tv_language:
                showLanguagePicker();
                break;
            case R.id.layout_bottom:
                // Tapping the bottom layout, which appears after the auto-stop timer fires,
                // restarts recognition and with it that timer.
                restartRecognition();
                break;
            case R.id.ib_back:
                CbasTracker.instance.trackClick(TOP_BUTTON_BACK);
                handleBack();
                break;
            default:
        }
    }

    @Override
    public void onRecognizeResult(String result) {
        // Parsing runs on the calling thread and only the text update is posted to the main
        // thread; malformed JSON is logged and dropped.
        if (StringUtils.isEmpty(result)) {
            return;
        }
        try {
            Gson gson = new Gson();
            RecognizeRootData data = gson.fromJson(result, RecognizeRootData.class);
            ThreadUtils.runOnMainThread(() -> applyPartialRecognize(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String s) {
        // A recognition error only stops recognition; the audio recording keeps running.
        stopRecognition();
    }

    @Override
    public void onRecognizeFinal(String result) {
        if (StringUtils.isEmpty(result)) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Same parsing path as onRecognizeResult, but the parsed data goes to
            // applyFinalRecognize.
            RecognizeRootData data = gson.fromJson(result, RecognizeRootData.class);
            ThreadUtils.runOnMainThread(() -> applyFinalRecognize(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听来电和音频焦点变化,以便暂停或恢复录音
     */
    public final void initTelephonyAndAudio() {
        // Registers for call-state changes and requests music-stream audio focus;
        // PhoneCallListener and AudioFocusListener then pause or resume recording.
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (phoneCallListener == null) {
            // The listener is created once and kept in the field so onDestroy can unregister the
            // same instance.
            phoneCallListener = new PhoneCallListener();
        }
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(new AudioFocusListener(), AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Appends each partial result to interimText and moves finished sentences into finalText so
     * the live tail stays short.
     */
    private void applyPartialRecognize(RecognizeRootData data) {
        if (data == null) {
            return;
        }

        Map<String, String> textMap = extractRecognizeText(data);
        if (textMap == null) {
            return;
        }

        interimText += textMap.get("allString");
        // Splitting only starts at 120 characters: first at the last sentence terminator; if none
        // is found and the tail has reached 250 characters, commas also count. Example: a
        // 260-character tail with no terminator but a comma at index 200 moves 201 characters into
        // finalText.
        if (interimText.length() >= 120 && !splitSentences("[?!.？！。]")) {
            if (interimText.length() >= 250) {
                splitSentences("[?!,.？！，。]");
            }
        }

        // The whole text is redrawn from finalText plus the tail on every partial result, in
        // color_669.
        shortHandEditView.setText(finalText.toString() + interimText);
        shortHandEditView.setTextColor(getResources().getColor(R.color.color_669));
        scrollToBottom();
    }

    /**
     * Finds the end of the last regex match in interimText, moves everything up to it into
     * finalText followed by a blank line, and keeps the rest as the new tail; returns false and
     * changes nothing when there is no match. Example: tail "Hi. How are" with [?!.？！。] has its
     * last match end at 3, so "Hi." goes to finalText and " How are" stays.
     */
    public final boolean splitSentences(String regex) {

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(interimText);
        int last = -1;

        while (matcher.find()) {
            last = matcher.end();
        }

        if (last == -1) {
            return false;
        }
        finalText.append(interimText.substring(0, last) + "\n\n");
        interimText = interimText.substring(last);
        return true;
    }

    /**
     * Unlike applyPartialRecognize, this leaves finalText and interimText unchanged: it shows
     * their concatenation with the new text and passes the last entry's text separately to
     * setPartialText. A null map, from null data or an empty list, leaves the view as it is.
     */
    private void applyFinalRecognize(RecognizeRootData data) {
        Map<String, String> textMap = extractRecognizeText(data);
        if (textMap == null) {
            return;
        }

        String currentText = finalText + interimText + textMap.get("allString");
        String lastSentence = textMap.get("highString");

        shortHandEditView.setPartialText(currentText, lastSentence);
        scrollToBottom();
    }

    /**
     * Restarts only recognition, not the audio capture; the language picker uses it so the new
     * language code reaches the service.
     */
    public final void restartRecording() {
        stopRecognition();
        startRecognition();
    }

    /**
     * Starts recognition again without stopping it first; used from the bottom layout shown after
     * the auto-stop timer has already stopped it.
     */
    public final void restartRecognition() {
        startRecognition();
    }

    /**
     * Does nothing until the service has connected and recordingBinder is set.
     */
    public final void stopRecognition() {

        if (recordingBinder != null) {
            recordingBinder.stopRecognition();
        }
    }

    /**
     * 开始识别
     */
    public final void startRecognition() {
        // getLanguageCode reads language, which initData sets before the recording that leads here
        // is started.
        String languageCode = getLanguageCode();

        bottomLayout.setVisibility(View.GONE);
        // Each start hides the bottom layout and restarts the auto-stop countdown with the full
        // allowance: 60 minutes for members, otherwise 5.
        scheduleAutoStop(getMaxRecordMinutes());

        if (recordingBinder != null) {
            recordingBinder.beginRecording(languageCode);
        }
    }

    /**
     * Any earlier countdown is disposed first, so only one is active. The timer waits on an io
     * thread and delivers on the main thread, where it shows the bottom layout and stops
     * recognition; the audio recording and tick timer keep running.
     */
    public final void scheduleAutoStop(int minutes) {
        cancelScheduledStop();
        timerDisposable = io.reactivex.Observable.timer(minutes, TimeUnit.MINUTES)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        bottomLayout.setVisibility(View.VISIBLE);
                        stopRecognition();
                    }
                });
    }

    /**
     * Disposing drops a pending auto-stop; called on pause, before each new schedule and in
     * onDestroy.
     */
    public final void cancelScheduledStop() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public final int getMaxRecordMinutes() {
        // The member flag from KeyValueStore picks the recognition limit in minutes.
        return KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false) ? 60 : 5;
    }

    /**
     * Resets both counters and starts a Timer that fires every 500 ms from time zero on its own
     * thread. Counting only advances while the binder reports recording and not paused, so paused
     * time and the time before the service connects are not counted. Results go through uiHandler
     * because views must be touched on the main thread.
     */
    public final void startTickTimer() {
        elapsedSeconds = 0;
        tickCount = 0;
        tickTimer = new Timer();
        tickTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    if (elapsedSeconds < MAX_SECONDS) {
                        if (recordingBinder != null && recordingBinder.isRecording()
                                && !recordingBinder.isPaused()) {

                            tickCount = tickCount + 1;
                            // Two ticks per second: tickCount 7 gives elapsedSeconds 3 by integer
                            // division.
                            elapsedSeconds = tickCount / 2;
                            sendMessage(HANDLE_TICK, "");
                        }
                    } else {
                        // At MAX_SECONDS (18000, i.e. 300 minutes) the timer asks the main thread
                        // to pause and cancel the Timer, and shows the limit toast.
                        sendMessage(HANDLE_PAUSE, "");
                        sendMessage(HANDLE_SHOW_TOAST, getString(R.string.max_record_time));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 500);
    }

    /**
     * Only acts while recording with a bound service: pauses audio, switches the button to the
     * start icon, hides the bottom layout, cancels the auto-stop, then stops recognition. Used by
     * the button, the back flow, calls and audio-focus loss.
     */
    public final void pauseRecord() {
        LogUtils.d("pauseRecord");
        if (recording && recordingBinder != null) {
            recordingBinder.pauseRecord();
            recordButton.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_start));
            bottomLayout.setVisibility(View.GONE);
            cancelScheduledStop();
            stopRecognition();
        }
    }

    /**
     * Resumes audio and restarts recognition, which also restarts the auto-stop countdown from its
     * full length.
     */
    public final void resumeRecord() {
        LogUtils.d("resumeRecord");
        if (recording && recordingBinder != null) {
            recordingBinder.resumeRecord();
            recordButton.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_pause));
            startRecognition();
        }
    }

    /**
     * Runs on the main looper so timer, worker-thread and network callbacks can update views
     * through sendMessage.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TICK:
                    if (recordingBinder != null) {
                        // Duration goes to the service in milliseconds, e.g. 75 seconds becomes
                        // 75000, while the label is formatted from seconds.
                        recordingBinder.updateDuration(elapsedSeconds * 1000L);
                    }
                    timerView.setText(TimeConversionUtil.getStrSFM(elapsedSeconds));
                    break;
                case HANDLE_PAUSE:
                    // Reached when the tick timer hits MAX_SECONDS; cancelling the Timer stops
                    // further ticks, so elapsedSeconds stays at the limit and toggleRecord only
                    // shows the toast from then on.
                    recordingBinder.pauseRecord();
                    recordButton.setImageDrawable(
                            androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_start));
                    tickTimer.cancel();
                    break;
                case HANDLE_TRANS:
                    // initData runs for both true and false permission results; the boolean in
                    // msg.obj is not read.
                    initData();
                    break;
                case HANDLE_FLUSH:
                    // Translated region text is put in front of the current record name, then the
                    // cursor is moved to the end.
                    String translatingString = (String) msg.obj;
                    if (!TextUtils.isEmpty(translatingString)) {
                        contentEdit.setText(
                                translatingString + contentEdit.getText().toString().trim());
                        contentEdit.setSelection(contentEdit.getText().toString().length());
                    }
                    break;
                case HANDLE_SHOW_TOAST:
                    IdeaToast.makeSuccessToast(getBaseContext(), (String) msg.obj).show();
                    break;
                // Posted by finishSaving after the service has stopped recording; the loading
                // dialog closes before the server sync starts.
                case 7:
                    IdeaToastDialog ideaToastDialog = (IdeaToastDialog) msg.obj;
                    ideaToastDialog.dismiss();
                    syncRecording2();
                    break;
            }
        }
    };

    /**
     * Uses a pooled Message; callable from any thread because the handler is bound to the main
     * looper.
     */
    public final void sendMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        uiHandler.sendMessage(message);
    }

    /**
     * Gain resumes; transient and permanent loss both pause; other changes, such as ducking, are
     * ignored.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    resumeRecord();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pauseRecord();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseRecord();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Once elapsedSeconds has reached MAX_SECONDS every tap only shows the limit toast. Before
     * that, an active recording with a binder is paused or resumed; otherwise a new recording
     * starts. Exceptions are logged, not rethrown.
     */
    public final void toggleRecord() {
        try {
            if (elapsedSeconds < MAX_SECONDS) {
                //如果正在录音
                if (recording && recordingBinder != null) {
                    if (recordingBinder.isPaused()) {
                        resumeRecord();
                    } else {
                        pauseRecord();
                    }
                    return;
                }
                startRecording();
            } else {
                sendMessage(HANDLE_SHOW_TOAST, getString(R.string.max_record_time));
            }
        } catch (Exception e) {
            LogUtils.e("开始录音失败" + e);
        }
    }

    /**
     * The current time in milliseconds becomes fileName, shared by the wav and pcm paths;
     * buildRecordInfo later parses it back with Long.valueOf. When the service is already running
     * only these fields change and nothing is bound or started.
     */
    public final void startRecording() {
        recording = true;
        fileName = String.valueOf(System.currentTimeMillis());
        wavFilePath = RecordStorage.getWavDir() + File.separator + fileName + ".wav";
        pcmFilePath = RecordStorage.getPcmBackupDir() + File.separator + fileName + ".pcm";
        if (!RecordingService.isRunning) {

            Intent intent = new Intent(RecorderStartActivity.this, RecordingService.class);
            // Binding triggers onServiceConnected, which passes the paths just built;
            // startForegroundService keeps the service started beyond the binding. The tick timer
            // starts now but counts only once the binder reports recording.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            startForegroundService(intent);
            startTickTimer();

            recordButton.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_pause));
        }
    }

    /**
     * Clears the flag first so pause and resume callbacks stop acting, then stops the service's
     * recording.
     */
    public final void stopRecordingService() {
        recording = false;
        if (recordingBinder != null) {
            recordingBinder.stopRecording(true);
        }
    }

    /**
     * A cancelled Timer cannot be reused; startTickTimer always creates a new one.
     */
    public final void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
        }
    }

    /**
     * Under one second only a toast is shown. Otherwise the save button is disabled against repeat
     * taps and, if the binder is alive, counting stops, the edited name becomes the record id, and
     * stopping runs on a new thread behind a loading dialog, ending in message 7.
     */
    public final void saveRecording() {

        //录音时长不能少于1秒
        if (elapsedSeconds < 1) {
            sendMessage(HANDLE_SHOW_TOAST, getString(R.string.cant_be_less_than_one_second));
            return;
        }

        saveButton.setClickable(false);
        if (recordingBinder != null && recordingBinder.isBinderAlive()) {

            //结束计时
            cancelTickTimer();
            //停止录音
            recording = false;
            recordingBinder.setRecordId(contentEdit.getText().toString().trim());
            IdeaToastDialog ideaToastDialog = IdeaToast.makeLoadingToast(RecorderStartActivity.this,
                    "Saving, please fo not exist...");
            ideaToastDialog.show();
            // 保存录音
            new Thread(() -> finishSaving(ideaToastDialog)).start();
        }
    }

    /**
     * Runs on the worker thread started by saveRecording and hands the dialog back through
     * uiHandler, because dismissing it and the later sync must run on the main thread.
     */
    private void finishSaving(IdeaToastDialog dialog) {
        //停止录音
        recordingBinder.stopRecording(true);
        //点击结束按键就告诉服务器1：1上传了一段录音
        sendMessage(7, dialog);
    }

    /**
     * Adds this file's length from FileUtils.getTimeLen to the locally stored RECORD_TIME total (a
     * stored 30 plus 12 stores 42) and reports only the new length to the server. A status_code of
     * 1 clears the stored total; on any response or error the record is then saved locally with
     * saveRecordInfo.
     */
    public final void syncRecording2() {

        UserManager userManager = UserManager.Companion.getInstance();
        String userId = userManager.getUserId();
        int recordTime = (int) FileUtils.getTimeLen(new File(wavFilePath));
        int lastRecordTime = KeyValueStore.getInstance().decodeInt("RECORD_TIME", 0);
        int totalRecordTime = lastRecordTime > 0 ? lastRecordTime + recordTime : recordTime;
        KeyValueStore.getInstance().encode("RECORD_TIME", totalRecordTime);

        RM.getInstance().create(ChallengeApi.class)
                .syncRecording(userId, recordTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Object>>() {
                    @Override
                    public void onNext(NetData<Object> data) {
                        if (data.status_code == 1) {
                            KeyValueStore.getInstance().remove("RECORD_TIME");
                        }
                        saveRecordInfo(pcmFilePath, wavFilePath, fileName);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        saveRecordInfo(pcmFilePath, wavFilePath, fileName);
                    }
                });

    }

    /**
     * Maps the display language name to the code string passed to beginRecording; any name not
     * listed falls back to the same code as English.
     */
    public final String getLanguageCode() {
        return language.equals("Chinese") ? "2101"
                : language.equals("English") ? "2102"
                        : language.equals("German") ? "5104"
                                : language.equals("French") ? "5105"
                                        : language.equals("Spanish") ? "5102"
                                                : language.equals("Vietnamese") ? "5106"
                                                        : language.equals("Japanese") ? "5108"
                                                                : language.equals("Korean") ? "5110"
                                                                        : language.equals("Arabic")
                                                                                ? "5107"
                                                                                : "2102";
    }

    /**
     * CLEAR_TOP clears activities above an existing ConfigurationActivity in the task; the saved
     * record travels as a Serializable extra alongside an empty flutterStr.
     */
    public final void openConfigurationPage(TbRecordInfo tbRecordInfo) {
        Intent intent = new Intent(this, ConfigurationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flutterStr", "");
        Bundle bundle = new Bundle();
        bundle.putSerializable("tbRecordInfo", tbRecordInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Needs the pcm_info/<recordId>.txt written for this recording; if it is missing, or
     * buildRecordInfo rejects the paths, the method returns without saving and the activity stays
     * open.
     */
    public final void saveRecordInfo(String pcmPath, String wavPath, String recordId) {

        String content = FileUtils.readContentFromDir(
                RecordStorage.getPcmDir() + File.separator + "pcm_info",
                recordId + ".txt");
        // This local name shadows the wavFilePath field; the value comes from the argument.
        String wavFilePath = wavPath;
        if (content == null) {
            return;
        }
        Gson gson = new Gson();
        PCMInfo pcmInfo = gson.fromJson(content, PCMInfo.class);

        TbRecordInfo tbRecordInfo = buildRecordInfo(pcmInfo, pcmPath, wavFilePath, recordId);
        BaseDao<TbRecordInfo, Integer> tbRecordInfoBaseDao = new TbRecordInfoDao(getBaseContext());
        if (tbRecordInfo == null) {
            return;
        }
        // Overwrites the update time buildRecordInfo set and marks the upload state right before
        // the row is created.
        tbRecordInfo.updateTime = System.currentTimeMillis();
        tbRecordInfo.uploadState = 2;
        tbRecordInfoBaseDao.create(tbRecordInfo);

        // Each mark is tied to the new record through recordLID as read after create.
        if (pcmInfo != null && pcmInfo.getAudioFlags().size() > 0) {
            List<AudioMark> audioFlags = pcmInfo.getAudioFlags();
            for (AudioMark audioMark : audioFlags) {
                audioMark.setFileId(String.valueOf(tbRecordInfo.recordLID));
            }
            BaseDao<AudioMark, Integer> audioMarkDao = new AudioMarkDao(getBaseContext());
            audioMarkDao.create(audioFlags);
        }

        // The record just created is looked up again, and the first match is what the
        // configuration page receives. With auto-transfer on, the page opens and this activity
        // finishes; otherwise a dialog asks, only its secondary action opens the page, and every
        // choice finishes this activity.
        List<TbRecordInfo> tbRecordInfos = tbRecordInfoBaseDao.queryForMatching(tbRecordInfo);
        boolean isAutoTransferOn = KeyValueStore.getInstance()
                .decodeBool("auto_transfer_setting", false);
        if (!ListUtils.isEmpty(tbRecordInfos)) {

            if (isAutoTransferOn) {
                openConfigurationPage(tbRecordInfos.get(0));
                finish();
            } else {
                AutoTransferDialog.INSTANCE.showAutoTransferDialog(this, new ActionCallback() {
                    @Override
                    public void onPrimaryAction() {
                        RecorderStartActivity.this.finish();
                    }

                    @Override
                    public void onSecondaryAction() {
                        openConfigurationPage(tbRecordInfos.get(0));
                        RecorderStartActivity.this.finish();
                    }

                    @Override
                    public void onDismissAction() {
                        RecorderStartActivity.this.finish();
                    }
                });
            }

        }
    }

    /**
     * Returns null when the pcm path is empty or does not end in .pcm. Times come from recordId
     * parsed as a long, which works for the millisecond fileName from startRecording; length and
     * size come from the wav file. sampleRate is fixed at 16000 and menuId comes from the
     * currently selected TbListen.
     */
    public final TbRecordInfo buildRecordInfo(PCMInfo pcmInfo, String pcmFilePath, String wavFilePath,
            String recordId) {
        if (StringUtils.isNotEmpty(pcmFilePath)) {

            if (!pcmFilePath.endsWith(".pcm")) {
                return null;
            }

            File afterRec = new File(wavFilePath);
            long timeLen = FileUtils.getTimeLen(afterRec);
            TbRecordInfo tbRecordInfo = new TbRecordInfo();
            tbRecordInfo.format = "wav";
            // A null pcmInfo gives an empty name.
            tbRecordInfo.fileName = pcmInfo == null ? "" : pcmInfo.getRecordName();
            tbRecordInfo.createTime = Long.valueOf(recordId);

            tbRecordInfo.updateTime = Long.valueOf(recordId);
            tbRecordInfo.lastOpenTime = Long.valueOf(recordId);
            tbRecordInfo.timeLen = timeLen;
            tbRecordInfo.filePath = wavFilePath;
            tbRecordInfo.pcmFilePath = pcmFilePath;
            tbRecordInfo.userInfoID = UserManager.Companion.getInstance().getUserId();
            tbRecordInfo.sampleRate = 16000;
            tbRecordInfo.fileType = 0;
            tbRecordInfo.fileSize = afterRec.length();
            tbRecordInfo.menuId = currentListen.getMenuId();
            return tbRecordInfo;
        }
        return null;
    }

    /**
     * Shown after pauseRecord. Keep resumes and closes the dialog only under MAX_SECONDS; delete
     * removes the pcm file if present and finishes, after which onDestroy stops the service. The
     * dialog is 800 px wide and ignores touches outside it.
     */
    public final void showStopDialog() {

        Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(View.inflate(this, R.layout.dialog_stop, null));

        TextView title = dialog.findViewById(R.id.tv_plan_title);
        TextView resume = dialog.findViewById(R.id.btn_resume);
        TextView delete = dialog.findViewById(R.id.btn_delete);

        title.setText(R.string.want_to_stop_record);
        resume.setText(R.string.no);
        delete.setText(R.string.delete);

        resume.setOnClickListener((view) -> onKeepRecordingClicked(dialog, view));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File delFile = new File(pcmFilePath);
                if (delFile.exists()) {
                    delFile.delete();
                }
                finish();
                dialog.dismiss();
            }
        });

        Window dialogWin = dialog.getWindow();
        dialogWin.setGravity(Gravity.CENTER);
        dialogWin.setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * At the time limit the tap does nothing and the dialog stays open.
     */
    private void onKeepRecordingClicked(Dialog dialog, View view) {
        if (elapsedSeconds < MAX_SECONDS) {
            resumeRecord();
            dialog.dismiss();
        }
    }

    /**
     * Checks the service's own recording state rather than the recording field.
     */
    public final void handleBack() {
        if (recordingBinder != null && recordingBinder.isRecording()) {
            pauseRecord();
            showStopDialog();
        } else {
            finish();
        }
    }

    /**
     * Translates with the zh2en direction; the result is posted as HANDLE_FLUSH and prepended to
     * the name field, errors become a toast. Empty input does nothing.
     */
    public final void translateToEnglish(String translateTxt) {

        if (TextUtils.isEmpty(translateTxt)) {
            return;
        }
        TranslateUtil.getInstance().getTranslateResult("zh2en",
                translateTxt, new RequestUtils.ResponseListener() {
                    @Override
                    public void getError(int code, String errorMassage) {
                        sendMessage(HANDLE_SHOW_TOAST, errorMassage);
                    }

                    @Override
                    public void getResult(String data) {
                        sendMessage(HANDLE_FLUSH, data);
                    }
                });
    }

    /**
     * Returns null for a null result or an empty list. allString joins the text of every non-null
     * entry, while highString is the text of the last entry only (null when that entry is null).
     */
    public final Map<String, String> extractRecognizeText(RecognizeRootData data) {
        if (data == null || ListUtils.isEmpty(data.getData())) {
            return null;
        }
        Map<String, String> resp = new HashMap<>();
        StringBuilder allString = new StringBuilder();
        for (RecognizeData recognizeData : data.getData()) {
            if (recognizeData == null) {
                continue;
            }
            allString.append(recognizeData.getText());
        }
        resp.put("allString", allString.toString());
        RecognizeData last = data.getData().get(data.getData().size() - 1);
        resp.put("highString", last != null ? last.getText() : null);
        return resp;
    }

    /**
     * Builds the default record name from the region, the record_ string and a leading-space MM-dd
     * HH:mm stamp, sets language to English and the menu to id 2 with the my_records name, then
     * starts recording. Runs from onCreate or via HANDLE_TRANS after the permission flow.
     */
    @SuppressLint("SetTextI18n")
    public final void initData() {
        String recordsName = "";
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(" MM-dd HH:mm", Locale.CHINA);
        String dayStr = formatter.format(currentTime);

        boolean isGranted = androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // When locale_en is not "en" the province is used directly; otherwise it goes through
        // translateToEnglish and regionName stays empty, so the translated text arrives later and
        // is prepended to the name field.
        String regionName = "";
        if (isGranted) {
            //拿到中文和英文地址

            if (!"en".equals(getString(R.string.locale_en))) {
                regionName = GPSUtils.getInstance().getProvince(this, true);
            } else {
                String temp = GPSUtils.getInstance().getProvince(this, false);
                translateToEnglish(temp);
            }
        }

        // A literal "null" string is treated like an empty region.
        if (!TextUtils.isEmpty(regionName) && !regionName.equals("null")) {
            recordsName = regionName;
        }

        language = "English";

        currentListen = new TbListen();
        currentListen.setMenuId(2);
        currentListen.setMenuName(getResources().getString(R.string.my_records));

        menuNameView.setText(currentListen.getMenuName());

        contentEdit.setText(
                recordsName + getString(R.string.record_) + dayStr);
        // The service reads this as the record id when it connects, which happens after this
        // method's startRecording call.
        defaultName = recordsName + getString(R.string.record_) + dayStr;
        updateHint();
        startRecording();
    }


    /**
     * Finds the views, makes this activity their click listener, and makes the shorthand view
     * non-editable but scrollable. The bottom bar's bottom margin is the navigation-bar height
     * plus dp15 so it sits above that bar.
     */
    public final void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        contentEdit = (EditText) findViewById(R.id.et_content);
        recordButton = (ImageView) findViewById(R.id.ib_pause_or_resume);
        saveButton = (ImageView) findViewById(R.id.layout_save);
        timerView = (TextView) findViewById(R.id.tv_time);
        shortHandEditView = (ShortHandEditView) findViewById(R.id.cet_context);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        ImageView recordGif = (ImageView) findViewById(R.id.iv_record_gif);

        menuNameView = (TextView) findViewById(R.id.tv_menu_name);
        languageView = (TextView) findViewById(R.id.tv_language);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        scrollView = (ScrollView) findViewById(R.id.scroller);
        recordButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        menuNameView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        shortHandEditView.setEnable(false);
        shortHandEditView.setMovementMethod(ScrollingMovementMethod.getInstance());

        Glide.with(this)
                .asGif()
                .load(R.drawable.icon_record_gif)
                .into(recordGif);

        ViewGroup.MarginLayoutParams bottomBarParams =
                (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        bottomBarParams.bottomMargin =
                StatusBarUtil.getNavigationBarHeight(this)
                        + getResources().getDimensionPixelOffset(R.dimen.dp15);
        bottomBar.setLayoutParams(bottomBarParams);
    }

    /**
     * Ringing and off-hook pause; idle resumes. Both are ignored until recording is true and a
     * binder exists.
     */
    public class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.d("TelephonyManager.CALL_STATE_RINGING");
                    pauseRecord();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.d("TelephonyManager.CALL_STATE_OFFHOOK");
                    pauseRecord();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.d("TelephonyManager.CALL_STATE_IDLE");
                    resumeRecord();
                    break;
                default:
            }
        }
    }

    /**
     * Shows an explanation first; on continue the location group is requested. Granting fine
     * location posts HANDLE_TRANS, a denial leads to the settings dialog, and cancelling posts
     * HANDLE_TRANS at once.
     */
    public final void requestLocationPermission() {
        PermissionUtils.showRequestPermissionPreDialog(this,
                getString(R.string.tips_authorize_location),
                getString(R.string.tips_requset_permission_location),
                new PermissionUtils.OnPermissionPreListener() {
                    @Override
                    public void onNext() {
                        HeXinPermission.with(RecorderStartActivity.this)
                                .permission(Permission.LocationGroup.PERMISSION_LIST)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted,
                                            List<String> denied, List<String> deniedForever) {
                                        if (granted.contains(
                                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                                            sendMessage(HANDLE_TRANS, true);
                                        } else {
                                            showPermissionSettingDialog();
                                        }
                                    }

                                    @Override
                                    public void noPermission() {
                                        showPermissionSettingDialog();
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                        sendMessage(HANDLE_TRANS, false);
                    }
                });
    }

    /**
     * 跳转去权限设置
     */
    public final void showPermissionSettingDialog() {
        // Both choices post HANDLE_TRANS, so recording proceeds whichever is picked; initData then
        // checks the permission again itself.
        PermissionUtils.showRequestPermissionSettingDialog(this,
                getString(R.string.tips_permission_open_setting),
                getString(R.string.tips_permission_open_enable_location_need_setting),
                new PermissionUtils.OnPermissionSettingListener() {
                    @Override
                    public void onSetting() {
                        sendMessage(HANDLE_TRANS, false);
                    }

                    @Override
                    public void onCancel() {
                        sendMessage(HANDLE_TRANS, true);
                    }
                });
    }

    /**
     * A new dialog is built on each tap and kept so onDestroy can dismiss it. Picking a language
     * updates the label and restarts recognition with the new code.
     */
    public final void showLanguagePicker() {
        languagePicker =
                new LanguageDialog(this, rootLayout, language,
                        new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String lang) {
                                language = lang;
                                languageView.setText(lang);
                                restartRecording();
                                return null;
                            }
                        });
        languagePicker.show2();
    }

    /**
     * The chosen TbListen replaces currentListen, whose menuId buildRecordInfo stores with the
     * record.
     */
    public final void showMenuPicker() {
        menuPicker =
                new AddListenDialog(this, rootLayout, currentListen, new Function1<TbListen, Unit>() {
                    @Override
                    public Unit invoke(TbListen tbListen) {
                        menuNameView.setText(tbListen.getMenuName());
                        currentListen = tbListen;
                        return null;
                    }
                });
        menuPicker.show2();
    }

    /**
     * Posting defers the scroll until the text just set has been laid out, so fullScroll reaches
     * the real bottom.
     */
    public final void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * The same member flag that sets the recognition limit selects the marker hint.
     */
    public final void updateHint() {
        boolean isVip = KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false);
        if (isVip) {
            shortHandEditView.setHint(R.string.vip_can_add_max_markers);
        } else {
            shortHandEditView.setHint(R.string.normal_user_can_add_markers);
        }
    }

}
