package app.contract2;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;

import java.util.List;

/** View side of a folder's file list: FileListFragment implements it, LocalFilePresenter calls it. */
public interface LocalFileView {
    void showFilesLoading();

    void hideFilesLoading();

    void showFiles(List<LocalFileInfo> files);

    /** Whether the storage permission is granted (no view overrides it). */
    default boolean hasStoragePermission() {
        return HeXinPermission.isHasPermission(MyApplication.getAppContext(), Permission.getStoragePermission());
    }
}
