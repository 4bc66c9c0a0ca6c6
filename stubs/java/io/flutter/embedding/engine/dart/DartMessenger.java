// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartMessenger (the engine's platform-message
// router; not served here). Platform handlers are kept per channel as in Flutter. In place of the Dart
// isolate, whoever plays the Dart side (a stand-in page, a test) delivers calls with
// handleMessageFromDart and may answer platform messages by registering a Dart-side handler; a
// platform message with no Dart-side handler gets a null reply, as in Flutter when Dart has none.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.flutter.channel.BinaryMessenger;

public class DartMessenger implements BinaryMessenger {
    private static final String TAG = "DartMessenger";

    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message) {
        sendWithReply(channel, message, null);
    }

    @Override
    public void sendWithReply(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler dart;
        synchronized (this) {
            dart = dartHandlers.get(channel);
        }
        deliver(dart, transport(message), callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (this) {
            if (handler == null) {
                platformHandlers.remove(channel);
            } else {
                platformHandlers.put(channel, handler);
            }
        }
    }

    /** The Dart side sends a message to the platform handler of the channel (on the main thread). */
    public void handleMessageFromDart(final String channel, final ByteBuffer message, final BinaryReply reply) {
        final BinaryMessageHandler handler;
        synchronized (this) {
            handler = platformHandlers.get(channel);
        }
        onMainThread(() -> deliver(handler, message, reply));
    }

    /** The Dart side listens on a channel for the platform's messages; null stops listening. */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        synchronized (this) {
            if (handler == null) {
                dartHandlers.remove(channel);
            } else {
                dartHandlers.put(channel, handler);
            }
        }
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply reply) {
        final boolean[] done = new boolean[1];
        final BinaryReply once = answer -> {
            if (done[0]) {
                throw new IllegalStateException("Reply already submitted");
            }
            done[0] = true;
            if (reply != null) {
                reply.reply(transport(answer));
            }
        };
        if (handler == null) {
            once.reply(null);
            return;
        }
        try {
            handler.onMessage(message, once);
        } catch (Exception | Error e) {
            Log.e(TAG, "Uncaught exception in binary message listener", e);
            if (!done[0]) {
                once.reply(null);
            }
        }
    }

    /**
     * What the engine carries across: Flutter's codecs leave the written bytes before the position;
     * a buffer still at position 0 is taken from position to limit. The receiver gets its own copy
     * at position 0.
     */
    private static ByteBuffer transport(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer source = message.duplicate();
        if (source.position() > 0) {
            source.flip();
        }
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        copy.flip();
        return copy;
    }

    private static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
