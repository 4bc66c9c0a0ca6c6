package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.List;

/** View side of the recycle bin: TrashActivity implements it, RecycleBinPresenter calls it. */
public interface RecordRequestView {
    void showRecords(int total, List<TbRecordInfo> records);

    /** The list failed to load (an error, or no page in the answer). */
    void showRecordsFailed();

    void onRestoreSuccess();

    void onDeleteSuccess();

    void showRequestFailed(String msg);

    /** Calls with default arguments: bit 0 of mask set gives msg its default, null (the view shows its default tip). */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void showRequestFailedWithDefault(RecordRequestView view, String msg, int mask, Object marker) {
            if ((mask & 1) != 0) {
                msg = null;
            }
            view.showRequestFailed(msg);
        }
    }
}
