/*
 * A bound service. Callers bind, give it the paths, file name, id and marks through
 * RecordingBinder, and then call startRecording2. That starts one capture thread, which reads
 * AudioRecord, appends to the PCM file, updates currentVolume and feeds the speech session. The
 * capturing, paused and capturingStarted flags are volatile because the binder's callers and the
 * capture thread share them. A pause only drops what is read and leaves the microphone open.
 * stopRecording clears capturing and joins the thread, so the PCM file is closed before it is
 * converted; it then writes pcm_info and stops both the foreground state and the service.
 */
package com.zenvivo.oversea.recorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.PCMInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import app.receiver.RemoteControlReceiver;
import app.speech.RecognizeCallback;
import app.speech.SpeechSession;
import audio.AudioConverter;
import audio.RecordStorage;
import recorder.ReadyEvent;

/**
 * Records the microphone for the native recorder sheet (RecorderStartActivity) and the Flutter record page
 * (RecordingViewAssist). Audio is 16 kHz mono 16-bit PCM appended to the backup file the caller names; the
 * title and marks go to pcm_info/&lt;fileName&gt;.txt, which saving and lost-recording recovery read; stopping
 * writes the WAV before it returns. While it runs a notification leads back to the app, and an incoming call
 * or a lost audio focus pauses it and posts ReadyEvent (the Flutter page's "interruption began").
 */
public class RecordingService extends Service {
    /**
     * At 16-bit mono this is 32000 bytes of PCM a second.
     */
    public static final int SAMPLE_RATE = 16000;
    /**
     * The notification's broadcast and the receiver's filter both use this action, so tapping the
     * notification reaches RemoteControlReceiver.
     */
    public static final String ACTION_RECORDING_JUMP = "com.zenvivo.oversea.recorder.remote.control.recording_jump";
    private static final String TAG = "RecordingService";
    private static final String CHANNEL_ID = "recording";
    private static final int NOTIFICATION_ID = 0x5245;

    /**
     * Static, so it is visible process-wide: true from onCreate until stopRecording or onDestroy.
     */
    public static boolean isRunning = false;

    /**
     * One session per service instance. The capture thread feeds it, and the binder starts and
     * stops it.
     */
    private final SpeechSession speech = new SpeechSession();
    private RecognizeCallback listener;
    private RemoteControlReceiver remoteControlReceiver;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private TelephonyManager telephonyManager;
    private PhoneStateListener callListener;

    private String pcmPath;
    private String wavPath;
    private String fileName;
    private String recordId;
    /**
     * setAudioMarks replaces the whole list, and savePcmInfo copies it under the same lock.
     */
    private List<AudioMark> audioMarks = new ArrayList<>();
    /**
     * Holds only what updateDuration was given; the service never computes a duration itself.
     */
    private volatile long durationMs;

