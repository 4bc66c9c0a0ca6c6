package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

/**
 * invoke() asks RM for a StoreApi on each call. OrderListPresenter uses the shared INSTANCE.
 */
public final class OrderStoreApiProvider extends kotlin.jvm.internal.Lambda<StoreApi> implements kotlin.jvm.functions.Function0<StoreApi> {
    public static final OrderStoreApiProvider INSTANCE = new OrderStoreApiProvider();

    public OrderStoreApiProvider() {
        super(0);
    }

    @Override
    public final StoreApi invoke() {
        return RM.getInstance().create(StoreApi.class);
    }
}
