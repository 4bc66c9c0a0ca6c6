/*
 * Supplies the StoreApi behind CoinDetailListPresenter's lazy mStoreService. The lazy calls invoke
 * once, on first use, and keeps the result.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class CoinDetailStoreProvider extends Lambda<StoreApi> implements Function0<StoreApi> {

    public static final CoinDetailStoreProvider INSTANCE = new CoinDetailStoreProvider();

    public CoinDetailStoreProvider() {
        // Arity zero matches Function0, since invoke takes no arguments.
        super(0);
    }

    @Override
    public final StoreApi invoke() {
        return RM.getInstance().create(StoreApi.class);
    }
}
