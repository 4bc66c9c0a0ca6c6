/*
 * Kotlin-style factory whose single shared instance builds the LoginApi service when
 * LoginPresenter's lazy value is first read.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoginServiceHolder extends Lambda<LoginApi>
  implements Function0<LoginApi>
{
  public static final LoginServiceHolder INSTANCE = new LoginServiceHolder();

  public LoginServiceHolder() {
    super(0);
  }

  @Override
  public final LoginApi invoke()
  {
    return RM.getInstance().create(LoginApi.class);
  }
}
