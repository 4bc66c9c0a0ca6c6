/*
 * Runs after the delete dialog. On confirmation it removes the selected marks from the activity's
 * list, passes their ids to requestDeleteMarks, resets the footer views and rebuilds the mark
 * items.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.view.View;

import com.zenvivo.oversea.recorder.R;

import java.util.List;

/**
 * 确认回调：当用户确认删除时执行。
 * 删除标记：
 * 1. 从数据列表中移除；
 * 2. 更新UI状态与底部按钮；
 */
public class MarkDeleteCallbackImpl implements AudioDetailActivity.ConfirmListener {
    public final DeleteClickListener deleteListener;
    public final List indices;
    public final List markIds;

    public MarkDeleteCallbackImpl(DeleteClickListener listener, List list, List ids) {
        this.deleteListener = listener;
        this.indices = list;
        this.markIds = ids;
    }

    @Override
    public void onConfirm(boolean confirmed) {
        // A declined dialog changes nothing.
        if (confirmed) {
            for (int i = 0; i < indices.size(); i++) {
                // Positions arrive in descending order, so each removal only shifts items after
                // the positions still to be handled. The element is fetched by position and then
                // removed as an object.
                deleteListener.activity.marksList.remove(deleteListener.activity.marksList.get(((Integer) indices.get(i)).intValue()));
            }
            deleteListener.activity.requestDeleteMarks(markIds);

            deleteListener.firstView.setVisibility(View.VISIBLE);
            deleteListener.secondView.setVisibility(View.VISIBLE);
            deleteListener.thirdView.setVisibility(View.GONE);

            deleteListener.labelView.setText(R.string.txt_delete_marks);

            // The items are rebuilt from the shortened list with checkMode set to true.
            deleteListener.activity.checkMode = true;
            deleteListener.activity.addMarkItems(
                    deleteListener.activity.marksList,
                    deleteListener.bottomLayout,
                    deleteListener.dialog,
                    deleteListener.thirdView
            );
        }
    }
}
