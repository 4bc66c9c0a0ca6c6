/*
 * Shows a paged list of time cards for one request type, taken from the request_type argument and
 * sent with every presenter request. Page 1 of 10 cards is requested on every resume and on
 * pull-to-refresh, and later pages on load-more. showTimeCards adds each reply to the adapter,
 * shows an empty view in place of the list when page 1 has no cards, and turns load-more off once
 * the adapter holds total cards. showNoTimeCards only stops the spinners.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.TimeCardBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter2.TimeCardAdapter;
import app.contract2.TimeCardActions;
import app.contract2.TimeCardView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.base.BaseMvpFragment;

import presenter.TimeCardPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TimeCardListFragment extends BaseMvpFragment<TimeCardActions> implements TimeCardView, OnLoadMoreListener, OnRefreshListener {
    /**
     * Shared builder that sets the request_type argument; the static newInstance delegates to it.
     */
    public static final TimeCardListFragment.Factory factory = new TimeCardListFragment.Factory(null);

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout emptyView;
    private TimeCardAdapter timeCardAdapter;

    /**
     * 1-based page number of the latest request. showTimeCards compares it with 1 to decide
     * between clearing and appending, and whether to show the empty view.
     */
    private int pageIndex = 1;

    /**
     * Read from the arguments in initViews; it is 0 when the key is absent.
     */
    private int requestType;
    private Map<Integer, View> viewCache;

    public TimeCardListFragment() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    public static final TimeCardListFragment newInstance(int requestType) {
        return factory.newInstance(requestType);
    }

    @Override
    public TimeCardActions createPresenter() {
        return new TimeCardPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_card_list;
    }

    @Override
    public void initViews() {
        super.initViews();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.requestType = arguments.getInt("request_type");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }

        SmartRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            // Both pull-to-refresh and load-more report to this fragment, through onRefresh and
            // onLoadMore.
            refreshLayout.setOnRefreshListener(this);
        }

        refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setOnLoadMoreListener(this);
        }

        // With no context no adapter is created, and the first loadFirstPage, run from onResume,
        // then throws on the adapter check.
        Context context = this.getContext();
        if (context != null) {
            timeCardAdapter = new TimeCardAdapter(new ArrayList<>(), context);
            recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.setAdapter(timeCardAdapter);
            }

        }
    }

    public final void loadFirstPage() {
        TimeCardAdapter adapter = this.timeCardAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeCardListAdapter");
            adapter = null;
        }

        // Cleared before the page 1 request so an empty page 1 reply also leaves the adapter empty.
        // A non-empty page 1 reply clears the adapter again before adding its cards.
        adapter.clearCards();
        // Load-more is re-enabled because a finished or empty list turned it off. Both spinners
        // are stopped right away, before the reply arrives.
        SmartRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
        }

        refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }

        refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

        // Paging restarts at 1, with the same request type as every other request.
        this.pageIndex = 1;
        this.getPresenter().loadTimeCards(this.pageIndex, 10, requestType);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.loadFirstPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // Pull-to-refresh restarts from page 1, just as a resume does.
        this.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // Raised before the request, so showTimeCards treats the reply as a later page and appends
        // it.
        ++this.pageIndex;
        this.getPresenter().loadTimeCards(this.pageIndex, 10, requestType);
    }

    @Override
    public void showNoTimeCards() {
        // Leaves the list, the empty view and the page number unchanged; only the spinners stop.
        SmartRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();

        }
        refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showTimeCards(List<TimeCardBean.TimeCard> list, int total) {
        View view;
        // Only an empty page 1 shows the empty view; an empty later page falls through and keeps
        // the list shown.
        if (pageIndex == 1) {
            if ((list == null || list.isEmpty())) {
                view = this.emptyView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                view = this.recyclerView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                SmartRefreshLayout refreshLayout = this.refreshLayout;
                if (refreshLayout != null) {
                    // No more pages are asked for once page 1 is empty.
                    refreshLayout.setEnableLoadMore(false);
                }
                refreshLayout = this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                refreshLayout = this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // Returns before the adapter is touched, so the adapter that loadFirstPage cleared
                // stays empty.
                return;
            }

        }

        view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = this.recyclerView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        TimeCardAdapter adapter = this.timeCardAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeCardListAdapter");
            adapter = null;
        }

        if (pageIndex == 1) {
            adapter.clearCards();
        }
        adapter.addCards(list);
        TimeCardAdapter countAdapter = this.timeCardAdapter;
        if (countAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeCardListAdapter");
            countAdapter = null;
        }

        int itemCount = countAdapter.getItemCount();
        // With total 23, pages of 10, 10 and 3 give 23 items. 23 >= 23, so setEnableLoadMore(false) is called.
        if (itemCount >= total) {
            SmartRefreshLayout refreshLayout = this.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(false);
            }
        }
        // Both spinners stop on every path that reaches the adapter.
        SmartRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
        refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();

    }

    @Override
    public String getPageName() {
        return "";
    }

    public static final class Factory {
        public Factory() {
        }

        public final TimeCardListFragment newInstance(int requestType) {
            TimeCardListFragment fragment = new TimeCardListFragment();
            Bundle bundle = new Bundle();
            // The type is stored as an argument so that initViews can read it back.
            bundle.putInt("request_type", requestType);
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
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rcv_progress_list);
        this.refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_refresh);
        this.emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty_view);
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
}
