package app.contract2;

import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.FolderInfo;

import java.util.List;

/** View side of the import folders: AVImportActivity implements it, FolderImportPresenter calls it. */
public interface FolderListView {
    void showFolders(List<? extends FolderInfo> folders);
}
