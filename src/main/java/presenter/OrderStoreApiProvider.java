package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

/**
 * a() asks RM for a StoreApi on each call. OrderListPresenter uses the shared INSTANCE.
 */
public final class OrderStoreApiProvider extends db.l_2<StoreApi> implements cb.a_2<StoreApi> {
    public static final OrderStoreApiProvider INSTANCE = new OrderStoreApiProvider();

    public OrderStoreApiProvider() {
        super(0);
    }

    @Override
    public final StoreApi a() {
        return RM.getInstance().create(StoreApi.class);
    }
}
