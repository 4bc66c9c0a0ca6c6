/*
 * Finds importable audio and video files on device storage and feeds them to the file-list view.
 * loadFolder shows a loading state and hands loadFolderFiles to a thread pool. That method shows
 * any list cached in LocalFileCache for the chosen folder or type, then walks the folder or both
 * storage roots, refreshes the cache and shows the sorted result. The walk skips hidden folders
 * and anything under the app's own HxRecord directory, filters files by type, and marks each file
 * whose base name the import table already knows. saveRecord turns an imported file into a
 * TbRecordInfo row and returns the stored copy.
 */
package presenter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.db.dao.LocalImportFileDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.ThreadPoolUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.account2.UserManager;
import app.contract2.LocalFileView;
import app.contract2.FolderFilesActions;
import cache.LocalFileCache;
import com.zenvivo.oversea.recorder.util.Log;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class LocalFilePresenter
  implements FolderFilesActions
{
  public final LocalFileView view;
  /**
   * Prefix used to exclude the app's own recordings from every scan; the audio and video paths
   * below also serve as cache keys for type scans.
   */
  public final String recordRoot;
  public final String audioDir;
  public final String videoDir;

  public LocalFilePresenter(LocalFileView view)
  {
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = view;
    File filesDir = MyApplication.getAppContext().getExternalFilesDir(null);
    // getExternalFilesDir can return null when external storage is unavailable; the check then
    // throws instead of building a path from null.
    Intrinsics.checkNotNull(filesDir);
    this.recordRoot = (filesDir.getAbsolutePath() + "/HxRecord/");
    filesDir = MyApplication.getAppContext().getExternalFilesDir(null);
    Intrinsics.checkNotNull(filesDir);
    this.audioDir = (filesDir.getAbsolutePath() + "/HxRecord/audio");
    filesDir = MyApplication.getAppContext().getExternalFilesDir(null);
    Intrinsics.checkNotNull(filesDir);
    this.videoDir = (filesDir.getAbsolutePath() + "/HxRecord/video");
  }

  // Shows the cached list first, then scans storage and shows the fresh list
  public static final void loadFolderFiles(String folderName, Integer type, String folderPath, LocalFilePresenter presenter, Context context)
  {
    Intrinsics.checkNotNullParameter(presenter, "presenter");
    Intrinsics.checkNotNullParameter(context, "$context");
    Log.i(String.format("%s:%s", new Object[] { "load_file_load", "getFolderFiles folderName:" + folderName + "---start" }));
    String cacheKey = "";
    // Cache key choice: a type of null or 0 uses the folder path, 1 the audio directory, and 2 the
    // video directory; any other type keeps the empty key.
    if ((type == null) || (type.intValue() == 0))
      cacheKey = String.valueOf(folderPath);
    else if (type.intValue() == 1)
      cacheKey = presenter.audioDir;
    else if (type.intValue() == 2)
      cacheKey = presenter.videoDir;
    List cachedFiles = LocalFileCache.getInstance().getFiles(cacheKey);
    // A cache hit is shown at once and also stored again as the audio or video type list; the scan
    // below still runs and replaces it on screen.
    if ((cachedFiles != null) && (cachedFiles.size() > 0))
    {
      if ((type != null) && (type.intValue() == 1))
        LocalFileCache.getInstance().putTypeFiles("audio", cachedFiles);
      else if ((type != null) && (type.intValue() == 2))
        LocalFileCache.getInstance().putTypeFiles("video", cachedFiles);
      presenter.view.hideFilesLoading();
      // Sorting uses LocalFileInfo's natural ordering and reorders the cached list in place.
      CollectionsKt.sort(cachedFiles);
      presenter.view.showFiles(cachedFiles);
    }
    ArrayList<LocalFileInfo> files;
    if ((type == null) || (type.intValue() == 0))
    {
      // Folder scans need a folder name, which is passed to each file's info; a null name throws
      // here.
      Intrinsics.checkNotNull(folderName);
      files = presenter.scanFolder(folderPath, context, folderName);
    }
    else
    {
      // Type scans cover the whole primary storage and the extra SD card path.
      files = presenter.scanStorageRoots(type.intValue(), context);
    }
    // These view calls run on the pool thread started by loadFolder.
    presenter.view.hideFilesLoading();
    CollectionsKt.sort(files);
    presenter.view.showFiles(files);
    Log.i(String.format("%s:%s", new Object[] { "load_file_load", "getFolderFiles folderName:" + folderName + "---end" }));
  }

  public final ArrayList<LocalFileInfo> scanStorageRoots(int type, Context context) {
    // Empty roots are skipped below, so an empty second path only drops that root.
    String[] roots = new String[2];
    roots[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
    roots[1] = FileUtils.getExpandSDCardPath(context);
    ArrayList<LocalFileInfo> files = new ArrayList<LocalFileInfo>();
    for (String root : roots) {
      if (!TextUtils.isEmpty(root))
        scanRecursively(files, new File(root), type, context, "");
    }
    // Any type other than 1 is stored as video. The list is cached under both the type name and
    // the directory key that loadFolderFiles reads.
    LocalFileCache.getInstance().putTypeFiles(type == 1 ? "audio" : "video", files);
    LocalFileCache.getInstance().putFiles(type == 1 ? this.audioDir : this.videoDir, files);
    return files;
  }

  public final ArrayList<LocalFileInfo> scanFolder(String relativePath, Context context, String folderName) {
    ArrayList<LocalFileInfo> files = new ArrayList<LocalFileInfo>();
    // An empty path returns an empty list without touching the cache.
    if (TextUtils.isEmpty(relativePath)) {
      return files;
    }
    // The path is resolved against the primary external storage root; a folder that does not exist
    // still caches an empty list under the path.
    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + relativePath);
    if (folder.exists()) {
      String[] roots = new String[1];
      roots[0] = folder.getAbsolutePath();
      for (String root : roots) {
        if (!TextUtils.isEmpty(root))
          scanRecursively(files, new File(root), 0, context, folderName);
      }
    }
    LocalFileCache.getInstance().putFiles(relativePath, files);
    return files;
  }

  // Hidden folders (names starting with ".") are skipped
  public final void scanRecursively(ArrayList<LocalFileInfo> files, File file, int type, Context context, String folderName)
  {
    // Permission is checked again on every recursive call, so losing it mid-scan stops further
    // descent and keeps what was already collected.
    if (!this.view.hasStoragePermission()) {
      return;
    }
    if (file.isDirectory()) {
      // File.listFiles returns null when the directory cannot be read; such directories add
      // nothing.
      File[] children = file.listFiles();
      if (children != null)
        for (File child : children) {
          if (child.isDirectory()) {
            String name = child.getName();
            Intrinsics.checkNotNullExpressionValue(name, "f.name");
            // A hidden folder falls through to the isFile test, which is false for a directory, so
            // it is dropped.
            if (!StringsKt.startsWith(name, ".", false))
            {
              Intrinsics.checkNotNullExpressionValue(child, "f");
              scanRecursively(files, child, type, context, folderName);
              continue;
            }
          }
          if (child.isFile()) {
            addFileIfSupported(child, files, type, context, folderName);
          }
        }
    }
    else if (file.isFile()) {
      // A plain file given as the starting point is checked directly.
      addFileIfSupported(file, files, type, context, folderName);
    }
  }

  public final void addFileIfSupported(File file, ArrayList<LocalFileInfo> files, int type, Context context, String folderName) {
    if ((file == null) || (TextUtils.isEmpty(file.getPath()))) {
      return;
    }
    String path = file.getPath();
    Intrinsics.checkNotNullExpressionValue(path, "file.path");
    // Files anywhere under the app's own recording directory are left out, so its own recordings
    // are not offered for import.
    if (StringsKt.contains(path, this.recordRoot, false)) {
      return;
    }
    // Type 0 accepts any supported name, 1 only audio and 2 only video; other values skip
    // filtering.
    switch (type) {
    case 0:
      if (!IdeaCloudUtils.isFilenameSupported(file.getName())) {
        return;
      }
      break;
    case 1:
      if (!IdeaCloudUtils.isAudioFile(file.getName())) {
        return;
      }
      break;
    case 2:
      if (!IdeaCloudUtils.isVideoFile(file.getName())) {
        return;
      }
      break;
    }
    LocalFileInfo fileInfo = new LocalFileInfo();
    fileInfo.fillAudioInfoFromPath(file, folderName);
    // The import lookup uses the name without its last extension. Example: "talk.v2.mp3" is looked
    // up as "talk.v2"; a name with no dot is used whole.
    if (!TextUtils.isEmpty(fileInfo.name)) {
      String baseName = fileInfo.name;
      Intrinsics.checkNotNullExpressionValue(baseName, "fileInfo.name");
      if (StringsKt.contains(baseName, ".", false))
      {
        baseName = fileInfo.name;
        Intrinsics.checkNotNullExpressionValue(baseName, "fileInfo.name");
        String fullName = fileInfo.name;
        Intrinsics.checkNotNullExpressionValue(fullName, "fileInfo.name");
        baseName = baseName.substring(0, fullName.lastIndexOf("."));
        Intrinsics.checkNotNullExpressionValue(baseName, "this as java.lang.String…ing(startIndex, endIndex)");
      }
      LocalImportFileDao importDao = new LocalImportFileDao(context);
      fileInfo.isImport = importDao.queryForRecordFileId(baseName);
    }
    // Files are added even when the name is empty, just without the import lookup.
    files.add(fileInfo);
  }

  @Override
  public TbRecordInfo saveRecord(Context context, String newFilePath, String fileName, long timeLen)
  {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(newFilePath, "newFilePath");
    Intrinsics.checkNotNullParameter(fileName, "fileName");
    TbRecordInfo record = new TbRecordInfo();
    // fileName must contain a dot; without one lastIndexOf returns -1 and substring throws.
    String baseName = fileName.substring(0, fileName.lastIndexOf("."));
    Intrinsics.checkNotNullExpressionValue(baseName, "this as java.lang.String…ing(startIndex, endIndex)");
    record.fileName = baseName;
    HxUtils.Companion hxUtils = HxUtils.Companion;
    // The three times come from separate clock reads converted the same way.
    record.createTime = hxUtils.convertTo10Digits(System.currentTimeMillis());
    record.updateTime = hxUtils.convertTo10Digits(System.currentTimeMillis());
    record.lastOpenTime = hxUtils.convertTo10Digits(System.currentTimeMillis());
    record.timeLen = timeLen;
    record.filePath = newFilePath;
    record.userInfoID = UserManager.Companion.getInstance().getUserId();
    // Example: "memo.final.m4a" gives file name "memo.final" and format "m4a".
    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
    Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
    record.format = extension;
    record.fileType = 1;
    record.menuId = 2;
    try {
      // File.length returns 0 for a missing file rather than throwing; any exception leaves
      // fileSize at its default.
      record.fileSize = new File(newFilePath).length();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    TbRecordInfoDao recordDao = new TbRecordInfoDao(context);
    recordDao.create(record);
    // The row is read back by matching fields and the last match is returned, so the caller gets
    // the stored copy; with no match the result is null.
    List<TbRecordInfo> matches = recordDao.queryForMatching(record);
    if (ListUtils.isNotEmpty(matches)) {
      Intrinsics.checkNotNull(matches);
      return matches.get(matches.size() - 1);
    }
    return null;
  }

  @Override
  public void loadFolder(Context context, String folderName, String folderPath, Integer type)
  {
    Intrinsics.checkNotNullParameter(context, "context");
    // The loading state is shown on the caller's thread before the scan starts on the pool.
    this.view.showFilesLoading();
    ThreadPoolUtils.runTask(() -> loadFolderFiles(folderName, type, folderPath, this, context));
  }
}
