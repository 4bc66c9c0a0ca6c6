/*
 * Supplies the LoginApi used by EmailCheckPresenter's lazy holder: the shared INSTANCE, when
 * invoked with no arguments, builds the interface through RM.getInstance().create, and Lazy
 * invokes it at most once per holder.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LoginApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmailCheckServiceFactory extends Lambda<LoginApi> implements Function0<LoginApi> {

    public static final EmailCheckServiceFactory INSTANCE = new EmailCheckServiceFactory();

    public EmailCheckServiceFactory() {
        super(0);
    }

    @Override
    public final LoginApi invoke() {
        return RM.getInstance().create(LoginApi.class);
    }
}