    private AudioRecord audioRecord;
    private Thread captureThread;
    private volatile boolean capturing;
    /**
     * True only after startRecording succeeded on the capture thread, and false again once the
     * record is released; isRecording needs both this and capturing.
     */
    private volatile boolean capturingStarted;
    private volatile boolean paused;
    /**
     * Written by the capture thread for each chunk it keeps. It keeps its last value while paused,
     * which is why getCurrentVolume reports 0 then.
     */
    private volatile double currentVolume;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // The service goes to the foreground in onCreate, before any capture starts.
        startForegroundNotification();
        remoteControlReceiver = new RemoteControlReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_RECORDING_JUMP);
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and up the receiver is registered as not exported, so only broadcasts from
            // inside the app reach it.
            registerReceiver(remoteControlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(remoteControlReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, but all of them work on this one service's state.
        return new RecordingBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // A service destroyed while still capturing finishes like a normal stop, writing the WAV
        // and pcm_info.
        if (capturing) {
            stopRecording(true);
        }
        // Also releases the focus and call listeners when no capture ran; a second call does
        // nothing because the listeners are nulled.
        stopWatchingInterruptions();
        if (remoteControlReceiver != null) {
            unregisterReceiver(remoteControlReceiver);
            remoteControlReceiver = null;
        }
        isRunning = false;
        super.onDestroy();
    }

    /**
     * The native sheet sets itself as listener for the live transcript.
     */
    public void setListener(RecognizeCallback listener) {
        this.listener = listener;
    }

    private void startForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.recording_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // setPackage keeps the broadcast inside the app, which matches the not-exported receiver.
        Intent jump = new Intent(ACTION_RECORDING_JUMP).setPackage(getPackageName());
        PendingIntent content = PendingIntent.getBroadcast(this, 0, jump,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(getString(R.string.recording_notification_title))
                .setContentText(getString(R.string.recording_notification_text))
                .setContentIntent(content)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= 29) {
            // The three-argument startForeground with the microphone type exists from API 29;
            // older versions use the plain form.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Opens the microphone and appends everything it reads to the PCM path (nothing while paused).
     */
    private synchronized void startCapture() {
        // A second start while a thread exists, or a start before setRecordPath, returns without
        // any effect.
        if (captureThread != null || pcmPath == null) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // 100 ms of audio a read, or the platform's minimum if that is larger.
        final int bufferSize = Math.max(minSize, SAMPLE_RATE * 2 / 10);
        // Example: if the platform minimum is below 3200 bytes, each read takes 3200 bytes, which
        // is 1600 samples.
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final File pcmFile = new File(pcmPath);
        // All these are set before the thread starts, so the loop does not exit at once and a stop
        // can see the running state.
        audioRecord = record;
        paused = false;
        capturing = true;
        // Calls and focus loss are watched only when no transcript listener has been set, so not
        // for the native sheet.
        if (listener == null) {
            watchInterruptions();
        }
        // The record, file and size are passed as arguments, so the thread does not depend on the
        // fields that stopRecording clears.
        captureThread = new Thread(() -> capture(record, pcmFile, bufferSize), "recording-capture");
        captureThread.start();
    }

    private void capture(AudioRecord record, File pcmFile, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        File dir = pcmFile.getParentFile();
        // If the directory cannot be made, opening the stream throws; the exception is logged
        // below and the record is still released.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The file is opened in append mode, so audio already at the path is kept and new audio
        // follows it.
        try (FileOutputStream out = new FileOutputStream(pcmFile, true)) {
            // An uninitialised record throws IllegalStateException here. That is caught, and
            // capturingStarted then never becomes true.
            record.startRecording();
            capturingStarted = true;
            while (capturing) {
                int read = record.read(buffer, 0, buffer.length);
                // A negative result is an AudioRecord error code; the loop ends and the record is
                // stopped and released.
                if (read < 0) {
                    Log.e(TAG, "read failed: " + read);
                    break;
                }
                // While paused, reads go on but are thrown away, so neither the file nor the
                // recognizer gets paused audio.
                if (read == 0 || paused) {
                    continue;
                }
                out.write(buffer, 0, read);
                currentVolume = volumeOf(buffer, read);
                speech.feed(buffer, read);
            }
            // stop runs only when the loop ends normally; an exception skips straight to the
            // finally block.
            record.stop();
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "capture stopped", e);
        } finally {
            record.release();
            capturingStarted = false;
            currentVolume = 0;
        }
    }

    /**
     * 0..1 from the mean power of the samples (RecordStorage.calcPowerDb): about 0.2 for a whisper of
     * amplitude 10, 0.6 for 1000 and 0.9 at full scale.
     */
    private static double volumeOf(byte[] pcm, int length) {
        // Two bytes make one sample, and an odd last byte is ignored; 0 or 1 byte gives volume 0.
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        short[] shorts = new short[samples];
        for (int i = 0; i < samples; i++) {
            // Samples are little-endian. Only the low byte is masked; the high byte keeps its
            // sign. Bytes 0x34, 0x12 give 4660, and 0xFF, 0xFF give -1.
            shorts[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        double db = RecordStorage.calcPowerDb(shorts, 0, samples);
        if (Double.isNaN(db) || db < 0) {
            return 0;
        }
        // For example, 60 dB gives 0.6, and 120 dB is capped at 1.0.
        return Math.min(1.0, db / 100);
    }

    /**
     * Stops the capture, writes the WAV next to the caller's path (unless the PCM was deleted meanwhile,
     * as the native sheet's "delete" does) and the final pcm_info, and ends the service.
     */
    public void stopRecording(boolean convertToWav) {
        Thread thread;
        // This block takes the same lock as startCapture. Clearing captureThread lets a later
        // startCapture run again, and a second stop skips the join.
        synchronized (this) {
            capturing = false;
            thread = captureThread;
            captureThread = null;
            audioRecord = null;
        }
        if (thread != null) {
            try {
                // Waits until the capture loop has ended and closed the file and the record, so
                // the PCM is complete before it is converted.
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt status is restored and the stop goes on without waiting any
                // longer.
                Thread.currentThread().interrupt();
            }
        }
        // Recognition is stopped only after the thread's last feed.
        speech.stop();
        stopWatchingInterruptions();
        if (convertToWav && pcmPath != null && wavPath != null && new File(pcmPath).exists()) {
            try {
                File wavDir = new File(wavPath).getParentFile();
                if (wavDir != null && !wavDir.exists()) {
                    wavDir.mkdirs();
                }
                // Any failure here is only logged; pcm_info is still written and the service still
                // stops.
                AudioConverter.convertPcmToWav(pcmPath, wavPath);
            } catch (Exception e) {
                Log.e(TAG, "pcm to wav failed", e);
            }
        }
        savePcmInfo();
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and up STOP_FOREGROUND_REMOVE also removes the notification.
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        // The service is destroyed once no client is still bound to it.
        stopSelf();
        isRunning = false;
    }

    /**
     * pcm_info/&lt;fileName&gt;.txt under the PCM directory: {"recordName": title, "audioFlags": marks}.
     */
    private synchronized void savePcmInfo() {
        // Until setFileName is called nothing is written; earlier setRecordId or setAudioMarks
        // calls only store their values.
        if (fileName == null) {
            return;
        }
        // The marks are copied under the lock that setAudioMarks also takes, so a swap cannot
        // happen during serialisation.
        String json = new Gson().toJson(new PCMInfo(recordId, new ArrayList<>(audioMarks)));
        File dir = new File(RecordStorage.getPcmDir() + File.separator + "pcm_info");
        dir.mkdirs();
        // PrintWriter on a File truncates it, so each call rewrites the file with one JSON line.
        try (PrintWriter writer = new PrintWriter(new File(dir, fileName + ".txt"), "UTF-8")) {
            writer.println(json);
        } catch (IOException e) {
            Log.e(TAG, "pcm_info not written", e);
        }
    }

    private void watchInterruptions() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        focusListener = focusChange -> {
            // Only full and transient loss pause the recording; a loss where ducking is allowed is
            // ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                interrupt();
            }
        };
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Ringing or off-hook pauses the recording; going back to idle does not resume it.
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    interrupt();
                }
            }
        };
        try {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE calls are not watched; audio focus still is.
            callListener = null;
        }
    }

    private void stopWatchingInterruptions() {
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }
        if (telephonyManager != null && callListener != null) {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
            callListener = null;
        }
    }

    private void interrupt() {
        // Only the first interruption of a running, unpaused capture posts the event; after that,
        // resumeRecord must be called before another one can post.
        if (capturing && !paused) {
            paused = true;
            EventBus.getDefault().post(new ReadyEvent());
        }
    }

    public class RecordingBinder extends Binder {

        public RecordingService getService() {
            return RecordingService.this;
        }

        /**
         * Must be called before startRecording2; startCapture reads the path only once, when it
         * starts.
         */
        public void setRecordPath(String pcmPath) {
            RecordingService.this.pcmPath = pcmPath;
        }

        /**
         * Read only at stop, so it can be set any time before stopRecording.
         */
        public void setWavPath(String wavPath) {
            RecordingService.this.wavPath = wavPath;
        }

        public void startRecording2() {
            startCapture();
        }

        public void setFileName(String fileName) {
            RecordingService.this.fileName = fileName;
            // Each of these setters rewrites pcm_info right away, once a file name is known.
            savePcmInfo();
        }

        public String getFileName() {
            return fileName;
        }

        public void setRecordId(String recordId) {
            RecordingService.this.recordId = recordId;
            savePcmInfo();
        }

        public String getRecordId() {
            return recordId;
        }

        public void setAudioMarks(List<AudioMark> marks) {
            synchronized (RecordingService.this) {
                // The caller's list is copied, so its later changes do not show; null becomes an
                // empty list.
                audioMarks = marks == null ? new ArrayList<>() : new ArrayList<>(marks);
            }
            savePcmInfo();
        }

        /**
         * Starts live recognition in the given language (2101 Chinese, 2102 English, ...); capture is not
         * touched.
         */
        public void beginRecording(String languageCode) {
            // Uses the listener set at the moment of the call, so setListener must come before
            // this.
            speech.start(languageCode, listener);
        }

        public void stopRecognition() {
            speech.stop();
        }

        public boolean isRecording() {
            return capturing && capturingStarted;
        }

        public boolean isPaused() {
            return paused;
        }

        public void pauseRecord() {
            // Pause and resume only flip the flag: no event is posted and audio focus is not
            // touched.
            paused = true;
        }

        public void resumeRecord() {
            paused = false;
        }

        public void updateDuration(long ms) {
            durationMs = ms;
        }

        public long getDuration() {
            return durationMs;
        }

        public void stopRecording(boolean convertToWav) {
            RecordingService.this.stopRecording(convertToWav);
        }

        public double getCurrentVolume() {
            // While paused, currentVolume still holds the last level, so 0 is reported instead.
            return paused ? 0 : currentVolume;
        }
    }
}
