package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.List;

/** Presenter side of a record list: RecordListModel implements it (HomePresenter, ListenPagePresenter). */
public interface RecordListActions {
    /** Deletes the records. */
    void deleteRecords(List<TbRecordInfo> records);

    void loadRecordPage(int page, int pageSize, int pageIndex);

    /** Renames the record (fileName holds the new name). */
    void renameRecord(TbRecordInfo record);
}
