package playback;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.flutter.channel.BinaryMessenger;
import app.flutter.channel.FlutterException;
import app.flutter.channel.MethodCall;
import app.flutter.channel.StandardMethodCodec;
import io.flutter.embedding.engine.dart.DartMessenger;

/**
 * Test helper playing a Flutter page's Dart side over the engine's messenger: it sends method calls
 * encoded in the standard codec, as Dart would, reads the encoded answers, and records the calls
 * the platform makes on the channels it listens to.
 */
public final class DartPage {
    private final DartMessenger messenger;
    private final Map<String, List<MethodCall>> received = new HashMap<>();

    public DartPage(BinaryMessenger messenger) {
        this.messenger = (DartMessenger) messenger;
    }

    /** Listens on a channel, as a Dart MethodChannel with a handler does; every call is answered null. */
    public DartPage listen(String channel) {
        received.put(channel, new ArrayList<>());
        messenger.setDartHandler(channel, (message, reply) -> {
            received.get(channel).add(StandardMethodCodec.INSTANCE.decodeMethodCall(message));
            reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
        });
        return this;
    }

    /** The platform's calls on a listened channel so far, oldest first. */
    public List<MethodCall> received(String channel) {
        return received.get(channel);
    }

    /** The arguments of the last platform call of that method on the channel, or null if none came. */
    public Object lastArguments(String channel, String method) {
        List<MethodCall> calls = received.get(channel);
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).method.equals(method)) {
                return calls.get(i).arguments;
            }
        }
        return null;
    }

    /** Sends a call and runs the main looper; the answer may come now or later. */
    public Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        message.flip();
        messenger.handleMessageFromDart(channel, message, reply -> answer.bytes(reply));
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** What the platform answered to one call. */
    public static final class Answer {
        private boolean answered;
        private ByteBuffer reply;

        void bytes(ByteBuffer reply) {
            this.answered = true;
            this.reply = reply;
        }

        public boolean answered() {
            return answered;
        }

        /** The decoded result; throws if there is none yet, FlutterException for an error answer. */
        public Object result() {
            if (!answered) {
                throw new AssertionError("no answer yet");
            }
            if (reply == null) {
                throw new AssertionError("not implemented");
            }
            return StandardMethodCodec.INSTANCE.decodeEnvelope(reply.duplicate());
        }

        public FlutterException error() {
            try {
                result();
            } catch (FlutterException e) {
                return e;
            }
            throw new AssertionError("answered without an error");
        }
    }
}
