package app.flutter.channel;

import android.util.Log;

import app.flutter.channel.BinaryMessenger.BinaryMessageHandler;
import app.flutter.channel.BinaryMessenger.BinaryReply;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

/**
 * A named channel for method calls over a {@link BinaryMessenger}.
 *
 * <p>Method calls are encoded into binary before being sent, and binary results
 * received are decoded into Java objects, using a {@link MethodCodec}.</p>
 */
public class MethodChannel {
  private static final String TAG = "MethodChannel#";

  public final BinaryMessenger messenger;
  public final String name;
  public final MethodCodec codec;

  /**
   * Creates a {@link MethodChannel} with the specified name.
   *
   * @param messenger the {@link BinaryMessenger} to send messages and calls on.
   * @param name the name of the channel.
   */
  public MethodChannel(BinaryMessenger messenger, String name) {
    // Uses StandardMethodCodec when no codec is given.
    this(messenger, name, StandardMethodCodec.INSTANCE);
  }

  /**
   * Creates a {@link MethodChannel} with the specified name and codec.
   *
   * @param messenger the {@link BinaryMessenger} to send messages and calls on.
   * @param name the name of the channel.
   * @param codec the {@link MethodCodec} to use when encoding and decoding
   *     messages and calls.
   */
  public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /**
   * Invokes a method on this channel, optionally passing arguments, and ignoring any reply.
   *
   * @param method the name string of the method.
   * @param arguments the arguments for the invocation, possibly null.
   */
  public void invokeMethod(String method, Object arguments) {
    invokeMethod(method, arguments, null);
  }

  /**
   * Invokes a method on this channel, optionally passing arguments, and
   * receiving the result in a callback.
   *
   * <p>Any uncaught runtime exception thrown by the result callbacks will be caught and
   * logged. A null reply is reported through {@link Result#notImplemented}, and a
   * {@link FlutterException} while decoding through {@link Result#error}.</p>
   *
   * @param method the name string of the method.
   * @param arguments the arguments for the invocation, possibly null.
   * @param callback a {@link Result} callback for the invocation result, or null.
   */
  public void invokeMethod(String method, Object arguments, Result callback) {
    // Without a callback, no ResultAdapter is created, so the reply is never decoded or delivered.
    messenger.sendWithReply(
        name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : new ResultAdapter(callback));
  }

  /**
   * Registers a callback to be invoked for method calls received on this channel.
   *
   * @param handler a {@link MethodCallHandler}, or null to deregister.
   */
  public void setMethodCallHandler(MethodCallHandler handler) {
    // A null handler passes null to the messenger for this channel name. Otherwise incoming
    // buffers are decoded into MethodCall objects before reaching the handler.
    messenger.setMessageHandler(name, handler == null ? null : new IncomingCallHandler(handler));
  }

  /**
   * A callback interface for handling incoming method calls on a {@link MethodChannel}.
   *
   * <p>Any uncaught runtime exception thrown in {@link #onMethodCall} is
   * logged and replied as an error envelope carrying its message and stack trace.</p>
   */
  public interface MethodCallHandler {
    /**
     * Handles the specified method call.
     *
     * @param call A {@link MethodCall}.
     * @param result A {@link Result} used for submitting the result of the call.
     */
    void onMethodCall(MethodCall call, Result result);
  }

  /**
   * A callback to be invoked with the result of a method call.
   */
  public interface Result {
    /**
     * Handles a successful result.
     *
     * @param result The result, possibly null.
     */
    void success(Object result);

    /**
     * Handles an error result.
     *
     * @param errorCode an error code String, possibly null.
     * @param errorMessage a human-readable error message String, possibly null.
     * @param errorDetails error details, possibly null.
     */
    void error(String errorCode, String errorMessage, Object errorDetails);

    /** Handles a call to an unimplemented method. */
    void notImplemented();
  }

  /** Decodes a binary reply and passes it on to a {@link Result}. */
  public final class ResultAdapter implements BinaryReply {
    public final Result result;

    public ResultAdapter(Result result) {
      this.result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void reply(ByteBuffer reply) {
      // A null reply means no handler answered, and it is reported as notImplemented. The outer
      // catch logs RuntimeExceptions thrown by the Result methods, so they never reach the
      // messenger.
      try {
        if (reply == null) {
          result.notImplemented();
        } else {
          // The inner try turns a FlutterException from decodeEnvelope into error with its code,
          // message and details. An exception thrown by error itself falls to the outer catch and
          // is only logged.
          try {
            result.success(codec.decodeEnvelope(reply));
          } catch (FlutterException e) {
            result.error(e.code, e.getMessage(), e.details);
          }
        }
      } catch (RuntimeException e) {
        Log.e(TAG + name, "Failed to handle method call result", e);
      }
    }
  }

  /**
   * An implementation of {@link BinaryMessageHandler} that
   * translates incoming binary messages to dispatch to a {@link MethodCallHandler}.
   */
  public final class IncomingCallHandler implements BinaryMessageHandler {
    public final MethodCallHandler handler;

    public IncomingCallHandler(MethodCallHandler handler) {
      this.handler = handler;
    }

    @Override
    public void onMessage(ByteBuffer message, final BinaryReply reply) throws IOException {
      // Decoding happens outside the try. A call that fails to decode throws out of onMessage
      // instead of getting an error envelope.
      final MethodCall call = codec.decodeMethodCall(message);
      try {
        handler.onMethodCall(
            call,
            new Result() {
              @Override
              public void success(Object result) {
                reply.reply(codec.encodeSuccessEnvelope(result));
              }

              @Override
              public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
              }

              // A null reply is the signal that ResultAdapter on the calling side turns back into
              // notImplemented.
              @Override
              public void notImplemented() {
                reply.reply(null);
              }
            });
      } catch (RuntimeException e) {
        // A handler RuntimeException becomes an error envelope with code "error", the exception
        // message, null details and the stack trace text. Exceptions thrown later from an
        // asynchronous Result are not caught here.
        Log.e(TAG + name, "Failed to handle method call", e);
        reply.reply(
            codec.encodeErrorEnvelopeWithStacktrace(
                "error", e.getMessage(), null, stackTraceToString(e)));
      }
    }

    /**
     * Captures the full printStackTrace output, including any causes, as a string.
     */
    public final String stackTraceToString(Exception exception) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      exception.printStackTrace(pw);
      return sw.toString();
    }
  }
}
