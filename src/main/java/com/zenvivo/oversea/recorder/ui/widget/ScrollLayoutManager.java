/*
 * A linear layout manager whose smooth scrolls end with the target item a third of the way into
 * the list rather than at an edge. It does this by handing every smoothScrollToPosition call to a
 * CenterSmoothScroller.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLayoutManager extends LinearLayoutManager {

    public ScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        CenterSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

    }


    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Aligns the point one third into the view with the point one third into the box.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: a box from 0 to 900 and an item from 300 to 600 give 300 - (300 + 100) =
            // -100, which shifts the item 100 pixels toward the start so that its one-third point
            // lands at 300. A short item yields a different offset from a tall one at the same
            // start.
            return (boxStart + (boxEnd - boxStart) / 3) - (viewStart + (viewEnd - viewStart) / 3);
        }
    }
}
