package app.flutter.channel;

import java.nio.ByteBuffer;

/** Turns messages of type T into binary and back, for {@link BasicMessageChannel}. */
public interface MessageCodec<T> {
  /** The message as bytes, or null for a null message. */
  ByteBuffer encodeMessage(T message);

  /** The message of the bytes, or null for a null buffer. */
  T decodeMessage(ByteBuffer message);
}
