/*
 * Encodes a String's UTF-8 bytes into a direct buffer of exactly that length, and decodes a
 * buffer's remaining bytes back into a String.
 */
package app.flutter.channel;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** {@link MessageCodec} for strings as UTF-8 bytes. */
public final class StringCodec implements MessageCodec<String> {
  private static final Charset UTF8 = StandardCharsets.UTF_8;
  public static final StringCodec INSTANCE = new StringCodec();

  private StringCodec() {
  }

  @Override
  public ByteBuffer encodeMessage(String message) {
    if (message == null) {
      return null;
    }
    // An empty string still yields a zero-length buffer rather than null.
    final byte[] bytes = message.getBytes(UTF8);
    final ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    return buffer;
  }

  @Override
  public String decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    final int length = message.remaining();
    final byte[] bytes;
    final int offset;
    // Heap buffers are read in place from arrayOffset plus position, leaving the position unmoved;
    // other buffers are copied out, which advances the position to the limit. A 10-byte heap
    // buffer at position 4 gives offset 4 and length 6.
    if (message.hasArray()) {
      bytes = message.array();
      offset = message.arrayOffset() + message.position();
    } else {
      bytes = new byte[length];
      message.get(bytes);
      offset = 0;
    }
    return new String(bytes, offset, length, UTF8);
  }
}
