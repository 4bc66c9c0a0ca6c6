/*
 * Provides one process-wide CoroutineScope for SDK background work, running on the IO dispatcher
 * under a SupervisorJob with a logging exception handler. Because of the supervisor, a failing
 * child coroutine does not cancel its siblings or the scope; its uncaught exception goes to the
 * handler instead.
 */
package sdkcore;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.renratia.log.CbasLog;

public final class SdkCoroutineScope {
  public static final SdkCoroutineScope INSTANCE = new SdkCoroutineScope();
  public static final CoroutineScope scope;

  public final CoroutineScope getScope() {
    return scope;
  }

  static {
    // 记录协程中未捕获异常的消息
    final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
      /**
       * Registering under CoroutineExceptionHandler.Key is what lets the coroutine machinery find
       * this element in the context.
       */
      public LoggingExceptionHandler(CoroutineContext.Key key) {
        super(key);
      }

      @Override
      public void handleException(CoroutineContext context, Throwable exception) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        String message = exception.getMessage();
        // Exceptions with a null message are dropped without logging, and the tag is joined to the
        // message with no separator.
        if (message != null) {
          StringBuilder sb = new StringBuilder();
          sb.append("SdkCoroutineScope");
          sb.append(message);
          CbasLog.error(sb.toString());
        }
      }
    }
    LoggingExceptionHandler handler = new LoggingExceptionHandler(CoroutineExceptionHandler.Key);
    // SupervisorJob(null) has no parent, so no outer job can cancel this scope.
    scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)).plus(handler));
  }
}
