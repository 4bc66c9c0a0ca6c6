/*
 * Builds a table of recording rows inside a container view: onFinishInflate binds the child views,
 * then rebuildRows inflates one row per record plus a closing summary row and calls
 * syncShadowHeights to stretch the two side shadows to the table's height. The record list is
 * owned by this view; setRecordList copies into it, each delete click removes from it, and both
 * end in a full rebuild. rebuildRows dereferences the views bound by findChildViews, so it can
 * only run once inflation has finished.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.HxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个录音文件列表表格
 */
public class AudioTable extends RelativeLayout {
    public TextView headerView;
    public LinearLayout recordContainer;
    public View leftShadow, rightShadow, footerView;

    /**
     * Owned list that every rebuild reads; setRecordList replaces its contents rather than the
     * list object.
     */
    public List<TbRecordInfo> recordList = new ArrayList<>();

    public AudioTable(Context context) {
        super(context);
    }

    public AudioTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first because rebuildRows and syncShadowHeights dereference the found
        // views.
        findChildViews();
        rebuildRows();
    }

    public final void findChildViews() {
        headerView = findViewById(R.id.tv_table_header);
        recordContainer = findViewById(R.id.ll_record_container);
        leftShadow = findViewById(R.id.view_left_shadow);
        rightShadow = findViewById(R.id.view_right_shadow);
        footerView = findViewById(R.id.view_bottom_shadow);
    }

    /**
     * Discards every existing row and recreates all of them from recordList, so it can be called
     * after any change to the list.
     */
    public final void rebuildRows() {
        recordContainer.removeAllViews();
        int color = getContext().getResources().getColor(R.color.text_color_white_40);

        // Holds the summed timeLen of all records, which the summary row formats as a duration.
        long totalSize = 0;
        // Delete icons appear only with two or more records, so clicks can never empty the table:
        // removing down to one record rebuilds with allowDelete false and hides every icon.
        boolean allowDelete = recordList.size() > 1;
        for (int i = 0; i < recordList.size(); i++) {
            TbRecordInfo record = recordList.get(i);
            LinearLayout row = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_cell_audio, this, false);
            TextView name = row.findViewById(R.id.tv_cell_file_name);
            TextView duration = row.findViewById(R.id.tv_cell_file_size);
            ImageView icon = row.findViewById(R.id.iv_cell_file_icon);
            name.setTextColor(color);
            duration.setTextColor(color);
            name.setText(record.fileName);
            totalSize += record.timeLen;
            duration.setText(HxUtils.Companion.formatDurationHan(record.timeLen));
            // INVISIBLE rather than GONE keeps the icon's space in the row.
            if (!allowDelete) {
                icon.setVisibility(INVISIBLE);
            } else {
                icon.setTag(record.fileId);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the captured record (the first equal element) and rebuilds
                        // everything, which also refreshes the summary count, the total and the
                        // shadow heights.
                        recordList.remove(record);
                        rebuildRows();
                    }
                });
            }
            recordContainer.addView(row);
        }

        // The summary row reuses the cell layout: the name column shows the file count, the second
        // column the summed duration, and its icon is hidden.
        LinearLayout sumRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_cell_audio, this, false);
        TextView sumFileCount = sumRow.findViewById(R.id.tv_cell_file_name);
        TextView sumFileDuration = sumRow.findViewById(R.id.tv_cell_file_size);
        ImageView sumIcon = sumRow.findViewById(R.id.iv_cell_file_icon);
        sumFileCount.setTextColor(color);
        sumFileDuration.setTextColor(color);
        sumFileCount.setText("共" + recordList.size() + "个文件");
        sumFileDuration.setText(HxUtils.Companion.formatDurationHan(totalSize));
        sumIcon.setVisibility(INVISIBLE);
        recordContainer.addView(sumRow);
        syncShadowHeights();
    }

    public final void syncShadowHeights() {
        // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural height
        // regardless of the parent.
        recordContainer.measure(0, 0);
        headerView.measure(0, 0);
        footerView.measure(0, 0);

        // Footer height is counted twice; e.g. container 300, header 40 and footer 10 give 360 for
        // both shadows.
        int logicHeight = recordContainer.getMeasuredHeight() + headerView.getMeasuredHeight() + footerView.getMeasuredHeight() * 2;
        leftShadow.getLayoutParams().height = logicHeight;
        rightShadow.getLayoutParams().height = logicHeight;

        leftShadow.postInvalidate();
        rightShadow.postInvalidate();
    }

    public List<TbRecordInfo> getRecordList() {
        return recordList;
    }

    /**
     * Copies the given elements into the owned list, so later changes to the caller's list do not
     * reach the table, then rebuilds.
     */
    public void setRecordList(List<TbRecordInfo> recordList) {
        this.recordList.clear();
        this.recordList.addAll(recordList);
        rebuildRows();
    }

    /**
     * Joins each fileId with a trailing comma: ids 3 and 7 give "3,7,", and an empty list gives an
     * empty string.
     */
    public String getRecordListFileId() {
        StringBuilder str = new StringBuilder();
        for (TbRecordInfo recordInfo : recordList) {
            str.append(recordInfo.fileId).append(",");
        }
        return str.toString();
    }
}
