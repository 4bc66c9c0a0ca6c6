/*
 * Bridges a named method channel and the default EventBus for audio playback. Incoming calls reach
 * onMethodCall, which reads optional arguments from a HashMap and turns each known method name
 * into one posted event. It then answers success(null), while unknown names get notImplemented.
 * Outgoing calls go through invokeFlutterMethod, which hops to the main thread and forwards to the
 * channel stored by setupChannel, so setupChannel must run first or those calls are dropped. One
 * instance is shared through Companion.getInstance().
 */
package audio.channel;

import app.recording.event.ExitEvent;
import app.recording.event.FlagEvent;
import app.recording.event.IdleEvent;
import app.recording.event.IntFlagEvent;
import app.recording.event.IntOptionalEvent;
import app.recording.event.IntPairEvent;
import app.recording.event.NoOpEvent;
import app.recording.event.ReleaseEvent;
import app.recording.event.ScoreEvent;

import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.ThreadUtils;

import app.flutter.channel.BinaryMessenger;
import app.flutter.channel.MethodCall;
import app.flutter.channel.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class AudioPlayChannel implements MethodChannel.MethodCallHandler {

    /**
     * Created by InstanceFactory on the first getValue(). Kotlin's lazy(...) without a mode
     * synchronizes that first access, so concurrent callers get a single instance.
     */
    public static final Lazy<AudioPlayChannel> instanceLazy;
    /**
     * Stays null until setupChannel runs on this instance; while it is null, dispatchMethod sends
     * nothing.
     */
    public MethodChannel channel;
    public ConcurrentHashMap<String, MethodChannel.Result> pendingResults = new ConcurrentHashMap<>();
    public static final AudioPlayChannel.Companion Companion = new AudioPlayChannel.Companion(null);

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String tag = "xx_flutter";
        MethodChannel.Result callResult = result;
        StringBuilder builder = (new StringBuilder()).append("AudioPlayChannelManager--onMethodCall: call method = ").append(call.method).append(" call arguments ").append(call.arguments).append(", result = ");
        String message = builder.append(callResult).toString();
        Log.d(tag, message);
        // Arguments that are not a HashMap are treated as absent, so every case below falls back
        // to its defaults.
        Map data = call.arguments instanceof HashMap ? (HashMap) call.arguments : null;
        String str = call.method;
        // A null method name skips the switch, which would throw on null, and the call still gets
        // success(null).
        if  (str != null) {
            switch (str) {
                case "play" : {
                    // Only Integer values are read; a missing key or a value of another type
                    // counts as absent. With startTime 5000 and no endTime, start and end are both
                    // 5000.
                    Object obj = data != null ? (Object) data.get("startTime") : null;
                    Integer val = (Integer) ((obj instanceof Integer) ? obj : null);
                    int start = (val != null ? val : 0);
                    obj = data != null ? (Object) data.get("endTime") : null;
                    val = (Integer) ((obj instanceof Integer) ? obj : null);
                    int end = (val != null ? val : start);
                    EventBus.getDefault().post(new IntPairEvent(start, end));
                    break;
                }
                case "stop" :
                    EventBus.getDefault().post(new ReleaseEvent());
                    break;
                case "pause" :
                    EventBus.getDefault().post(new NoOpEvent());
                    break;
                case "resume" :
                    EventBus.getDefault().post(new IdleEvent());
                    break;
                case "preparePlay" :
                    EventBus.getDefault().post(new ExitEvent());
                    break;
                // fastForward and seekBack post the same event type, with the time defaulting to
                // 0. The boolean is false for forward and true for back.
                case "fastForward" : {
                    Object timeObj = data != null ? (Object) data.get("time") : null;
                    Integer val = (Integer) ((timeObj instanceof Integer) ? timeObj : null);
                    int time = val != null ? val : 0;
                    EventBus.getDefault().post(new IntFlagEvent(time, false));
                    break;
                }
                case "seekBack" : {
                    Object timeObj = data != null ? data.get("time") : null;
                    Integer val = (Integer) ((timeObj instanceof Integer) ? timeObj : null);
                    int time = val != null ? val : 0;
                    EventBus.getDefault().post(new IntFlagEvent(time, true));
                    break;
                }
                case "seekToTime" : {
                    Object startObj = data != null ? (Object) data.get("startTime") : null;
                    Integer val = (startObj instanceof Integer ? (Integer) startObj : null);
                    int start = val != null ? val : 0;
                    Object endObj = data != null ? (Object) data.get("endTime") : null;
                    val = (endObj instanceof Integer ? (Integer) endObj : null);
                    // The end time stays null when it is not given.
                    EventBus.getDefault().post(new IntOptionalEvent(start, val));
                    break;
                }
                // A missing or non-Boolean noiseStatus posts false.
                case "noiseSwitch" : {
                    Object value = data != null ? (Object) data.get("noiseStatus") : null;
                    Boolean flag = (Boolean) ((value instanceof Boolean) ? value : null);
                    boolean value2 = flag != null ? flag : false;
                    EventBus.getDefault().post(new FlagEvent(value2));
                    break;
                }
                // Only a Double is taken as the speed. An absent key, or an Integer such as 2,
                // falls back to 1.0.
                case "setupSpeed" :{
                    Object value3 = data != null ? (Object) data.get("speed") : null;
                    Double doubleVal = (Double) ((value3 instanceof Double) ? value3 : null);
                    double valueSpeed = doubleVal != null ? doubleVal : 1.0D;
                    EventBus.getDefault().post(new ScoreEvent(valueSpeed));
                    break;
                }
                // Returns right after notImplemented so that the shared success(null) below is not
                // sent as a second reply.
                default :
                    result.notImplemented();
                    return;
            }
        }
        result.success(null);
    }

    /**
     * Stores the channel on this instance but registers the lazy singleton as the handler.
     * Incoming calls therefore always go to the shared instance, whichever instance this runs on.
     */
    public final void setupChannel(BinaryMessenger binaryMessenger) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "messenger");
        MethodChannel methodChannel = new MethodChannel(binaryMessenger,"_method_AudioPlayMethodChannel");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(Companion.getInstance());
    }


    public AudioPlayChannel() {
    }

    static {
        Lazy<AudioPlayChannel> lazy = LazyKt.lazy(InstanceFactory.INSTANCE);
        instanceLazy = lazy;
    }


    /**
     * Does not send directly; it hands dispatchMethod to ThreadUtils.runOnMainThread. The channel
     * field is therefore read when that task runs, not at call time.
     */
    public final void invokeFlutterMethod(String method, Map<String, ? extends Object> data) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(data, "data");
        ThreadUtils.runOnMainThread(() -> dispatchMethod(this, method, data));
    }

    /**
     * Static helper for the main-thread task. If the given instance has no channel yet, it sends
     * nothing and gives no error or result back.
     */
    public static final void dispatchMethod(AudioPlayChannel playChannel, String method, Map data) {
        Intrinsics.checkNotNullParameter(playChannel, "playChannel");
        Intrinsics.checkNotNullParameter(method, "$method");
        Intrinsics.checkNotNullParameter(data, "$data");
        MethodChannel methodChannel;
        if ((methodChannel = playChannel.channel) == null) {
            return;
        }
        methodChannel.invokeMethod(method, data);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the one lazily created instance; every call after the first returns the same
         * object.
         */
        public final AudioPlayChannel getInstance() {
            Lazy lazy = AudioPlayChannel.getInstanceLazy();
            return (AudioPlayChannel) lazy.getValue();
        }
    }
    /**
     * Initializer handed to lazy(...). Each invoke() builds a new AudioPlayChannel, but lazy calls
     * it at most once.
     */
    public static final class InstanceFactory extends Lambda<AudioPlayChannel> implements Function0<AudioPlayChannel> {
        public static final InstanceFactory INSTANCE;

        @Override
        public final AudioPlayChannel invoke() {
            return new AudioPlayChannel();
        }

        static {
            InstanceFactory factory;
            INSTANCE = factory = new InstanceFactory();
        }

        public InstanceFactory() {
            super(0);
        }
    }
    public static final Lazy<AudioPlayChannel> getInstanceLazy() {
        return instanceLazy;
    }

}
