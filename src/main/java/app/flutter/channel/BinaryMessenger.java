package app.flutter.channel;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Sends and receives binary messages on named channels.
 *
 * <p>The message format is opaque to the channel.</p>
 */
public interface BinaryMessenger {
  /**
   * Sends a binary message on the given channel.
   *
   * @param channel the name of the channel.
   * @param message the message, possibly null, encoded as a {@link ByteBuffer}.
   */
  void send(String channel, ByteBuffer message);

  /**
   * Sends a binary message on the given channel, optionally expecting a response.
   *
   * @param channel the name of the channel.
   * @param message the message, possibly null, encoded as a {@link ByteBuffer}.
   * @param callback a {@link BinaryReply} callback invoked with the reply. May be null.
   */
  void sendWithReply(String channel, ByteBuffer message, BinaryReply callback);

  /**
   * Registers a handler for binary messages received on the given channel.
   *
   * @param channel the name of the channel.
   * @param handler the handler, possibly null.
   */
  void setMessageHandler(String channel, BinaryMessageHandler handler);

  /** A message reply callback. */
  interface BinaryReply {
    /**
     * Handles the specified reply.
     *
     * @param reply the reply, possibly null.
     */
    void reply(ByteBuffer reply);
  }

  /** A message handler which can be invoked with a message and reply callback */
  interface BinaryMessageHandler {
    /**
     * Handles the specified message.
     *
     * @param message the message, possibly null.
     * @param callback a {@link BinaryReply} callback for submitting a reply.
     */
    void onMessage(ByteBuffer message, BinaryReply callback) throws IOException;
  }
}
