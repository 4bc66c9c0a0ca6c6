package app.contract2;

import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;

import java.util.List;

/** View side of the local file search: LocalAvSearchActivity implements it, LocalFileModel calls it. */
public interface LocalFileListView {
    void showLocalFiles(List<LocalFileInfo> files);
}
