/*
 * Serializes objects to JSON with one shared Gson built from default GsonBuilder settings. toJson
 * is synchronized on the singleton. When Gson throws JsonIOException, it reports the stack trace
 * to the optional processor as an ErrorParam, logs it, and returns null instead of throwing.
 */
package sdkcore;

import android.util.Log;

import app.renratia.processor.HxCbasProcessor;

import app.track.param.ErrorParam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import kotlin.jvm.internal.Intrinsics;

import app.renratia.log.CbasLog;

public final class GsonUtils {
  public static final GsonUtils INSTANCE = new GsonUtils();
  public static final Gson gson;

  static {
    Gson builtGson = new GsonBuilder().create();
    Intrinsics.checkExpressionValueIsNotNull(builtGson, "GsonBuilder().create()");
    gson = builtGson;
  }

  public final Gson getGson() {
    return gson;
  }

  /**
   * Callers must handle a null result; a null obj is rejected by the parameter check before
   * serialization.
   */
  public final synchronized String toJson(Object obj, HxCbasProcessor processor) {
    String str;
    Intrinsics.checkParameterIsNotNull(obj, "obj");
    try {
      str = gson.toJson(obj);
    } catch (JsonIOException e) {
      // When processor is null the failure is only logged.
      if (processor != null) {
        String stackTraceString = Log.getStackTraceString(e);
        Intrinsics.checkExpressionValueIsNotNull(stackTraceString, "Log.getStackTraceString(e)");
        processor.dispatch(new ErrorParam(stackTraceString, processor.getProcessId()));
      }
      StringBuilder sb = new StringBuilder();
      sb.append("Json serialization error: ");
      sb.append(Log.getStackTraceString(e));
      CbasLog.error(sb.toString());
      str = null;
    }
    return str;
  }
}
