package app.contract2;

/** Presenter side of the recycle bin: RecycleBinPresenter implements it, TrashActivity calls it. */
public interface RecordEditView {
    /** Loads a page of deleted records. */
    void showEditResult(int page, int pageSize);

    void restoreRecord(String fileIds);

    /** Deletes the records for good. */
    void showEditError(String fileIds);

    /** The view's name for {@link #showEditError}. */
    default void deleteRecords(String fileIds) {
        showEditError(fileIds);
    }
}
