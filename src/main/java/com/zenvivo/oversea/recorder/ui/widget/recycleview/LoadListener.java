package com.zenvivo.oversea.recorder.ui.widget.recycleview;

/**
 * Pull-to-refresh and load-more callbacks of SwipeRefreshRecycleView.
 */
public interface LoadListener {
    void onRefresh();

    void onLoadMore();
}
