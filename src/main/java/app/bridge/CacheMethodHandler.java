/*
 * Serves a platform method channel through which the other side of the bridge reads and writes a
 * fixed set of cached settings. Calls arrive in onMethodCall, which takes a string key from a
 * HashMap argument and dispatches on it. Writes go to the shared KeyValueStore, often under a
 * different store key or in a converted form, and reads convert them back. setupChannel must run
 * first to register a handler, and it registers the lazily created singleton held in instance
 * rather than the object it is called on.
 */
package app.bridge;

import app.flutter.channel.BinaryMessenger;
import app.flutter.channel.MethodCall;
import app.flutter.channel.MethodChannel;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.storage.KeyValueStore;

import kotlin.Lazy;
import kotlin.LazyKt;

import audio.RecordStorage;

import app.account2.UserManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CacheMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Gives static-style access to the singleton through getInstance.
     */
    public static final CacheHandlerCompanion companion;
    /**
     * Created on the first getValue through CacheHandlerFactory; the default kotlin lazy is
     * synchronized, so concurrent first access still yields one handler.
     */
    public static final Lazy<CacheMethodHandler> instance;
    public MethodChannel channel;
    public ConcurrentHashMap<String, MethodChannel.Result> pendingResults;

    static {
        companion = new CacheHandlerCompanion(null);
        instance = LazyKt.lazy(CacheHandlerFactory.instance);
    }

    public CacheMethodHandler() {
        this.pendingResults = new ConcurrentHashMap<String, MethodChannel.Result>();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Stays null unless the arguments are a HashMap; with any other shape every lookup below
        // sees null, so the key becomes the empty string and matches no case.
        HashMap<String, Object> asMap = null;

        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");

        if (call.arguments instanceof HashMap) {
            asMap = (HashMap<String, Object>) call.arguments;
        }

        // Each branch compares the method name exactly, and a method matching neither branch falls
        // through without touching the result.
        if (Intrinsics.areEqual(call.method, "setCacheValueForKey")) {
            // A missing argument map, a missing key or a non-String key all end up as the empty
            // string.
            Object key = asMap != null ? asMap.get("key") : null;
            if (!(key instanceof String)) {
                key = null;
            }

            String realKey = (String) key;
            if (realKey == null) {
                realKey = "";
            }

            // The reply is sent before the key is examined or the value stored, so the caller gets
            // success for any key, including keys with no case below, and a later write failure is
            // not reported through it.
            result.success(null);

            // Each case switches on String.hashCode and then confirms with equals. A key that
            // collides but fails equals returns without writing anything.
            switch (realKey.hashCode()) {
                case -2558203: {
                    if (realKey.equals("networkEnvironment")) {
                        Object envRaw = asMap != null ? asMap.get("value") : null;
                        Integer env = null;

                        if (envRaw instanceof Integer) {
                            env = (Integer) envRaw;
                        }

                        // A missing or non-Integer value counts as 1, and only 1 is stored as
                        // true, so a value of 2 stores false; the getter maps true back to 1 and
                        // false to 2.
                        int value = env != null ? env.intValue() : 1;

                        KeyValueStore.getInstance()
                                .encode("environment_state", value == 1);
                    }
                    return;
                }

                case -1185239631: {
                    // The three guide flags are stored under their own key name, so setter and
                    // getter share that name directly; a missing or non-Boolean value stores
                    // false.
                    if (realKey.equals("key_audio_edit_with_keyboard_guide")) {
                        Object val = asMap != null ? asMap.get("value") : null;
                        Boolean b = null;
                        if (val instanceof Boolean) b = (Boolean) val;

                        boolean value = b != null ? b.booleanValue() : false;

                        KeyValueStore.getInstance().encode(realKey, value);
                    }
                    return;
                }

                case -1663837635: {
                    if (realKey.equals("audioPlaySpeed")) {
                        Object val = asMap != null ? asMap.get("value") : null;
                        Double d = null;
                        if (val instanceof Double) d = (Double) val;

                        // Only a Double is accepted, so an Integer such as 2 falls back to 1.0;
                        // the value is stored under the same name.
                        double speed = d != null ? d.doubleValue() : 1.0;

                        KeyValueStore.getInstance().encode("audioPlaySpeed", speed);
                    }
                    return;
                }

                case -1298923716: {
                    realKey.equals("uploadWithoutWifi");
                    return;
                }

                case -1131316960: {
                    if (realKey.equals("readLight")) {
                        Object val = asMap != null ? asMap.get("value") : null;
                        Double d = null;
                        if (val instanceof Double) d = (Double) val;

                        // Brightness arrives as a fraction and is stored on a 0 to 255 scale,
                        // truncated: 0.5 becomes (int) 127.5 = 127, which reads back as 127 /
                        // 255.0, about 0.498. A non-Double value stores 0.
                        double light = d != null ? d.doubleValue() : 0.0;

                        KeyValueStore.getInstance().encode("WENGAO_BRIGHTEN_SET", (int) (255 * light));
                    }
                    return;
                }

                case -1081448282: {
                    if (realKey.equals("readFontSize")) {
                        Object val = asMap != null ? asMap.get("value") : null;
                        Double d = null;
                        if (val instanceof Double) d = (Double) val;

                        double fontSize = d != null ? d.doubleValue() : 0.0;

                        // The size is truncated to an int, so 17.9 stores 17; a missing or
                        // non-Double value stores 0.
                        KeyValueStore.getInstance().encode("WENGAO_FONT_SIZE", (int) fontSize);
                    }
                    return;
                }

                case -168680137: {
                    if (realKey.equals("key_audio_detail_guide")) {
                        Object val = asMap != null ? asMap.get("value") : null;
                        Boolean b = null;
                        if (val instanceof Boolean) b = (Boolean) val;

                        boolean value = b != null ? b.booleanValue() : false;

                        KeyValueStore.getInstance().encode(realKey, value);
                    }
                    return;
                }

                case -110113829: {
                    if (realKey.equals("openModalFilter")) {
                        Object val = asMap != null ? asMap.get("value") : null;
                        Boolean b = null;
                        if (val instanceof Boolean) b = (Boolean) val;

                        // Unlike the other flags, a missing value defaults to true, which matches
                        // the getter's default.
                        boolean open = b != null ? b.booleanValue() : true;

                        KeyValueStore.getInstance().encode("OPEN_MODAL_FILTER", open);
                    }
                    return;
                }

                case -90227705: {
                    if (realKey.equals("key_audio_edit_without_keyboard_guide")) {
                        Object val = asMap != null ? asMap.get("value") : null;
                        Boolean b = null;
                        if (val instanceof Boolean) b = (Boolean) val;

                        boolean value = b != null ? b.booleanValue() : false;

                        KeyValueStore.getInstance().encode(realKey, value);
                    }
                    return;
                }
            }
            return;
        }

        if (Intrinsics.areEqual(call.method, "getCacheValueForKey")) {
            Object key = asMap != null ? asMap.get("key") : null;
            if (!(key instanceof String)) {
                key = null;
            }

            String realKey = (String) key;
            if (realKey == null) {
                realKey = "";
            }

            // Read cases cover the same keys as the write cases, convert stored values back, and
            // add keys that can only be read.
            switch (realKey.hashCode()) {
                case -2558203: {
                    if (realKey.equals("networkEnvironment")) {
                        // With nothing stored, the default comes from RecordStorage.isDebugMode(),
                        // so a debug build reports 1 and any other build reports 2.
                        boolean debug = KeyValueStore.getInstance()
                                .decodeBool("environment_state", RecordStorage.isDebugMode());
                        int env = debug ? 1 : 2;
                        result.success(env);
                    }
                    return;
                }

                case -1185239631: {
                    if (realKey.equals("key_audio_edit_with_keyboard_guide")) {
                        result.success(KeyValueStore.getInstance().decodeBool(realKey, false));
                    }
                    return;
                }

                case -1663837635: {
                    if (realKey.equals("audioPlaySpeed")) {
                        // Defaults to 1.0 when nothing is stored, the same fallback the setter
                        // uses.
                        result.success(KeyValueStore.getInstance().decodeDouble("audioPlaySpeed", 1.0));
                    }
                    return;
                }

                case -1298923716: {
                    realKey.equals("uploadWithoutWifi");
                    return;
                }

                case -1131316960: {
                    if (realKey.equals("readLight")) {
                        // -1 marks an unset brightness and yields full brightness 1.0; a stored
                        // value is read again and divided by 255.0, so 204 gives 0.8.
                        int light = KeyValueStore.getInstance().decodeInt("WENGAO_BRIGHTEN_SET", -1);

                        if (light == -1) {
                            result.success(1.0);
                        } else {
                            double value = KeyValueStore.getInstance().decodeInt("WENGAO_BRIGHTEN_SET") / 255.0;
                            result.success(value);
                        }
                    }
                    return;
                }

                case -1081448282: {
                    if (realKey.equals("readFontSize")) {
                        // Replies with an int even though the setter accepts only a Double; it
                        // defaults to 18 when unset.
                        result.success(KeyValueStore.getInstance().decodeInt("WENGAO_FONT_SIZE", 18));
                    }
                    return;
                }

                case -836030906: {
                    // userId and userName can only be read here, since the setter has no case for
                    // them.
                    if (realKey.equals("userId")) {
                        result.success(KeyValueStore.getInstance().decodeString("USER_ID", ""));
                    }
                    return;
                }

                case -266666762: {
                    if (realKey.equals("userName")) {
                        result.success(KeyValueStore.getInstance().decodeString("USER_NAME", ""));
                    }
                    return;
                }

                case -168680137: {
                    if (realKey.equals("key_audio_detail_guide")) {
                        result.success(KeyValueStore.getInstance().decodeBool(realKey, false));
                    }
                    return;
                }

                case -110113829: {
                    if (realKey.equals("openModalFilter")) {
                        result.success(KeyValueStore.getInstance().decodeBool("OPEN_MODAL_FILTER", true));
                    }
                    return;
                }

                case -90227705: {
                    if (realKey.equals("key_audio_edit_without_keyboard_guide")) {
                        result.success(KeyValueStore.getInstance().decodeBool(realKey, false));
                    }
                    return;
                }

                case 1129356815: {
                    if (realKey.equals("userCookie")) {
                        // The cookie comes from the account manager's token, not from
                        // KeyValueStore.
                        result.success(UserManager.Companion.getInstance().getToken());
                    }
                    return;
                }
            }
        }
    }

    /**
     * Creates the channel on the given messenger under a fixed name and keeps it in this object's
     * channel field, but installs the singleton as the handler. Calls therefore reach
     * companion.getInstance() even when this method runs on another instance, and calling it again
     * replaces the stored channel.
     */
    public final void setupChannel(BinaryMessenger messenger) {
        Intrinsics.checkNotNullParameter(messenger, "messenger");

        MethodChannel methodChannel = new MethodChannel(messenger, "_method_NativeCacheMethodChannel");
        channel = methodChannel;
        methodChannel.setMethodCallHandler(companion.getInstance());
    }

    public static final Lazy getInstanceLazy() { return instance; }

    public static final class CacheHandlerCompanion {
        public CacheHandlerCompanion() {
        }

        public CacheHandlerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Forces the lazy holder, so the handler is built on the first call.
         */
        public final CacheMethodHandler getInstance() {
            return (CacheMethodHandler) CacheMethodHandler.getInstanceLazy().getValue();
        }
    }
}
