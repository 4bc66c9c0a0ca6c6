/*
 * Supplies the InviteApi behind ShareGiftPresenter's lazy mInviteService. It is built on the first
 * getInviteService call and reused after that.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.InviteApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class InviteApiProvider extends Lambda<InviteApi> implements Function0<InviteApi> {
    public static final InviteApiProvider INSTANCE = new InviteApiProvider();

    public InviteApiProvider() {
        super(0);
    }

    @Override
    public final InviteApi invoke() {
        return RM.getInstance().create(InviteApi.class);
    }
}
