package com.zenvivo.oversea.recorder.ui.widget.recycleview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll report of SwipeRefreshRecycleView: the scroll delta plus the first and last visible
 * positions.
 */
public interface ScrollCallback {
    void onScrolled(RecyclerView recyclerView, int dx, int dy, int firstVisible, int lastVisible);
}
