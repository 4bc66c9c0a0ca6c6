/*
 * A LinearLayoutManager whose layout pass catches an IndexOutOfBoundsException and logs it instead
 * of letting it crash the RecyclerView.
 */
package com.zenvivo.oversea.recorder.ui.activity.avimport;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.util.LogUtils;

public class MyLinearLayoutManager extends LinearLayoutManager {


    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //try catch onLayoutChildren
        try {
            // Only IndexOutOfBoundsException is caught; any other exception from the layout pass
            // still propagates to the caller.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(e.toString());
        }
    }
}
