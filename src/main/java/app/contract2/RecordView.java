package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.List;

/** Presenter side of a record list: RecordListModel implements it (HomePresenter, ListenPagePresenter). */
public interface RecordView {
    /** Deletes the records. */
    void showRecords(List<TbRecordInfo> records);

    void showRecordPage(int page, int pageSize, int pageIndex);

    /** Renames the record (fileName holds the new name). */
    void showRecord(TbRecordInfo record);
}
