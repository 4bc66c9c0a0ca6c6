package app.contract2;

/** Presenter side of the recycle bin: RecycleBinPresenter implements it, TrashActivity calls it. */
public interface RecycleBinActions {
    /** Loads a page of deleted records. */
    void loadRecycleBin(int page, int pageSize);

    void restoreRecord(String fileIds);

    /** Deletes the records for good. */
    void shiftDeleteRecords(String fileIds);
}
