/*
 * Fetches the current user's pay goods list and shows it on a ProductView. loadPayGoods runs the
 * request on an io scheduler and delivers the outcome on the main thread. There a non-empty list
 * goes to showProducts, and every failure path ends in showNoProducts. The store service is
 * created on first use.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;

import app.account2.UserManager;
import app.contract2.PayGoodsActions;
import app.contract2.ProductView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Collection;
import java.util.List;

public final class ProductListPresenter implements PayGoodsActions {

    public final ProductView view;
    /**
     * Filled by StoreApiFactory on the first getStoreService() call, so constructing the presenter
     * creates no service.
     */
    public final Lazy<StoreApi> storeServiceLazy;

    public final StoreApi getStoreService() {
        Object value = this.storeServiceLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mStoreService>(...)");
        return (StoreApi) value;
    }

    public final ProductView getView() {
        return this.view;
    }

    @Override
    public void loadPayGoods() {
        String userId = UserManager.Companion.getInstance().getUserId();
        // With an empty user id nothing is requested and the view is not told anything, so it
        // keeps whatever it showed before.
        if (userId.length() == 0) {
            return;
        }

       // subscribeOn moves the request off the caller's thread. observeOn brings onNext and
       // onError back to the main thread so the view can be updated.
       this.getStoreService().getPayGoodsList(userId,0).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<List<ProductData>>>() {
           @Override
           public void onNext(NetData<List<ProductData>> data) {
               Intrinsics.checkNotNullParameter(data, "data");
               // Status code 1 with a null or empty list, any other status code, and onError all
               // lead to showNoProducts.
               if (data.status_code == 1) {
                   Collection<ProductData> products = data.data;
                   if (products == null || products.isEmpty()) {
                       ProductListPresenter.this.getView().showNoProducts();
                   } else {
                       ProductListPresenter.this.getView().showProducts(data.data);
                   }
               } else {
                   ProductListPresenter.this.getView().showNoProducts();
               }
           }

           @Override
           public void onError(ErrorMsg msg) {
               Intrinsics.checkNotNullParameter(msg, "msg");
               ProductListPresenter.this.getView().showNoProducts();
           }
       });
    }

    public ProductListPresenter(ProductView mView) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        this.view = mView;
        this.storeServiceLazy = LazyKt.lazy(StoreApiFactory.INSTANCE);
    }

    /**
     * Lazy initializer that asks RM.getInstance() to create the StoreApi.
     */
    public static final class StoreApiFactory extends Lambda<StoreApi> implements Function0<StoreApi> {
        public static final ProductListPresenter.StoreApiFactory INSTANCE = new ProductListPresenter.StoreApiFactory();

        @Override
        public final StoreApi invoke() {
            return RM.getInstance().create(StoreApi.class);
        }

        public StoreApiFactory() {
            super(0);
        }
    }
}
