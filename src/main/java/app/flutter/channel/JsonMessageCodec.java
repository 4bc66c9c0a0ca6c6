/*
 * Converts Java values to and from JSON text in byte buffers, using StringCodec for the
 * text-to-bytes step. A null value or null buffer maps to null in both directions.
 */
package app.flutter.channel;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * {@link MessageCodec} for JSON messages.
 */
public final class JsonMessageCodec implements MessageCodec<Object> {
  public static final JsonMessageCodec INSTANCE = new JsonMessageCodec();

  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) {
      return null;
    }
    final Object wrapped = ValueNormalizer.normalize(message);
    // Strings are quoted with JSONObject.quote so they form valid JSON literals; other normalized
    // values use their toString form.
    if (wrapped instanceof String) {
      return StringCodec.INSTANCE.encodeMessage(JSONObject.quote((String) wrapped));
    } else {
      return StringCodec.INSTANCE.encodeMessage(wrapped.toString());
    }
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    try {
      final String encoded = StringCodec.INSTANCE.decodeMessage(message);
      final JSONTokener tokener = new JSONTokener(encoded);
      final Object decoded = tokener.nextValue();
      // Input left over after the first value, as in "1 2", is rejected rather than dropped.
      if (tokener.more()) throw new IllegalArgumentException("Invalid JSON");
      return decoded;
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid JSON", e);
    }
  }
}
