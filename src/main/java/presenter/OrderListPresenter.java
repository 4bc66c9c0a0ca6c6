/*
 * Loads the current user's order list a page at a time from StoreApi and hands it to OrderView.
 * The StoreApi is created lazily through OrderStoreApiProvider on the first getStoreApi call and
 * reused after that. Every failure path ends in showEmptyOrders, so the view gets either orders
 * with a total or the empty state.
 */
package presenter;

import com.zenvivo.oversea.recorder.OrderBean;
import com.zenvivo.oversea.recorder.entity.PageData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.contract2.OrderListActions;
import app.contract2.OrderView;

public final class OrderListPresenter implements OrderListActions {
    public final OrderView view;

    public OrderListPresenter(OrderView mView) {
        this.view = mView;
        // The lazy holder calls the provider once, on the first getValue, and caches the StoreApi
        // it returns.
        this.storeApiLazy = kotlin.LazyKt.lazy(OrderStoreApiProvider.INSTANCE);
    }

    public final kotlin.Lazy storeApiLazy;

    public final StoreApi getStoreApi() {
        return (StoreApi) this.storeApiLazy.getValue();
    }

    public final OrderView getView() {
        return view;
    }

    @Override
    public void loadOrders(int page, int pageSize,Integer payStatus) {
        String userId = UserManager.Companion.getInstance().getUserId();
        // With an empty user id the request is skipped and the empty state is shown at once.
        if(userId.length() == 0){
            view.showEmptyOrders();
            return;
        }
        getStoreApi()
                .getOrderList(userId,page, pageSize,payStatus)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<PageData<OrderBean>>>() {

                    @Override
                    public void onNext(NetData<PageData<OrderBean>> data) {
                        LogUtils.d("OrderListPresenter getProductList getOrderList=" + data);
                        if (data.status_code == 1) {
                            PageData<OrderBean> ob = data.data;
                            if (ob != null) {
                                // A null total is reported as 0, so the list is still shown, with
                                // a count of zero.
                                view.showOrders(ob.getList(), ob.getTotal() != null ? ob.getTotal() : 0);
                            } else {
                                //请求完成，但数据为空，显示空订单
                                view.showEmptyOrders();
                            }
                        } else {
                            // A non-1 status is treated the same as a network error.
                            view.showEmptyOrders();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        view.showEmptyOrders();
                    }

                });
    }

}
