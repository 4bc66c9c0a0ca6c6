package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.List;

/** Presenter side of the move-to-list popup: ListenRecordPresenter implements it, RecordListenPopup calls it. */
public interface RecordQueryView {
    /** Loads the user's lists. */
    void showQueryError(String userId);

    /** Moves the records into the list menuId. */
    void showRecordPage(int menuId, List<TbRecordInfo> records);
}
