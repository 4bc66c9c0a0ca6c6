/*
 * Hosts the Flutter UI in a ThrioActivity and links it to native recording and playback code. When
 * the engine is configured, a clipboard hook and four singleton channel handlers are attached to
 * its binary messenger. In onCreate the activity registers itself on the default EventBus, and it
 * routes each incoming event to one of two helpers: a playback presenter and a recording
 * assistant. Each helper exists only after a RouteEvent names its route. Upload-state events
 * instead update the record they carry and send it back through CommonMethodChannel. Lifecycle
 * callbacks refresh the helpers on start and release them, along with the EventBus registration,
 * on destroy.
 */
package com.zenvivo.oversea.recorder.flutter;

import com.zenvivo.oversea.recorder.R;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import audio.channel.AudioPlayChannel;
import app.account2.BaseEvent;
import app.bridge.CacheMethodHandler;
import app.bridge.CommonMethodChannel;
import app.bridge.VoiceRecordPlugin;
import flutterhook.ClipboardHook;
import app.playback.RecordPlaybackPresenter;
import app.playback.RecordingViewAssist;
import org.greenrobot.eventbus.Subscribe;
import recorder.MergeCompleteEvent;
import recorder.PauseEvent;
import recorder.ReadyEvent;
import recorder.RecordDeleteEvent;
import recorder.RecordErrorEvent;
import app.recording.event.CancelEvent;
import app.recording.event.ClearEvent;
import app.recording.event.DurationEvent;
import app.recording.event.ExitEvent;
import app.recording.event.FileCompleteEvent;
import app.recording.event.FileIdEvent;
import app.recording.event.FileIndexEvent;
import app.recording.event.FileMarkEvent;
import app.recording.event.FileOpenEvent;
import app.recording.event.FileProgressEvent;
import app.recording.event.FileSaveEvent;
import app.recording.event.FileUploadEvent;
import app.recording.event.FlagEvent;
import app.recording.event.IdleEvent;
import app.recording.event.IntFlagEvent;
import app.recording.event.IntOptionalEvent;
import app.recording.event.IntPairEvent;
import app.recording.event.MarkAddedEvent;
import app.recording.event.MarkRemovedEvent;
import app.recording.event.NoOpEvent;
import app.recording.event.RecordIndexEvent;
import app.recording.event.RecordNameEvent;
import app.recording.event.RecordingOperationEvent;
import app.recording.event.ReleaseEvent;
import app.recording.event.RouteEvent;
import app.recording.event.ScoreEvent;
import app.recording.event.TimestampEvent;

