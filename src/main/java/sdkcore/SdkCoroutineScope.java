package sdkcore;

import coroutine.DispatcherHolder;
import coroutine.Scope;
import coroutine.ScopeBuilder;
import coroutine.SupervisorBuilder;

import coroutinecontext.ContextElement;
import coroutinecontext.ExecutionContext;

import db.Intrinsics;

import kotlinx.coroutines.CoroutineExceptionHandler;

import sdklog.SdkLogger;

public final class SdkCoroutineScope {
  public static final SdkCoroutineScope INSTANCE = new SdkCoroutineScope();
  public static final Scope scope;

  public final Scope getScope() {
    return scope;
  }

  static {
    // 记录协程中未捕获异常的消息
    final class LoggingExceptionHandler extends ContextElement implements CoroutineExceptionHandler {
      public LoggingExceptionHandler(ExecutionContext.Key key) {
        super(key);
      }

      @Override
      public void handleException(ExecutionContext context, Throwable exception) {
        Intrinsics.f(context, "context");
        Intrinsics.f(exception, "exception");
        String message = exception.getMessage();
        if (message != null) {
          StringBuilder sb = new StringBuilder();
          sb.append("SdkCoroutineScope");
          sb.append(message);
          SdkLogger.error(sb.toString());
        }
      }
    }
    LoggingExceptionHandler handler = new LoggingExceptionHandler(CoroutineExceptionHandler.Key);
    scope = ScopeBuilder.scopeOf(DispatcherHolder.getDispatcher().plus(SupervisorBuilder.supervisorJob(null, 1, null)).plus(handler));
  }
}
