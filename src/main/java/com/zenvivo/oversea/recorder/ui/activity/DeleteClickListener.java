/*
 * Handles the delete action for marks on the audio detail screen. It gathers the marks whose
 * checkboxes are ticked and, if there are any, asks for confirmation. It passes the chosen
 * positions and ids, along with the views it holds, to MarkDeleteCallbackImpl, which updates them
 * after deletion.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ImmersiveDialog;

public class DeleteClickListener implements View.OnClickListener {
    public final AudioDetailActivity activity;
    public final TextView firstView, secondView, thirdView, labelView;
    public final LinearLayout bottomLayout;
    public final ImmersiveDialog dialog;

    /**
     * 构造函数
     */
    public DeleteClickListener(AudioDetailActivity activity, TextView first, TextView second, TextView third, TextView label, LinearLayout linearLayout, ImmersiveDialog immersiveDialog)
    {
        this.activity = activity;
        this.firstView = first;
        this.secondView = second;
        this.thirdView = third;
        this.labelView = label;
        this.bottomLayout = linearLayout;
        this.dialog = immersiveDialog;
    }

    @Override
    public void onClick(View v)
    {
        List indices = new ArrayList<Integer>();
        List markIds = new ArrayList();
        // Walking from the last checkbox down leaves indices in descending order, which the
        // callback relies on when removing items by position.
        for (int i = activity.checkBoxList.size() - 1; i >= 0; i--)
        {
            // A checked box with no mark at that position is skipped, so markIds and indices
            // always grow together and stay in step.
            if (activity.checkBoxList.get(i).isChecked() && activity.marksList.size() > i)
            {
                markIds.add(String.valueOf(activity.marksList.get(i).getMarkId()));
                indices.add(Integer.valueOf(i));
            }
        }
        // When nothing is checked, no dialog is shown.
        if (!markIds.isEmpty())
        {
            AudioDetailActivity.ConfirmListener confirmListener = new MarkDeleteCallbackImpl(DeleteClickListener.this, indices, markIds);
            activity.showConfirmDialog("", activity.getString(R.string.delete_marks_message), activity.getString(R.string.delete_record_confirm), activity.getString(R.string.cancel), confirmListener);
        }
    }
}
