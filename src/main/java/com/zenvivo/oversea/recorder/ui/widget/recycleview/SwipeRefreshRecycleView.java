/*
 * A SwipeRefreshLayout that hosts one SideSlipRecycleView with a LinearLayoutManager and adds
 * pull-to-refresh plus load-more at the end of the list. loadState holds one of three states
 * (normal, refreshing, loading) and changes only through updateLoadState, which first undoes the
 * indicators of the old state and then shows those of the new one. The refresh listener and the
 * ScrollListener move from normal into refreshing or loading and call the LoadListener. The caller
 * ends each state with finishRefresh or finishLoadMore. The ScrollListener is installed by
 * setAdapter, so load-more works only after an adapter is set.
 */
package com.zenvivo.oversea.recorder.ui.widget.recycleview;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.ScrollCallback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account2.UserManager;

import app.base.BaseRecyclerAdapter;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.LoadListener;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.Log;

import androidx.core.content.ContextCompat;

/**
 * 带有下拉刷新和上拉加载更多功能的RecycleView
 */
public class SwipeRefreshRecycleView extends SwipeRefreshLayout {
    /**
     * Values of loadState.
     */
    private static final int LOAD_STATE_NOMAL = 0;
    private static final int LOAD_STATE_REFRESHING = 1;
    private static final int LOAD_STATE_LOADING = 2;

    /**
     * Created in initView and added as this layout's content child, filling it.
     */
    public SideSlipRecycleView slideRecyclerView;
    /**
     * 是否需要分割线，外部处理
     */
    public boolean decorationEnabled = true;
    /**
     * Changed only through updateLoadState.
     */
    public int loadState = LOAD_STATE_NOMAL;
    /**
     * Adapter item count recorded the last time a load-more finished, used to detect a load that
     * added nothing or one item.
     */
    public int lastItemCount = 0;
    public ScrollCallback scrollCallback;
    public BaseRecyclerAdapter adapter;
    public LoadListener listener;
    /**
     * Kept so a later setAdapter can unregister it.
     */
    private ScrollListener scrollListener;

    public SwipeRefreshRecycleView(Context context) {
        super(context);
        initView();
    }

