package app.contract2;

import android.content.Context;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;

import java.util.List;

/** Presenter side of the local file search: LocalFileModel implements it, LocalAvSearchActivity calls it. */
public interface LocalFileSearchActions {
    /** Filters the local files by the search text. */
    void searchLocalFiles(String search);

    TbRecordInfo importRecord(Context context, String path, String name, long timeLen);

    List<LocalFileInfo> getLocalFiles();
}
