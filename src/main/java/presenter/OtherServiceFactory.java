package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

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
