/*
 * Fetches pages of exchangeable products and places exchange requests through StoreApi, reporting
 * to ExchangeView. The StoreApi comes from ProductStoreApiProvider through a lazy holder, so it is
 * created on the first getStoreApi call and reused after that. Both requests run on an IO thread
 * and are answered on the main thread. Listing failures go to showExchangeError and exchange
 * failures go to showExchangeFailed.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.ExchangeProductData;
import com.zenvivo.oversea.recorder.entity.PageData;
import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.contract2.ExchangeView;
import app.contract2.CoinShopActions;

public final class ProductListPresenter2 implements CoinShopActions {
    public final ExchangeView view;

    public ProductListPresenter2(ExchangeView mView) {
        this.view = mView;
        // The provider runs once, when getStoreApi first calls getValue.
        this.storeApiLazy = kotlin.LazyKt.lazy(ProductStoreApiProvider.INSTANCE);
    }

    public final kotlin.Lazy storeApiLazy;

    public final StoreApi getStoreApi() {
        return (StoreApi) this.storeApiLazy.getValue();
    }

    public final ExchangeView getView() {
        return view;
    }


    @Override
    public void getProductList(int page, int pageSize) {
        // Unlike exchangeProduct, the product list needs no user id.
        getStoreApi()
                .getProductList(page, pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<PageData<ProductData>>>() {

                    @Override
                    public void onNext(NetData<PageData<ProductData>> data) {
                        LogUtils.d("ProductListPresenter getProductList data=" + data);
                        if (data.status_code == 1) {
                            PageData<ProductData> pd = data.data;
                            // A status 1 answer with null page data is treated as an error. A null
                            // total is passed on as 0.
                            if (pd != null) {
                                view.showExchangeProducts(pd.getList(), pd.getTotal() != null ? pd.getTotal() : 0);
                            } else {
                                view.showExchangeError();
                            }
                        } else {
                            view.showExchangeError();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        view.showExchangeError();
                    }

                });
    }

    @Override
    public void exchangeProduct(int pdId, int quantity, int duration) {
        String userId = UserManager.Companion.getInstance().getUserId();
        // An empty user id ends the call with no request and no view callback, so the view gets
        // neither a result nor a failure.
        if (userId.length() == 0) {
            return;
        }
        // The user id, product id, quantity and duration are passed to the server unchanged.
        getStoreApi()
                .exchangeProduct(userId, pdId, quantity, duration)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<ExchangeProductData>>() {

                    @Override
                    public void onNext(NetData<ExchangeProductData> data) {
                        LogUtils.d("ProductListPresenter ExchangeProductData data=" + data);
                        // Only non-null data reaches showExchangeResult. A bad status, null data
                        // and a network error all call showExchangeFailed.
                        if (data.status_code == 1) {
                            ExchangeProductData ed = data.data;
                            if (ed != null) {
                                view.showExchangeResult(ed);
                            } else {
                                view.showExchangeFailed();
                            }
                        } else {
                            view.showExchangeFailed();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        view.showExchangeFailed();
                    }

                });
    }

}
