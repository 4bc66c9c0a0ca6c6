/*
 * Supplies the UserApi for TimeCardPresenter's lazy holder: the shared INSTANCE, invoked with no
 * arguments, returns RM.getInstance().create(UserApi.class), and Lazy calls it at most once per
 * holder.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UserServiceFactory extends Lambda<UserApi> implements Function0<UserApi> {

    public static final UserServiceFactory INSTANCE = new UserServiceFactory();

    public UserServiceFactory() {
        super(0);
    }

    @Override
    public final UserApi invoke() {
        return RM.getInstance().create(UserApi.class);
    }
}
