/*
 * Shows a paged list of products that can be exchanged for coins, and runs the exchange for a
 * chosen product. Page 1 of 10 items is requested on every resume and visible hint, and later
 * pages on load-more. showExchangeProducts replaces the adapter's items for page 1 and appends
 * them for later pages. Tapping an item opens a purchase dialog holding the current coin count;
 * its confirm callback, ExchangeConfirmCallback, sends the exchange through the presenter, and
 * showExchangeResult or showExchangeFailed close that dialog. The coin count comes from the
 * coin_num argument and later from setCoinNum.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.ExchangeProductData;
import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter2.TimeCardAdapter2;
import app.account2.BaseRecyclerAdapter;
import app.contract2.ExchangeView;
import app.contract2.CoinShopActions;
import app.dialog.PurchaseDialog;
import app.dialog.TimeCardDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.base.BaseMvpFragment;

import presenter.ProductListPresenter2;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 概述：商品兑换页
 */
public final class ProductListFragment extends BaseMvpFragment<CoinShopActions> implements ExchangeView, OnLoadMoreListener {

    /**
     * Shared builder that creates fragments with the coin_num argument set, which initViews reads
     * back.
     */
    public static final ProductListFragment.Factory factory = new ProductListFragment.Factory((DefaultConstructorMarker) null);

    private RecyclerView productList;

    private SmartRefreshLayout refreshLayout;

    private TimeCardAdapter2 productAdapter;

    private PurchaseDialog exchangeDialog;

    /**
     * Coin count handed to each new purchase dialog. initViews resets it from the arguments, so a
     * setCoinNum made before initViews is overwritten.
     */
    private int coinNum;

    /**
     * 1-based page number of the latest request. loadFirstPage resets it to 1, onLoadMore raises
     * it before asking, and showExchangeProducts uses it to choose between replace and append.
     */
    private int pageIndex = 1;

    /**
     * Result dialog of the latest exchange, kept so onDestroy can dismiss it.
     */
    private TimeCardDialog resultDialog;

    /**
     * Optional hook run whenever the result dialog is dismissed; when it is null nothing runs.
     */
    public Function0<Unit> dismissCallback;

    private Map<Integer, View> viewCache;

    public ProductListFragment() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Gives the exchange confirm callback access to the presenter.
     */
    public static final CoinShopActions presenterOf(ProductListFragment fragment) {
        return fragment.getPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_list;
    }

    @Override
    public CoinShopActions createPresenter() {
        return new ProductListPresenter2(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is absent.
            this.coinNum = arguments.getInt("coin_num");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = this.productList;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }

        SmartRefreshLayout refresh = this.refreshLayout;
        if (refresh != null) {
            // Pull-to-refresh stays off; the list reloads from page 1 on resume and on becoming
            // visible instead.
            refresh.setEnableRefresh(false);
        }

        refresh = this.refreshLayout;
        if (refresh != null) {
            refresh.setOnLoadMoreListener(this);
        }

        // With no context no adapter is built, and the adapter check below then throws if the list
        // view exists.
        Context context = this.getContext();
        if (context != null) {
            Context fragmentContext = context;

            // Item click handler: opens the purchase dialog for the tapped product with the
            // context captured here; an argument that is not ProductData fails the cast.
            class ExchangeClick extends Lambda implements Function2 {
                ExchangeClick() {
                    super(2);
                }

                @Override
                public Object invoke(Object product, Object position) {
                    onClick((ProductData) product, ((Number) position).intValue());
                    return Unit.INSTANCE;
                }

                public final void onClick(ProductData data, int position) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    LogUtils.d("exchange good=" + data);
                    Context clickContext = fragmentContext;
                    Intrinsics.checkNotNullExpressionValue(clickContext, "this");
                    ProductListFragment.this.showExchangeDialog(clickContext, data);
                }
            }

            // The list starts empty; products arrive through showExchangeProducts.
            this.productAdapter = new TimeCardAdapter2(fragmentContext, false, new ArrayList<>(), new ExchangeClick());
        }

