package app.flutter.channel;

import java.util.Map;

import org.json.JSONObject;

/** A method call: the method's name and its arguments, as carried by a {@link MethodChannel}. */
public final class MethodCall {
  /** The name of the called method. */
  public final String method;

  /** The arguments of the call: null, a value the codec handles, or a map/JSONObject of named ones. */
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    if (method == null) {
      throw new IllegalArgumentException("Method name must not be null");
    }
    this.method = method;
    this.arguments = arguments;
  }

  /** The arguments, cast to the type the caller expects. */
  @SuppressWarnings("unchecked")
  public <T> T arguments() {
    return (T) arguments;
  }

  /** The named argument {@code key}; null when absent or when the arguments are null. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    if (arguments == null) {
      return null;
    } else if (arguments instanceof Map) {
      return (T) ((Map<?, ?>) arguments).get(key);
    } else if (arguments instanceof JSONObject) {
      return (T) ((JSONObject) arguments).opt(key);
    }
    throw new ClassCastException();
  }
}
