package com.zenvivo.oversea.recorder.ui.widget.record_list;

import android.view.View;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

/**
 * Row events a record-list adapter reports to its RecordListView.
 */
public interface RecordListCallback {
    /** The row's select box was tapped (or the row, in select mode). */
    void onCheckboxClick(View checkView, TbRecordInfo record, int position);

    /** The row itself was tapped: open the record. */
    void onContentClick(View itemView, TbRecordInfo record, int position);

    /** The row's status view (upload / transcription state) was tapped. */
    void onItemClick(View itemView, TbRecordInfo record, int position);

    /** A side-slip menu button with the given view id was tapped. */
    void onMenuClick(TbRecordInfo record, int buttonId, int position);
}
