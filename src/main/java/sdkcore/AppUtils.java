/*
 * Reads the app's version name and obtains the process Application, either from a static cache or
 * through reflection on the framework's ActivityThread. getVersionName falls back to an empty
 * string, and getApplication returns null when reflection fails with one of its expected errors;
 * both log the failure. Any other exception from reflection is rethrown unchanged through
 * sneakyThrow.
 */
package sdkcore;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenvivo.android.b2c.privacy.plugin.sdk.PrivacyProxy;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.renratia.log.CbasLog;

public final class AppUtils {
  public static final AppUtils INSTANCE = new AppUtils();
  /**
   * Static cache filled by the first successful reflective lookup; it is public, so it can also be
   * assigned from outside.
   */
  public static Application application;

  public final String getVersionName(Context context) {
    if (context != null) {
      try {
        String versionName = PrivacyProxy.getPackageInfo(
            context.getPackageManager(), context.getPackageName(), 0).versionName;
        Intrinsics.checkExpressionValueIsNotNull(versionName, "packageInfo.versionName");
        return versionName;
      } catch (PackageManager.NameNotFoundException e) {
        CbasLog.error("获取版本号失败", e);
      }
    }
    // Reached when context is null or the package lookup threw, so callers get "" rather than
    // null.
    return "";
  }

  @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
  public final Application getApplication() {
    try {
      Application cached = application;
      if (cached != null) {
        return cached;
      }
      try {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        Intrinsics.checkExpressionValueIsNotNull(cls, "Class.forName(\"android.app.ActivityThread\")");
        Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
        Intrinsics.checkExpressionValueIsNotNull(declaredMethod, "activityThreadClass.getD…(\"currentActivityThread\")");
        declaredMethod.setAccessible(true);
        // currentActivityThread is static, hence the null receiver; the returned object is the
        // target for getApplication below.
        Object activityThread = declaredMethod.invoke(null);
        Method getApplicationMethod = cls.getDeclaredMethod("getApplication");
        Intrinsics.checkExpressionValueIsNotNull(getApplicationMethod, "activityThreadClass.getD…dMethod(\"getApplication\")");
        getApplicationMethod.setAccessible(true);
        //获取Application的实例
        application = (Application) getApplicationMethod.invoke(activityThread);
      } catch (Exception e) {
        // Only these four reflection failures are swallowed and logged, which leaves application
        // null; any other exception is rethrown and passes through the outer catch.
        if ((e instanceof ClassNotFoundException) || (e instanceof NoSuchMethodException) || (e instanceof IllegalAccessException) || (e instanceof InvocationTargetException)) {
          CbasLog.error("获取 Application 失败", e);
        } else {
          throw e;
        }
      }
      return application;
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  // 不声明受检异常，原样重新抛出
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so it never fails. T is inferred as an unchecked type at
    // the call site, so the compiler demands no throws clause. The return type only lets callers
    // write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
