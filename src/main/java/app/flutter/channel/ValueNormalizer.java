package app.flutter.channel;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns plain Java values into what org.json writes: maps to JSONObject, collections and arrays to JSONArray. */
public final class ValueNormalizer {
  private ValueNormalizer() {
  }

  /**
   * The value as org.json holds it: null becomes {@link JSONObject#NULL}; JSON values, booleans,
   * numbers, characters and strings stay; maps (string keys), collections and arrays are converted
   * element by element; other java.* values become their string; anything else becomes null.
   */
  public static Object normalize(Object o) {
    if (o == null) {
      return JSONObject.NULL;
    }
    if (o instanceof JSONArray || o instanceof JSONObject || o.equals(JSONObject.NULL)) {
      return o;
    }
    try {
      if (o instanceof Collection) {
        JSONArray result = new JSONArray();
        for (Object e : (Collection<?>) o) {
          result.put(normalize(e));
        }
        return result;
      } else if (o.getClass().isArray()) {
        JSONArray result = new JSONArray();
        int length = Array.getLength(o);
        for (int i = 0; i < length; i++) {
          result.put(normalize(Array.get(o, i)));
        }
        return result;
      }
      if (o instanceof Map) {
        JSONObject result = new JSONObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
          result.put((String) entry.getKey(), normalize(entry.getValue()));
        }
        return result;
      }
      if (o instanceof Boolean || o instanceof Byte || o instanceof Character || o instanceof Double
          || o instanceof Float || o instanceof Integer || o instanceof Long || o instanceof Short
          || o instanceof String) {
        return o;
      }
      Package p = o.getClass().getPackage();
      if (p != null && p.getName().startsWith("java.")) {
        return o.toString();
      }
    } catch (Exception ignored) {
      // a value org.json refuses (non-string key, NaN) is dropped
    }
    return null;
  }
}
