package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.List;

/** Presenter side of the move-to-list popup: ListenRecordPresenter implements it, RecordListenPopup calls it. */
public interface MoveToListActions {
    /** Loads the user's lists. */
    void loadListens(String userId);

    /** Moves the records into the list menuId. */
    void moveRecords(int menuId, List<TbRecordInfo> records);
}
