package app.flutter.channel;

import java.nio.ByteBuffer;

/**
 * Turns method calls and their results (success or error envelopes) into binary and back, for
 * {@link MethodChannel}. Encoded buffers hold their bytes before the position (as written).
 */
public interface MethodCodec {
  ByteBuffer encodeMethodCall(MethodCall methodCall);

  MethodCall decodeMethodCall(ByteBuffer methodCall);

  ByteBuffer encodeSuccessEnvelope(Object result);

  ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

  ByteBuffer encodeErrorEnvelopeWithStacktrace(
      String errorCode, String errorMessage, Object errorDetails, String errorStacktrace);

  /** The result of a success envelope; an error envelope throws {@link FlutterException}. */
  Object decodeEnvelope(ByteBuffer envelope);
}
