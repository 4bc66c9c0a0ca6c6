package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * A Function0 whose invoke creates an OtherApi through RM.getInstance(). RewardsPresenter uses
 * INSTANCE for its other-service holder.
 */
public final class OtherServiceFactory extends Lambda<OtherApi> implements Function0<OtherApi> {
    public static final OtherServiceFactory INSTANCE = new OtherServiceFactory();

    public OtherServiceFactory() {
        super(0);
    }

    @Override
    public final OtherApi invoke() {
        return RM.getInstance().create(OtherApi.class);
    }
}
