/*
 * Supplies the StoreApi behind ShopPresenter's lazy storeService. It is created on the first
 * getStoreService call and reused after that.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ShopStoreProvider extends Lambda<StoreApi> implements Function0<StoreApi> {

    public static final ShopStoreProvider INSTANCE = new ShopStoreProvider();

    public ShopStoreProvider() {
        super(0);
    }

    @Override
    public final StoreApi invoke() {
        return RM.getInstance().create(StoreApi.class);
    }
}
