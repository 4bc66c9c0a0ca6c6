/*
 * Supplies the membership screen with the current user's profile and the list of goods for sale.
 * Both are fetched on the io scheduler and delivered on the main thread to a UserView. Goods go
 * through a lazily built StoreApi from UserGoodsStoreProvider, while user info creates a new
 * UserApi on every call. A failure of either request reaches the view as null.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.entity.User;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;

import app.account2.UserManager;
import app.contract2.MembershipActions;
import app.contract2.UserView;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <pre>
 * desc   :用户商品信息处理器
 *
 * </pre>
 */
public final class UserGoodsPresenter implements MembershipActions {

    /**
     * Built on the first getStoreService call and reused for every later goods request.
     */
    public final Lazy mStoreService = LazyKt.lazy(UserGoodsStoreProvider.INSTANCE);
    public final UserView mView;

    public UserGoodsPresenter(UserView mView) {
        this.mView = mView;
    }

    public final StoreApi getStoreService() {
        return (StoreApi) mStoreService.getValue();
    }

    /**
     * Fetches user info for the current user id. There is no empty-id check here, unlike
     * loadMembershipGoods, so the request is sent even when the id is empty.
     */
    @Override
    public void loadUserInfo() {
        String userId = UserManager.Companion.getInstance().getUserId();
        RM.getInstance().create(UserApi.class)
                .getUserInfo(userId, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<User>>() {
                    @Override
                    public void onNext(NetData<User> t) {
                        // Status 1 forwards t.data unchecked, so a success reply with no data also
                        // shows as null.
                        if (t.status_code == 1) {
                            getView().showUser(t.data);
                        } else {
                            getView().showUser(null);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        // The base NetObserver error handling runs before the view gets null.
                        // onNext does not call the base method.
                        super.onError(msg);
                        getView().showUser(null);
                    }
                });
    }

    @Override
    public void loadMembershipGoods() {
        String userId = UserManager.Companion.getInstance().getUserId();
        // An empty id returns without calling showUserProducts.
        if (userId.isEmpty()) {
            return;
        }
        getStoreService().getPayGoodsList(userId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<List<ProductData>>>() {
                    @Override
                    public void onNext(NetData<List<ProductData>> data) {
                        // Status 1 forwards data.data as is, even when it is null. Any other
                        // status, or an error, gives showUserProducts(null).
                        if (data.status_code == 1) {
                            getView().showUserProducts(data.data);
                        } else {
                            getView().showUserProducts(null);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        super.onError(msg);
                        getView().showUserProducts(null);
                    }
                });
    }

    public final UserView getView() {
        return mView;
    }
}
