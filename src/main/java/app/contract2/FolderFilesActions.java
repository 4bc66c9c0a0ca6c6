package app.contract2;

import android.content.Context;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

/** Presenter side of a folder's file list: LocalFilePresenter implements it, FileListFragment calls it. */
public interface FolderFilesActions {
    TbRecordInfo saveRecord(Context context, String path, String name, long timeLen);

    /** Loads the files of the folder. */
    void loadFolder(Context context, String folderName, String folderPath, Integer type);
}
