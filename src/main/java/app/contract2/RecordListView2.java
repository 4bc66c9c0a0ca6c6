package app.contract2;

import android.content.Context;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.List;

/** View side of a record list, called by RecordListModel; see RecordDetailView and RecordListSubView. */
public interface RecordListView2 {
    Context getContext();

    void hideLoading();

    void showError(String msg);

    void showEmptyRecords();

    void hideRefresh();

    void showCount(int count);

    void showMoreRecords(List<TbRecordInfo> records, List<TbRecordInfo> localUnloaded, int pageIndex, boolean ok);

    void showRecordsPage(List<TbRecordInfo> records, List<TbRecordInfo> localUnloaded, int pageIndex, boolean ok);
}