        recyclerView = this.productList;
        if (recyclerView != null) {
            TimeCardAdapter2 adapter = this.productAdapter;
            if (adapter == null) {
                // This throws, so the null assignment below never takes effect.
                Intrinsics.throwUninitializedPropertyAccessException("mProductListAdapter");
                adapter = null;
            }

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Re-enables load-more, which a completed list turns off, stops any load-more spinner, then
     * asks for page 1 of 10 items.
     */
    public final void loadFirstPage() {
        SmartRefreshLayout refresh = this.refreshLayout;
        if (refresh != null) {
            refresh.setEnableLoadMore(true);
        }

        refresh = this.refreshLayout;
        if (refresh != null) {
            refresh.finishLoadMore();
        }

        this.pageIndex = 1;
        this.getPresenter().getProductList(this.pageIndex, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is requested again on every resume, resetting the paging state.
        this.loadFirstPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisibleToUser() && isVisibleToUser) {
            this.loadFirstPage();
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // Raised before the request, so showExchangeProducts treats the reply to this call as a
        // later page and appends it.
        ++this.pageIndex;
        this.getPresenter().getProductList(this.pageIndex, 10);
    }

    public final void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * Dismisses any open purchase dialog so only one is shown, then opens a new one. The coin
     * count is passed as its value at this moment.
     */
    public final void showExchangeDialog(Context context, ProductData data) {
        Dialog dialog = this.exchangeDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        (this.exchangeDialog = new PurchaseDialog(context, this.coinNum, data, new ExchangeConfirmCallback(data, this))).show();
    }

    @Override
    public void showExchangeFailed() {
        // A failed exchange closes the purchase dialog before the toast is shown.
        Dialog dialog = this.exchangeDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        String message = this.getString(R.string.speech_text_exchange_failed);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.speech_text_exchange_failed)");
        this.showToast(message);
    }

    @Override
    public void showExchangeProducts(List<ProductData> exchangeGoods, int total) {
        // A null or empty reply leaves the list and the load-more setting unchanged; only the
        // spinner is stopped below.
        if (exchangeGoods != null && !exchangeGoods.isEmpty()) {

            // Page 1 replaces what the adapter holds, so the reload on each resume does not
            // duplicate items; later pages are appended.
            if (this.pageIndex == 1) {
                TimeCardAdapter2 adapter = this.productAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mProductListAdapter");
                    adapter = null;
                }

                adapter.replaceProducts(exchangeGoods);
            } else {
                TimeCardAdapter2 adapter = this.productAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mProductListAdapter");
                    adapter = null;
                }

                adapter.appendProducts(exchangeGoods);
            }

            BaseRecyclerAdapter listAdapter = this.productAdapter;
            if (listAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mProductListAdapter");
                listAdapter = null;
            }

            // With total 25, pages of 10, 10 and 5 give 25 items. 25 >= 25, so setEnableLoadMore(false) is called,
            // the counterpart of loadFirstPage's setEnableLoadMore(true).
            if (listAdapter.getDataList().size() >= total) {
                SmartRefreshLayout refresh = this.refreshLayout;
                if (refresh != null) {
                    refresh.setEnableLoadMore(false);
                }
            }
        }

        // Runs for every reply, empty or not, so the load-more spinner always stops.
        SmartRefreshLayout refresh = this.refreshLayout;
        if (refresh != null) {
            refresh.finishLoadMore();
        }

    }

    @Override
    public void showExchangeResult(ExchangeProductData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The purchase dialog is closed before the result dialog opens.
        Dialog dialog = this.exchangeDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        Context context = this.getContext();
        if (context != null) {
            // A missing reward number, reward type or exchange amount is shown as 0.
            Integer signRewardNumber = data.getSignRewardNumber();
            Integer signRewardType = data.getSignRewardType();
            Integer exchangeAmount = data.getExchangeAmount();
            TimeCardDialog timeCardDialog = new TimeCardDialog(context,
                    signRewardNumber != null ? signRewardNumber.intValue() : 0,
                    signRewardType != null ? signRewardType.intValue() : 0,
                    exchangeAmount != null ? exchangeAmount.intValue() : 0, false, 16, (DefaultConstructorMarker) null);
            this.resultDialog = timeCardDialog;
            // dismissCallback is read when the dialog closes, not when it opens, so a hook set in
            // between still runs.
            timeCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Function0<Unit> callback = ProductListFragment.this.dismissCallback;
                    if (callback != null) {
                        callback.invoke();
                    }

                }
            });

            Dialog shownDialog = this.resultDialog;
            if (shownDialog != null) {
                shownDialog.show();
            }
        }

    }

    @Override
    public void showExchangeError() {
        // Only stops the load-more spinner; the list and the page number stay as they were.
        SmartRefreshLayout refresh = this.refreshLayout;
        if (refresh != null) {
            refresh.finishLoadMore();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither stays on screen once the fragment is destroyed.
        Dialog purchaseDialog = this.exchangeDialog;
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
        }

        Dialog timeCardDialog = this.resultDialog;
        if (timeCardDialog != null) {
            timeCardDialog.dismiss();
        }

    }

    @Override
    public String getPageName() {
        return "";
    }

    public static final class Factory {
        public Factory() {
        }

        /**
         * A null coin count is stored as 0.
         */
        public final ProductListFragment newInstance(Integer coinNum) {
            ProductListFragment fragment = new ProductListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("coin_num", coinNum != null ? coinNum.intValue() : 0);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // These lookups fill the fields that the other methods null-check; an id absent from the
        // layout leaves its field null.
        this.productList = (RecyclerView) view.findViewById(R.id.rcv_exchange_list);
        this.refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_refresh);
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
}
