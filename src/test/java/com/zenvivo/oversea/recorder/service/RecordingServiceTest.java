/*
 * Drives RecordingService through its binder the way the recording pages do, with Microphone
 * installed as the audio source and an EventBus subscription collecting ReadyEvents. Each test
 * starts a recording under a file name made from the current time and feeds it tones. It then
 * checks the PCM backup, the WAV written on stop, the pcm_info JSON, the volume readings, audio
 * focus handling or the notification. Recording runs on its own thread, so the tests wait with
 * awaitHeard and short sleeps before reading state.
 */
package com.zenvivo.oversea.recorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.PCMInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.speech.RecognizeCallback;
import audio.RecordStorage;
import recorder.ReadyEvent;
import stand.Microphone;

/** The recording service as its two pages drive it through the binder. */
@RunWith(RobolectricTestRunner.class)
public class RecordingServiceTest {
    private Microphone microphone;
    private ServiceController<RecordingService> controller;
    private RecordingService.RecordingBinder binder;
    /**
     * ReadyEvents posted by the service, in order of arrival.
     */
    private final List<Object> events = new ArrayList<>();
    private String name;
    private String pcmPath;
    private String wavPath;

    @Before
    public void setUp() {
        // Installed before the service is created so the service records from it; tearDown
        // uninstalls it.
        microphone = Microphone.install();
        controller = Robolectric.buildService(RecordingService.class).create();
        // The binder returned by onBind is the object the pages call.
        binder = (RecordingService.RecordingBinder) controller.get().onBind(new Intent());
        // As the pages name them: the start time in ms.
        name = String.valueOf(System.currentTimeMillis());
        pcmPath = RecordStorage.getPcmBackupDir() + File.separator + name + ".pcm";
        wavPath = RecordStorage.getWavDir() + File.separator + name + ".wav";
        // Registers this test so onEvent receives ReadyEvents; tearDown unregisters it so that a
        // finished test leaves no subscriber behind.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Microphone.uninstall();
    }

    @Subscribe
    public void onEvent(ReadyEvent event) {
        events.add(event);
    }

    private void start() throws Exception {
        // Same call order as the pages: the paths first, then the start, then the name and record
        // id.
        binder.setRecordPath(pcmPath);
        binder.setWavPath(wavPath);
        binder.startRecording2();
        binder.setFileName(name);
        binder.setRecordId("Meeting");
        // Recording starts on another thread, so this polls every 10 ms for up to 5 seconds until
        // isRecording turns true.
        long end = System.currentTimeMillis() + 5000;
        while (!binder.isRecording() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(binder.isRecording());
    }

    @Test
    public void pausedAudioIsLeftOutAndStopWritesWavAndPcmInfo() throws Exception {
        start();
        microphone.say(Microphone.tone(1000, 8000));
        assertTrue(microphone.awaitHeard(5000));
        // Audio heard while paused must not reach the files.
        binder.pauseRecord();
        microphone.say(Microphone.tone(500, 8000));
        assertTrue(microphone.awaitHeard(5000));
        binder.resumeRecord();
        microphone.say(Microphone.tone(500, 8000));
        assertTrue(microphone.awaitHeard(5000));
        AudioMark mark = new AudioMark();
        mark.setTimeStamp(1200);
        binder.setAudioMarks(Collections.singletonList(mark));

        binder.stopRecording(true);

        assertFalse(RecordingService.isRunning);
        // 48000 bytes is 1.5 seconds at 32000 bytes a second (16000 samples of 2 bytes on one
        // channel). That is the audio before the pause plus the audio after the resume, without
        // the part heard while paused.
        assertEquals(32000 * 3 / 2, new File(pcmPath).length());
        byte[] header = new byte[44];
        try (RandomAccessFile wav = new RandomAccessFile(wavPath, "r")) {
            // The WAV is the same 48000 PCM bytes behind a 44-byte header.
            assertEquals(44 + 48000, wav.length());
            wav.readFully(header);
        }
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        // The RIFF size is the data size plus 36 header bytes.
        assertEquals(36 + 48000, h.getInt(4));
        assertEquals(1, h.getShort(22));
        assertEquals(16000, h.getInt(24));
        assertEquals(48000, h.getInt(40));

        // The pcm_info file is JSON named after the recording. It holds the record id as the
        // record name and the marks that were set before stop.
        String json = new String(Files.readAllBytes(new File(RecordStorage.getPcmDir()
                + File.separator + "pcm_info", name + ".txt").toPath()), "UTF-8");
        PCMInfo info = new Gson().fromJson(json, PCMInfo.class);
        assertEquals("Meeting", info.getRecordName());
        assertEquals(1200, info.getAudioFlags().get(0).getTimeStamp());
    }

    @Test
    public void volumeFollowsTheMicrophone() throws Exception {
        start();
        // A tone with 0 as its second argument is silent, so the volume must read exactly 0.0.
        microphone.say(Microphone.tone(300, 0));
        assertTrue(microphone.awaitHeard(5000));
        // Gives the service time to compute the volume from the samples just heard.
        Thread.sleep(50);
        double silent = binder.getCurrentVolume();
        microphone.say(Microphone.tone(300, 20000));
        assertTrue(microphone.awaitHeard(5000));
        Thread.sleep(50);
        double loud = binder.getCurrentVolume();
        binder.stopRecording(true);

        assertEquals(0.0, silent, 0.0);
        // The loud tone must give a volume above 0.8 and at most 1.0.
        assertTrue("loud " + loud, loud > 0.8 && loud <= 1.0);
    }

    @Test
    public void lostAudioFocusPausesAndReportsTheInterruption() throws Exception {
        start();
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        // Calls the focus listener the service registered, as if focus were lost for a while.
        shadowOf(audioManager).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);

        assertTrue(binder.isPaused());
        // The interruption is reported with exactly one ReadyEvent.
        assertEquals(1, events.size());
        binder.stopRecording(true);
    }

    @Test
    public void theNativeSheetKeepsItsOwnFocusListener() throws Exception {
        // With a RecognizeCallback set, the service takes the native sheet's path.
        controller.get().setListener(new RecognizeCallback() {
            @Override
            public void onRecognizeResult(String json) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onRecognizeFinal(String json) {
            }
        });
        start();
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE);

        // No focus request reached the AudioManager, so the service leaves audio focus to the
        // sheet.
        assertEquals(null, shadowOf(audioManager).getLastAudioFocusRequest());
        binder.stopRecording(true);
    }

    @Test
    public void aDeletedBackupGivesNoWav() throws Exception {
        start();
        microphone.say(Microphone.tone(200, 8000));
        assertTrue(microphone.awaitHeard(5000));
        binder.pauseRecord();
        // With the PCM backup deleted before stop, there is nothing left to turn into a WAV.
        new File(pcmPath).delete();

        binder.stopRecording(true);

        assertFalse(new File(wavPath).exists());
        // Destroying the service clears the static isRunning flag.
        controller.destroy();
        assertFalse(RecordingService.isRunning);
    }
    @Test
    public void theNotificationTapReachesTheRemoteControlReceiver() throws Exception {
        // No recording is started here; the notification checked is the one posted while setUp
        // created and bound the service.
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = shadowOf(manager).getAllNotifications().get(0);

        notification.contentIntent.send();
        // Sending the PendingIntent is queued on the main looper, so the looper is drained before
        // the broadcasts are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(RecordingService.ACTION_RECORDING_JUMP, sent.getAction());
        // The jump action must be routed to RemoteControlReceiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).get(0)
                instanceof app.receiver.RemoteControlReceiver);
    }
}