import com.zenvivo.oversea.recorder.util.DisplayUtil;
import com.zenvivo.oversea.recorder.util.ScreenUtils;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.android.ThrioActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public final class FlutterRootThrioActivity extends ThrioActivity {
    /**
     * Playback helper. It is null until a RouteEvent for the audio detail route creates it, and
     * every playback event that arrives while it is null is ignored.
     */
    public RecordPlaybackPresenter audioDetailView;
    /**
     * Recording helper. It is null until a RouteEvent for the voice record route creates it, and
     * whether it exists decides if onDestroy posts a PauseEvent.
     */
    public RecordingViewAssist voiceRecordView;
    public Map<Integer, View> viewCache;

    public FlutterRootThrioActivity() {
        this.viewCache = new LinkedHashMap();
    }

    /**
     * Must run before any event can reach parseEvent. Because parseEvent is a sticky subscriber,
     * registering also delivers, right away, the latest sticky events already posted.
     */
    public final void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Makes the status bar transparent and drawn by the window, applies a fixed system UI
     * visibility value to the decor view, and paints the navigation bar with the surface_white
     * colour. onCreate calls it only on API 28 and above.
     */
    public final void configureWindow() {
        int sdkVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // drop the translucent status bar and let the window draw the system bar backgrounds
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(9232);
        window.setNavigationBarColor(getResources().getColor(R.color.surface_white));
        // setNavigationBarDividerColor exists only from API 28, so this call carries its own level
        // check as well as the one in onCreate.
        if (sdkVersion >= 28) {
            window.setNavigationBarDividerColor(getResources().getColor(R.color.surface_white));
        }
    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Intrinsics throws at once if the engine is null. super runs first, before the hook and
        // channels are attached to this engine.
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        ClipboardHook.hookClipboard(flutterEngine);
        AudioPlayChannel audioPlayChannel = AudioPlayChannel.Companion.getInstance();
        // Each handler gets the same Dart executor's binary messenger. It is fetched anew each
        // time and checked for null before use.
        app.flutter.channel.BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "flutterEngine.dartExecutor.binaryMessenger");
        audioPlayChannel.setupChannel(messenger);
        CommonMethodChannel commonChannel = CommonMethodChannel.Companion.getInstance();
        app.flutter.channel.BinaryMessenger messenger2 = flutterEngine.getDartExecutor().getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger2, "flutterEngine.dartExecutor.binaryMessenger");
        // CommonMethodChannel is the only handler that is also given this activity, not just the
        // messenger.
        commonChannel.attachToMessenger(this, messenger2);
        CacheMethodHandler cacheHandler = CacheMethodHandler.companion.getInstance();
        app.flutter.channel.BinaryMessenger messenger3 = flutterEngine.getDartExecutor().getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger3, "flutterEngine.dartExecutor.binaryMessenger");
        cacheHandler.setupChannel(messenger3);
        VoiceRecordPlugin voiceRecordPlugin = VoiceRecordPlugin.Companion.getInstance();
        app.flutter.channel.BinaryMessenger messenger4 = flutterEngine.getDartExecutor().getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger4, "flutterEngine.dartExecutor.binaryMessenger");
        voiceRecordPlugin.setUpChannel(messenger4);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration comes right after super.onCreate, so any sticky events already posted are
        // handled here, before the window setup below.
        registerEventBus();
        // The portrait lock and window styling apply only on API 28 and above. Older levels keep
        // the default orientation and window look.
        if (Build.VERSION.SDK_INT >= 28) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            configureWindow();
        }
        // A non-null bundle means the system is recreating the activity from saved state. The
        // activity then finishes at once instead of rebuilding, and onDestroy undoes the EventBus
        // registration made above.
        boolean restoredFromPreviousState = bundle != null;
        if (restoredFromPreviousState) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A PauseEvent is posted only when no recording helper was ever created. It goes out while
        // this activity is still registered.
        if (this.voiceRecordView == null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PauseEvent());
        }
        // Unregistering before the helpers are released means no further event is routed to a
        // helper that has just been released.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        ScreenUtils.setAppScreenBrightness(this, -1.0F);
        RecordPlaybackPresenter presenter = this.audioDetailView;
        if (presenter != null) {
            presenter.release();
        }
        RecordingViewAssist recordingView = this.voiceRecordView;
        if (recordingView != null) {
            recordingView.release();
        }
    }

    /**
     * Runs on every return to the foreground. The playback helper re-requests its audio info, and
     * the recording helper checks its permissions again (and starts unless it is recording).
     */
    @Override
    public void onStart() {
        super.onStart();
        RecordPlaybackPresenter presenter = this.audioDetailView;
        if (presenter != null) {
            presenter.refreshAudioRecordInfo();
        }
        RecordingViewAssist recordingView = this.voiceRecordView;
        if (recordingView != null) {
            recordingView.checkPermissions();
        }
    }

    /**
     * Single subscriber for every BaseEvent, delivered on the main thread. Branches are tested in
     * order with instanceof, so if one event class extends another, the earlier branch wins. The
     * playback and recording branches do nothing while their helper is null, so events that arrive
     * before the matching RouteEvent are dropped, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public final void parseEvent(BaseEvent eventBus) {
        Intrinsics.checkNotNullParameter(eventBus, "eventBus");
        if (eventBus instanceof IntPairEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.play(((IntPairEvent)eventBus).getFirstValue(), ((IntPairEvent)eventBus).getSecondValue());
            }
        } else if (eventBus instanceof NoOpEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.pauseCurrent();
            }
        } else if (eventBus instanceof IdleEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                // IdleEvent reuses play and passes -1 as both arguments.
                presenter.play(-1, -1);
            }
        } else if (eventBus instanceof ReleaseEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.pausePlayback();
            }
        } else if (eventBus instanceof IntFlagEvent) {
            int index = ((IntFlagEvent)eventBus).getIndex();
            boolean enable = ((IntFlagEvent)eventBus).getEnabled();
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                // The flag goes first and the index second, the reverse of the order in which they
                // are read from the event.
                presenter.seekBy(enable, index);
            }
        } else if (eventBus instanceof FlagEvent) {
            boolean enable = ((FlagEvent)eventBus).getEnabled();
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                // The second argument is always true on this path.
                presenter.setNoiseStatus(enable, true);
            }
        } else if (eventBus instanceof IntOptionalEvent) {
            int index = ((IntOptionalEvent)eventBus).getValue();
            Integer showToast = ((IntOptionalEvent)eventBus).getOptionalValue();
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                // The optional value stays a nullable Integer and is passed through as is.
                presenter.posToPlay(index, showToast);
            }
        } else if (eventBus instanceof ScoreEvent) {
            double progress = ((ScoreEvent)eventBus).getScore();
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                // The event's score is used directly as the playback speed.
                presenter.setSpeed(progress);
            }
        } else if (eventBus instanceof FileOpenEvent) {
            String id = ((FileOpenEvent)eventBus).getFileId();
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.getAudioRecordInfo(id);
            }
        } else if (eventBus instanceof FileIndexEvent) {
            String id = ((FileIndexEvent)eventBus).getFileId();
            int index = ((FileIndexEvent)eventBus).getIndex();
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.deleteRecord(id, index);
            }
        } else if (eventBus instanceof FileSaveEvent) {
            String id = ((FileSaveEvent)eventBus).getFileId();
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.showListenPopup(id);
            }
        } else if (eventBus instanceof ExitEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.playCurrent();
            }
        } else if (eventBus instanceof RecordDeleteEvent) {
            // The event's index is treated as a percentage. For example, 45 becomes 0.45 in
            // uploadProgress before the record is passed to callbackResult.
            int index = ((RecordDeleteEvent)eventBus).index;
            // percent to fraction
            ((RecordDeleteEvent)eventBus).record.uploadProgress = index / 100.0;
            CommonMethodChannel.Companion.getInstance().callbackResult(((RecordDeleteEvent)eventBus).record);
        } else if (eventBus instanceof RecordErrorEvent) {
            ((RecordErrorEvent)eventBus).getRecord().uploadProgress = 0.0;
            // The record reported here has just had its upload progress reset to 0.0.
            CommonMethodChannel.Companion.getInstance().callbackResult(((RecordErrorEvent)eventBus).getRecord());
        } else if (eventBus instanceof MergeCompleteEvent) {
            ((MergeCompleteEvent)eventBus).getRecord().uploadProgress = 1.0;
            ((MergeCompleteEvent)eventBus).getRecord().uploadState = 3;
            // A merge completion reports full progress, 1.0, together with the upload state of 3
            // set just above.
            CommonMethodChannel.Companion.getInstance().callbackResult(((MergeCompleteEvent)eventBus).getRecord());
        } else if (eventBus instanceof RouteEvent) {
            // The detail route matches either exactly or through the StringsKt.equals check, while the
            // recording route needs an exact string. Each matching event builds a new helper,
            // replacing any earlier one.
            if (Intrinsics.areEqual(((RouteEvent)eventBus).getRouteUrl(), "/idiyun/audioDetail") || kotlin.text.StringsKt.equals("/idiyun/audioDetail", ((RouteEvent)eventBus).getRouteUrl(), false)) {
                // The presenter is built from getContext() and this activity. Intrinsics throws if
                // the context is null.
                Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                this.audioDetailView = new RecordPlaybackPresenter(context, this);
            } else if (Intrinsics.areEqual(((RouteEvent)eventBus).getRouteUrl(), "/idiyun/voiceRecord")) {
                this.voiceRecordView = new RecordingViewAssist(this);
            }
        } else if (eventBus instanceof FileIdEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.getCacheRecordContent(((FileIdEvent)eventBus).getFileId());
            }
        } else if (eventBus instanceof ReadyEvent) {
            RecordingViewAssist recordingView = this.voiceRecordView;
            if (recordingView != null) {
                // A ReadyEvent is forwarded to the recording helper as the start of an
                // interruption.
                recordingView.notifyInterruptionBegan();
            }
        } else if (eventBus instanceof FileProgressEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.getMarkListByFileId(((FileProgressEvent)eventBus).getFileId(), ((FileProgressEvent)eventBus).getProgress());
            }
        } else if (eventBus instanceof MarkAddedEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                // MarkAddedEvent goes to coverCacheMarks with a timestamp. FileMarkEvent below
                // goes to addCacheMark without one.
                presenter.coverCacheMarks(((MarkAddedEvent)eventBus).getFileId(), ((MarkAddedEvent)eventBus).getMarkContent(), ((MarkAddedEvent)eventBus).getTimestamp());
            }
        } else if (eventBus instanceof FileMarkEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.addCacheMark(((FileMarkEvent)eventBus).getFileId(), ((FileMarkEvent)eventBus).getMarkContent());
            }
        } else if (eventBus instanceof MarkRemovedEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.deleteCacheMarks(((MarkRemovedEvent)eventBus).getFileId(), ((MarkRemovedEvent)eventBus).getMarkContent(), ((MarkRemovedEvent)eventBus).getTimestamp());
            }
        } else if (eventBus instanceof FileUploadEvent) {
            RecordPlaybackPresenter presenter = this.audioDetailView;
            if (presenter != null) {
                presenter.updateFileStatus(((FileUploadEvent)eventBus).getFileId());
            }
        } else if (eventBus instanceof FileCompleteEvent) {

        } else if (eventBus instanceof RecordingOperationEvent) {
            RecordingViewAssist recordingView = this.voiceRecordView;
            if (recordingView != null) {
                recordingView.handleOperation(((RecordingOperationEvent)eventBus).getOperation());
            }
        } else if (eventBus instanceof RecordIndexEvent) {
            RecordingViewAssist recordingView = this.voiceRecordView;
            if (recordingView != null) {
                recordingView.saveRecordFile(((RecordIndexEvent)eventBus).getRecordName(), ((RecordIndexEvent)eventBus).getIndex());
            }
        } else if (eventBus instanceof ClearEvent) {
            RecordingViewAssist recordingView = this.voiceRecordView;
            if (recordingView != null) {
                // ClearEvent only triggers a volume update on the recording helper.
                recordingView.updateVolume();
            }
        } else if (eventBus instanceof TimestampEvent) {
            RecordingViewAssist recordingView = this.voiceRecordView;
            if (recordingView != null) {
                recordingView.addMark(((TimestampEvent)eventBus).getTimestamp());
            }
        } else if (eventBus instanceof DurationEvent) {
            RecordingViewAssist recordingView = this.voiceRecordView;
            if (recordingView != null) {
                recordingView.seekRecord(((DurationEvent)eventBus).getDuration());
            }
        } else if (eventBus instanceof RecordNameEvent) {
            RecordingViewAssist recordingView = this.voiceRecordView;
            if (recordingView != null) {
                recordingView.setRecordName(((RecordNameEvent)eventBus).getRecordName());
            }
        } else if (eventBus instanceof CancelEvent) {
            // CancelEvent answers an earlier getScreenSize method call whose Result
            // CommonMethodChannel kept pending. If no result is pending, there is nothing to
            // answer and the handler returns.
            app.flutter.channel.MethodChannel.Result result = CommonMethodChannel.Companion.getInstance().getPendingResult("getScreenSize");
            if (result == null) {
                return;
            }
            Map resultMap = new HashMap();
            // Width and height are converted from pixels with px2dip, and both values are boxed as Double.
            resultMap.put("width", Double.valueOf((double)DisplayUtil.px2dip(this, DisplayUtil.screenWidth(this))));
            resultMap.put("height", Double.valueOf((double)DisplayUtil.px2dip(this, DisplayUtil.screenHeight(this))));
            result.success(resultMap);
            // The pending entry is removed after replying, so a repeated CancelEvent finds nothing
            // and returns instead of answering the same Result twice.
            CommonMethodChannel.Companion.getInstance().removePendingResult("getScreenSize");
        }
    }
}
