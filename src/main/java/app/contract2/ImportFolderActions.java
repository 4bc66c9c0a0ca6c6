package app.contract2;

import android.content.Context;

/** Presenter side of the import folders: FolderImportPresenter implements it, AVImportActivity calls it. */
public interface ImportFolderActions {
    boolean checkStoragePermission(Context context);

    void getFolders();
}
