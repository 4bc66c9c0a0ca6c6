package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

/**
 * invoke() asks RM for a StoreApi on each call. ProductListPresenter2 uses the shared INSTANCE.
 */
public final class ProductStoreApiProvider extends kotlin.jvm.internal.Lambda<StoreApi> implements kotlin.jvm.functions.Function0<StoreApi> {
    public static final ProductStoreApiProvider INSTANCE = new ProductStoreApiProvider();

    public ProductStoreApiProvider() {
        super(0);
    }

    @Override
    public final StoreApi invoke() {
        return RM.getInstance().create(StoreApi.class);
    }
}
