/*
 * Zero-argument Kotlin function whose invoke returns RM.getInstance().create(StoreApi.class).
 * RewardsPresenter passes the shared INSTANCE to LazyKt.lazy, so the call runs only when the store
 * service is first needed.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class StoreServiceFactory extends Lambda<StoreApi> implements Function0<StoreApi> {
    public static final StoreServiceFactory INSTANCE = new StoreServiceFactory();

    public StoreServiceFactory() {
        super(0);
    }

    @Override
    public final StoreApi invoke() {
        return RM.getInstance().create(StoreApi.class);
    }
}