    public SwipeRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshRecycleView);
        // Styleable index 0 is read before initView because initView decides from this flag
        // whether to add the default divider; the one-argument constructor keeps the default true.
        decorationEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();
        initView();
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * 关闭侧滑
     */
    public void closeSlide() {
        slideRecyclerView.closeSlidingView();
    }

    /**
     * Runs from both constructors, so decorationEnabled must already hold its final value.
     */
    public final void initView() {
        //添加RecycleView
        slideRecyclerView = new SideSlipRecycleView(getContext());
        addView(slideRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
        //默认LinearLayoutManager
        slideRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //添加默认的分割线
        if (decorationEnabled) {
            slideRecyclerView.addItemDecoration(new app.dialog2.DividerItemDecoration(getContext(), 0));
        }
        //下拉刷新
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no user id the spinner is dropped and no listener is called.
                if (TextUtils.isEmpty(UserManager.Companion.getInstance().getUserId())) {
                    setRefreshing(false);
                    return;
                }
                // During load-more the spinner is hidden and control falls through to break, so a
                // pull is ignored; during a refresh nothing changes; in normal state a refresh
                // starts.
                switch (loadState) {
                    case LOAD_STATE_LOADING:
                        setRefreshing(false);
                    case LOAD_STATE_REFRESHING:
                        break;
                    case LOAD_STATE_NOMAL:
                    default:
                        // Without a listener nobody would ever call finishRefresh, so the spinner
                        // is hidden at once.
                        if (listener == null) {
                            setRefreshing(false);
                            return;
                        }
                        updateLoadState(LOAD_STATE_REFRESHING);
                        listener.onRefresh();
                        break;
                }
            }
        });
    }

    /**
     * Only a running load-more is ended; the call does nothing during a refresh or in normal
     * state.
     */
    public void finishLoadMore() {
        switch (loadState) {
            case LOAD_STATE_REFRESHING:
                break;
            case LOAD_STATE_LOADING:
                updateLoadState(LOAD_STATE_NOMAL);
                break;
            case LOAD_STATE_NOMAL:
            default:
                break;
        }
    }

    /**
     * Only a running refresh is ended; a load-more in progress is unaffected.
     */
    public void finishRefresh() {
        switch (loadState) {
            case LOAD_STATE_REFRESHING:
                updateLoadState(LOAD_STATE_NOMAL);
                break;
            case LOAD_STATE_LOADING:
                break;
            case LOAD_STATE_NOMAL:
            default:
                break;
        }
    }

    /**
     * 监听上拉加载更多
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Captured when setAdapter builds the listener; only a LinearLayoutManager enables the
         * load-more logic.
         */
        public RecyclerView.LayoutManager layoutManager;
        public BaseRecyclerAdapter adapter;

        public ScrollListener(RecyclerView slideRecyclerView, BaseRecyclerAdapter adapter) {
            this.layoutManager = slideRecyclerView.getLayoutManager();
            this.adapter = adapter;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (layoutManager instanceof LinearLayoutManager) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) layoutManager;
                    // An adapter position despite the name, -1 when no item is fully visible.
                    int lastVisibleCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    View lastVisibleChild =
                        linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition());
                    if (lastVisibleChild == null) {
                        return;
                    }
                    // View height minus bottom padding, the area item bottoms are measured
                    // against.
                    int visible = recyclerView.getBottom() - recyclerView.getPaddingBottom() - recyclerView.getTop();
                    switch (loadState) {
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_REFRESHING:
                            break;
                        case LOAD_STATE_NOMAL:
                            View lastChild = linearLayoutManager.findViewByPosition(lastVisibleCount);
                            if (lastChild == null) {
                                return;
                            }
                            // When the second-to-last item is the last fully visible one and space
                            // is left below it, the list scrolls back toward the top, capped by
                            // how far the first child sits above the top padding. Example: visible
                            // 1000, lastChild bottom 900, first child top -40 with no padding
                            // gives smoothScrollBy(0, -40).
                            if (lastVisibleCount == adapter.getItemCount() - 2) {
                                int offsetToParent = visible - lastChild.getBottom();
                                View firstChild = recyclerView.getChildAt(0);
                                if (firstChild == null) {
                                    return;
                                }
                                int childSpanToFirst = firstChild.getTop() - recyclerView.getPaddingTop();
                                if (offsetToParent > 0) {
                                    recyclerView.smoothScrollBy(0, -Math.min(offsetToParent,
                                        Math.abs(childSpanToFirst)));
                                }
                            } else if (lastVisibleCount == adapter.getItemCount() - 1) {
                                int firstVisibleCount = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                                if (firstVisibleCount == 0) {
                                    return;
                                }
                                if (listener == null) {
                                    return;
                                }
                                updateLoadState(LOAD_STATE_LOADING);
                                listener.onLoadMore();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (layoutManager instanceof LinearLayoutManager) {
                switch (loadState) {
                    case LOAD_STATE_LOADING:
                    case LOAD_STATE_REFRESHING:
                        break;
                    case LOAD_STATE_NOMAL:
                        int scrollState = recyclerView.getScrollState();
                        LinearLayoutManager linearLayoutManager =
                            (LinearLayoutManager) layoutManager;
                        int lastVisibleCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisibleCount = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastVisibleCountAll = linearLayoutManager.findLastVisibleItemPosition();
                        // While dragging or settling with the last item at least partly visible,
                        // load-more is enabled on the adapter but its loading indicator stays
                        // hidden.
                        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                            scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                            if (lastVisibleCountAll == adapter.getItemCount() - 1 ||
                                lastVisibleCount == adapter.getItemCount() - 1) {
                                if (loadState == LOAD_STATE_NOMAL) {
                                    adapter.setLoadMoreEnabled(true);
                                    adapter.setLoadingVisible(false);
                                }
                            }
                        }
                        // Reported only in normal state, with the first visible and last visible
                        // positions.
                        if (scrollCallback != null) {
                            scrollCallback.onScrolled(recyclerView, dx, dy, firstVisibleCount,
                                lastVisibleCountAll);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The first switch tears down the old state, the second sets up the new one; the adapter is
     * dereferenced when leaving or entering loading, so setAdapter must come first.
     */
    public final void updateLoadState(int loadState) {
        switch (this.loadState) {
            case LOAD_STATE_LOADING:
                if (adapter.canLoadMore() && adapter.getExtraItemCount() != 0) {
                    int newAdapterNum = adapter.getItemCount();
                    Log.d("SwipeRefreshRecycleView", "newAdapterNum : " + newAdapterNum);
                    Log.d("SwipeRefreshRecycleView", "lastAdapterNum : " + lastItemCount);
                    // If the count is unchanged or grew by one since the previous load, the list
                    // scrolls up by the last item's height. Example: lastItemCount 21 and
                    // newAdapterNum 21 take child 20 minus the first visible position, when that
                    // child is on screen.
                    if (newAdapterNum == lastItemCount || newAdapterNum == lastItemCount + 1) {
                        int firstVisibleItemPosition = ((LinearLayoutManager)
                            slideRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        View lastView =
                            slideRecyclerView.getChildAt(newAdapterNum - 1 -
                                firstVisibleItemPosition);
                        if (lastView != null) {
                            slideRecyclerView.smoothScrollBy(0, -lastView.getHeight());
                        }
                    }

                    // Recorded for the next comparison only when the adapter can load more and has
                    // extra items.
                    lastItemCount = newAdapterNum;
                }
                adapter.setLoadingVisible(false);
                adapter.setLoadMoreEnabled(false);
                break;
            case LOAD_STATE_REFRESHING:
                // Leaving refreshing hides the pull spinner.
                setRefreshing(false);
                break;
            case LOAD_STATE_NOMAL:
            default:
                break;
        }
        switch (loadState) {
            case LOAD_STATE_LOADING:
                adapter.setLoadingVisible(true);
                adapter.setLoadMoreEnabled(true);
                break;
            case LOAD_STATE_REFRESHING:
                setRefreshing(true);
                break;
            case LOAD_STATE_NOMAL:
            default:
                break;
        }
        // Assigned last so the first switch still sees the previous state.
        this.loadState = loadState;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return slideRecyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return slideRecyclerView;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        slideRecyclerView.setAdapter(adapter);
        // The scroll listener from an earlier call is removed before a new one is registered.
        if (scrollListener != null) {
            slideRecyclerView.removeOnScrollListener(scrollListener);
        }
        // The new listener captures the current layout manager and this adapter.
        scrollListener = new ScrollListener(slideRecyclerView, adapter);
        slideRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * The argument is used as a drawable resource id; when it resolves, a vertical divider is
     * added alongside any decoration already present, otherwise nothing is added.
     */
    public void setItemDecoration(int dividerColor) {
        Drawable dv = ContextCompat.getDrawable(getContext(), dividerColor);

        if (dv != null) {
            DividerItemDecoration divider =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(dv);
            slideRecyclerView.addItemDecoration(divider);
        }
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the flag straight to the inner list.
     */
    public void setSupportSlip(boolean b) {
        slideRecyclerView.setSupportSlip(b);
    }
}
