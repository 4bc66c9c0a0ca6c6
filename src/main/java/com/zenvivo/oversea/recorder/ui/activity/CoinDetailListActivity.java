/*
 * Shows a paged list of coin detail groups with pull-to-refresh and load-more. initData wires the
 * adapter and the refresh listener, onResume starts a refresh every time the screen returns, and
 * the presenter answers each loadCoinDetails call through showGroups or showGroupEmpty. pageIndex
 * is the shared paging state: onRefresh resets it to 1, onLoadMore advances it, and every request
 * asks for 10 items.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.LoadListener;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.entity.BeanGroupData;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.contract2.CoinDetailActions;
import app.contract2.GroupView;

import presenter.CoinDetailListPresenter;

import app.adapter2.BeanDetailAdapter;

public final class CoinDetailListActivity extends BasePresenterActivity<CoinDetailActions> implements GroupView, LoadListener {

    public SwipeRefreshRecycleView swipeRefresh;
    public BeanDetailAdapter adapter;
    /**
     * The 1-based number of the page last requested from the presenter.
     */
    public int pageIndex = 1;
    public Map<Integer, View> viewCache5 = new LinkedHashMap<>();
    public View emptyView;
    public ImageView backButton;
    public FrameLayout titleBarContainer;

    public static final Companion Companion = new Companion();

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        StatusBarUtil.adapterTitleBar(this, titleBarContainer);
        if (swipeRefresh != null) {
            swipeRefresh.setListener(this);
        }
        adapter = new BeanDetailAdapter(this, new ArrayList<>());
        adapter.setLoadMoreEnabled(true);
        adapter.setHasMore(true);
        if (swipeRefresh != null) {
            swipeRefresh.setAdapter(adapter);
        }

        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.imvBack);
        swipeRefresh = findViewById(R.id.lvList);
        titleBarContainer = findViewById(R.id.titleBarContainer);
        // Inflated without a parent so it can later be added as the list footer, once every item
        // has loaded.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_coin_detail_list_empty, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin_detail_list;
    }

    @Override
    public void onRefresh() {
        // Ends any running indicator first. Then it resets paging, removes the end footer and
        // turns load-more back on before asking again for page 1.
        stopRefreshing();
        pageIndex = 1;
        adapter.removeFooterView(emptyView);
        adapter.setHasMore(true);
        getPresenter().loadCoinDetails(pageIndex, 10);
    }


    @Override
    public void onLoadMore() {
        // Pre-increment, so the number goes up before the request; the first load-more after a
        // refresh asks for page 2.
        getPresenter().loadCoinDetails(++pageIndex, 10);
    }


    public final void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.finishRefresh();
        }
        if (swipeRefresh != null) {
            swipeRefresh.finishLoadMore();
        }
    }

    @Override
    public void showGroups(List<BeanGroupData> coinGroupList, int total) {
        adapter.replaceData(coinGroupList);
        // Turns load-more off once the adapter holds at least total items. With total 25 and 10
        // per page, page 3 brings the count to 25, so hasMore turns off and the footer appears.
        // With total 8 on page 1, only hasMore turns off, because the footer is added only after
        // paging.
        if (adapter.getDataCount() >= total) {
            adapter.setHasMore(false);
            if (pageIndex > 1) {
                adapter.addFooterView(emptyView);
            }
        }
        stopRefreshing();
    }

    @Override
    public void showGroupEmpty() {
        // Only ends the indicators; items already in the adapter stay.
        stopRefreshing();
    }

    @Override
    public CoinDetailActions createPresenter() {
        return new CoinDetailListPresenter(this);
    }


    /**
     * Companion object for this [Activity]
     */

    public static final class Companion {
        public Companion() {
        }

    }
}
