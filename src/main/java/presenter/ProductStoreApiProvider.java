package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

/**
 * a() asks RM for a StoreApi on each call. ProductListPresenter2 uses the shared INSTANCE.
 */
public final class ProductStoreApiProvider extends db.l_2<StoreApi> implements cb.a_2<StoreApi> {
    public static final ProductStoreApiProvider INSTANCE = new ProductStoreApiProvider();

    public ProductStoreApiProvider() {
        super(0);
    }

    @Override
    public final StoreApi a() {
        return RM.getInstance().create(StoreApi.class);
    }
}
