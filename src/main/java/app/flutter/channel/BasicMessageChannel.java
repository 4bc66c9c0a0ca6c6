package app.flutter.channel;

import android.util.Log;

import app.flutter.channel.BinaryMessenger.BinaryMessageHandler;
import app.flutter.channel.BinaryMessenger.BinaryReply;

import java.nio.ByteBuffer;

/**
 * A named channel that sends and receives messages over a {@link BinaryMessenger},
 * encoding and decoding them with a {@link MessageCodec}.
 *
 * @param <T> the type of messages sent in the channel.
 */
public final class BasicMessageChannel<T> {
  public final BinaryMessenger messenger;
  public final String name;
  public final MessageCodec<T> codec;

  /**
   * Creates a new channel associated with the specified {@link BinaryMessenger} with the specified
   * name and {@link MessageCodec}.
   *
   * @param messenger a {@link BinaryMessenger}.
   * @param name a channel name String.
   * @param codec a {@link MessageCodec}.
   */
  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /**
   * Sends the specified message over this channel.
   *
   * @param message the message, possibly null.
   */
  public void send(T message) {
    send(message, null);
  }

  /**
   * Sends the specified message over this channel, retrieving a reply as an
   * asynchronous callback.
   *
   * @param message the message, possibly null.
   * @param callback a {@link Reply} callback invoked with the decoded reply. May be null.
   */
  public void send(T message, final Reply<T> callback) {
    // With a null callback, no ReplyAdapter is created and null goes to the messenger, so any
    // reply is never decoded.
    BinaryReply replyHandler = null;
    if (null != callback) {
      replyHandler = new ReplyAdapter(callback);
    }
    // A null message still goes through the codec. JsonMessageCodec, for one, encodes null as a
    // null buffer.
    ByteBuffer encodedMessage = codec.encodeMessage(message);
    messenger.sendWithReply(name, encodedMessage, replyHandler);
  }

  /**
   * Sets a handler callback for incoming messages over this channel.
   *
   * @param handler a {@link MessageHandler} implementing the handler callback interface, or null.
   */
  public void setMessageHandler(MessageHandler<T> handler) {
    // A null handler is forwarded as null for this channel name. Any other handler is wrapped so
    // incoming buffers are decoded before it sees them.
    BinaryMessageHandler binaryHandler = null;
    if (null != handler) {
      binaryHandler = new HandlerAdapter(handler);
    }
    messenger.setMessageHandler(name, binaryHandler);
  }

  /**
   * A handler of messages received over a {@link BasicMessageChannel}.
   */
  public interface MessageHandler<T> {
    /**
     * Handles the specified message.
     *
     * @param message the message, possibly null.
     * @param reply A {@link Reply} used for submitting a reply back to the message sender.
     */
    void onMessage(T message, Reply<T> reply);
  }

  /**
   * A handle for an asynchronous reply to a message dispatched over a {@link BasicMessageChannel}.
   */
  public interface Reply<T> {
    /**
     * Submit a reply for a message received from a {@link BasicMessageChannel}.
     *
     * @param reply The reply, possibly null.
     */
    void reply(T reply);
  }

  /** Decodes a binary reply and passes it on to a {@link Reply}. */
  public final class ReplyAdapter implements BinaryReply {
    public final Reply<T> callback;

    public ReplyAdapter(Reply<T> callback) {
      this.callback = callback;
    }

    @Override
    public void reply(ByteBuffer reply) {
      // RuntimeExceptions from decoding or from the callback are logged and swallowed here. The
      // messenger never sees them, and in that case the callback may never receive a value.
      try {
        callback.reply(codec.decodeMessage(reply));
      } catch (RuntimeException e) {
        Log.e(TAG + name, "Failed to handle message reply", e);
      }
    }
  }

  /**
   * Log tags are this prefix followed by the channel name.
   */
  private static String TAG = "BasicMessageChannel#";

  /** Decodes incoming binary messages and dispatches them to a {@link MessageHandler}. */
  public final class HandlerAdapter implements BinaryMessageHandler {
    public final MessageHandler<T> handler;

    public HandlerAdapter(MessageHandler<T> handler) {
      this.handler = handler;
    }

    @Override
    public void onMessage(ByteBuffer message, final BinaryReply reply) {
      // If decoding or the handler throws synchronously, the error is logged and the sender gets a
      // null reply, so it still gets an answer. Exceptions from a later asynchronous reply are not
      // caught here.
      try {
        T decoded = codec.decodeMessage(message);
        handler.onMessage(decoded, new Reply<T>() {
          @Override
          public void reply(T response) {
            // Responses are encoded with the same codec that decoded the request.
            reply.reply(codec.encodeMessage(response));
          }
        });
      } catch (RuntimeException e) {
        Log.e(TAG + name, "Failed to handle message", e);
        reply.reply(null);
      }
    }
  }
}
