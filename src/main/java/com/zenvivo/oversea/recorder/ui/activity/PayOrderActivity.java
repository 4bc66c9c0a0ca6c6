/*
 * Shows a paged, filterable list of orders in a pull-to-refresh RecyclerView, driven by the
 * presenter built in createPresenter. Every request calls loadOrders with the page field, a page
 * size of 10 and statusFilter, and the presenter answers through showOrders or showEmptyOrders.
 * Those switch between the list and the empty view, replace or append adapter rows, and stop the
 * refresh and load-more spinners. The page field is shared state: loadFirstPage and the filter
 * callback reset it to 1, onLoadMore raises it before asking, and showEmptyOrders lowers it again
 * when a later page comes back empty. initData depends on the views that initView found.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.OrderBean;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.account2.BasePopupWindow;
import app.account2.BaseRecyclerAdapter;

import app.adapter2.OrderAdapter;

import app.contract2.OrderListActions;
import app.contract2.OrderView;

import app.ui.popup.FilterPopup;

import kotlin.jvm.functions.Function1;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import presenter.OrderListPresenter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayOrderActivity
  extends BasePresenterActivity<OrderListActions>
  implements OrderView, OnLoadMoreListener, OnRefreshListener {
  public ImageView backButton;
  public ImageView filterButton;
  public SmartRefreshLayout refreshLayout;
  public RecyclerView recyclerView;
  public FrameLayout titleBar;
  public RelativeLayout emptyView;
  public OrderAdapter orderAdapter;
  public FilterPopup filterDialog;
  public Map<Integer, View> viewCache;
  /**
   * 1-based number of the page most recently requested; showOrders reads it to choose between
   * replacing and appending rows.
   */
  public int page = 1;
  /**
   * Status sent with every loadOrders call. With 2, the filter button shows its normal icon; with
   * any other value, including null, it shows the selected icon.
   */
  public Integer statusFilter = 2;

  public PayOrderActivity() {
    this.viewCache = new LinkedHashMap<>();
  }

  @Override
  public boolean shouldAdaptStatusBar() { return false; }

  @Override
  public int getLayoutId() { return R.layout.test_activity_orders; }

  @Override
  public OrderListActions createPresenter() {
    return new OrderListPresenter(this);
  }

  @Override
  public void initView() {
    this.backButton = (ImageView)findViewById(R.id.backButton);
    this.filterButton = (ImageView)findViewById(R.id.filterButton);
    this.refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
    this.recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
    this.titleBar = (FrameLayout)findViewById(R.id.titleBar);
    this.emptyView = (RelativeLayout)findViewById(R.id.emptyView);
  }

  @Override
  public void initData() {
    StatusBarUtil.adapterTitleBar(this, this.titleBar);
    setupRecyclerView();
    
    ImageView backButton = this.backButton;
    if (backButton != null) {
      backButton.setOnClickListener(v -> onBackClick(this, v));
    }
    
    ImageView filterButton = this.filterButton;
    if (filterButton != null) {
      filterButton.setOnClickListener(v -> onFilterClick(this, v));
    }
  }
  
  /**
   * The activity registers itself for both refresh and load-more, so those gestures reach
   * onRefresh and onLoadMore. The adapter starts with an empty list, so no rows appear until the
   * first showOrders.
   */
  public final void setupRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    RecyclerView recyclerView2 = this.recyclerView;
    if (recyclerView2 != null) {
      recyclerView2.setLayoutManager(layoutManager);
    }
    SmartRefreshLayout refreshLayout2 = this.refreshLayout;
    if (refreshLayout2 != null) {
      refreshLayout2.setOnRefreshListener(this);
    }
    SmartRefreshLayout refreshLayout3 = this.refreshLayout;
    if (refreshLayout3 != null) {
      refreshLayout3.setOnLoadMoreListener(this);
    }
    
    this.orderAdapter = new OrderAdapter(this, new ArrayList<>());
    RecyclerView recyclerView3 = this.recyclerView;
    if (recyclerView3 != null) {
      recyclerView3.setAdapter(this.orderAdapter);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Because this runs on every resume, the list is fetched again from page 1 whenever the screen
    // returns to the front, not only on first start.
    loadFirstPage();
  }
  
  /**
   * Re-enables load-more, which an earlier last page or empty result may have switched off, and
   * stops any running spinner. It then resets page to 1, so the reply replaces the rows instead of
   * appending them.
   */
  public final void loadFirstPage() {
    SmartRefreshLayout refreshLayout2 = this.refreshLayout;
    if (refreshLayout2 != null) {
      refreshLayout2.setEnableLoadMore(true);
    }
    SmartRefreshLayout refreshLayout3 = this.refreshLayout;
    if (refreshLayout3 != null) {
      refreshLayout3.finishLoadMore();
    }
    SmartRefreshLayout refreshLayout4 = this.refreshLayout;
    if (refreshLayout4 != null) {
      refreshLayout4.finishRefresh();
    }
    this.page = 1;
    getPresenter().loadOrders(this.page, 10, this.statusFilter);
  }

  // Pull-to-refresh: reloads the list from the first page.
  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    loadFirstPage();
  }
  
  // Load more: requests the next page.
  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    OrderListActions presenter = getPresenter();
    // The page number goes up before the request. If that page comes back empty, showEmptyOrders
    // takes it back down.
    int i = this.page + 1;
    this.page = i;
    presenter.loadOrders(i, 10, this.statusFilter);
  }

  @Override
  public void showOrders(List<OrderBean> orderList, int totalCount) {
    boolean isListEmpty = orderList == null || orderList.isEmpty();
    
    // An empty first page shows the empty view, hides the list, disables load-more and returns at
    // once. An empty later page leaves the adapter unchanged and falls through to the count check
    // below.
    if (isListEmpty) {
      if (this.page == 1) {
        RelativeLayout emptyView2 = this.emptyView;
        if (emptyView2 != null) emptyView2.setVisibility(View.VISIBLE); 
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) recyclerView2.setVisibility(View.GONE); 
        SmartRefreshLayout refreshLayout2 = this.refreshLayout;
        if (refreshLayout2 != null) refreshLayout2.setEnableLoadMore(false); 
        return;
      } 
    } else {
      RelativeLayout emptyView3 = this.emptyView;
      if (emptyView3 != null) emptyView3.setVisibility(View.GONE); 
      RecyclerView recyclerView3 = this.recyclerView;
      if (recyclerView3 != null) recyclerView3.setVisibility(View.VISIBLE); 
      if (this.page == 1) {
        OrderAdapter orderAdapter2 = this.orderAdapter;
        orderAdapter2.replaceOrders(orderList);
      } else {
        OrderAdapter orderAdapter2 = this.orderAdapter;
        orderAdapter2.appendOrders(orderList);
      } 
    } 
    BaseRecyclerAdapter baseRecyclerAdapter = this.orderAdapter;
    // Load-more is switched off once the adapter holds at least totalCount rows. For example, with
    // totalCount 23, pages of 10, 10 and 3 rows reach 23 after page 3, so no fourth request
    // follows.
    if (baseRecyclerAdapter.getItemCount() >= totalCount) {
      SmartRefreshLayout refreshLayout3 = this.refreshLayout;
      if (refreshLayout3 != null) refreshLayout3.setEnableLoadMore(false); 
    } 
    SmartRefreshLayout refreshLayout4 = this.refreshLayout;
    if (refreshLayout4 != null) refreshLayout4.finishLoadMore(); 
    SmartRefreshLayout refreshLayout5 = this.refreshLayout;
    if (refreshLayout5 != null) refreshLayout5.finishRefresh(); 
  }

  @Override
  public void showEmptyOrders() {
    // On a later page, page goes down by one so the next load-more asks for the same page number
    // again. For example, if page 3 is empty, page returns to 2 and the next onLoadMore requests 3
    // again.
    if (this.page == 1) {
      RelativeLayout emptyView2 = this.emptyView;
      if (emptyView2 != null) emptyView2.setVisibility(View.VISIBLE);  
      RecyclerView recyclerView2 = this.recyclerView;
      if (recyclerView2 != null) recyclerView2.setVisibility(View.GONE);  
      SmartRefreshLayout refreshLayout2 = this.refreshLayout;
      if (refreshLayout2 != null) refreshLayout2.setEnableLoadMore(false); 
    } else {
      this.page--;
    } 
    SmartRefreshLayout refreshLayout3 = this.refreshLayout;
    if (refreshLayout3 != null) refreshLayout3.finishRefresh(); 
    SmartRefreshLayout refreshLayout4 = this.refreshLayout;
    if (refreshLayout4 != null) refreshLayout4.finishLoadMore();
  }

  /**
   * Opens a FilterPopup anchored at the root view and preselected with the current filter. The
   * popup is kept in filterDialog so that onDestroy can dismiss it.
   */
  public final void showFilterDialog() {
    View rootView = findViewById(R.id.rootView);
    
    Integer currentFilter = this.statusFilter;
    // A Kotlin Function1 receives the chosen status; invoke forwards it and returns Unit.INSTANCE
    // as Kotlin expects.
    Function1 callback = new Function1() {
        public Object invoke(Object p1) { onFilterChanged((Integer)p1);
          return Unit.INSTANCE; }
        public final void onFilterChanged(Integer status) {
          // Resets the page and re-enables load-more, because a new filter starts a new list whose
          // first reply must replace the old rows.
          page = 1;
          SmartRefreshLayout refreshLayout2 = PayOrderActivity.this.refreshLayout;
          if (refreshLayout2 != null) {
            refreshLayout2.setEnableLoadMore(true);
          }
          statusFilter = status;
          // i is 1 when the new filter is null or anything other than 2, and that selects the
          // highlighted filter icon.
          int i = (statusFilter == null || statusFilter.intValue() != 2) ? 1 : 0;
          if (i != 0) {
            ImageView filterButton2 = filterButton;
            if (filterButton2 != null) {
              filterButton2.setImageResource(R.drawable.icon_history_filter_sel);
            }
          } else {
            ImageView filterButton3 = filterButton;
            if (filterButton3 != null) {
              filterButton3.setImageResource(R.drawable.icon_history_filter_nor);
            }
          } 
          // Requests page 1 directly rather than through loadFirstPage, so running spinners are
          // not stopped here; the reply's handlers stop them.
          getPresenter().loadOrders(page, 10, statusFilter);
        }
      };
    
    FilterPopup filterPopup = new FilterPopup(this, rootView, currentFilter, callback);
    this.filterDialog = filterPopup;
    filterPopup.show2();
  }

  @Override
  public void onDestroy() {
    // Closes a popup still open when the activity is destroyed.
    BasePopupWindow basePopupWindow = this.filterDialog;
    if (basePopupWindow != null) {
      basePopupWindow.dismiss();
    }
    super.onDestroy();
  }

  /**
   * Static helpers that take the activity explicitly; the click lambdas in initData call them.
   */
  public static final void onBackClick(PayOrderActivity activity, View it) {
    activity.finish();
  }

  public static final void onFilterClick(PayOrderActivity activity, View it) {
    activity.showFilterDialog();
  }
}
