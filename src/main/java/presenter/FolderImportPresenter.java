/*
 * Supplies the import screen with a list of folders to pick from. getFolders first paints the list
 * last stored under the "local_import_folder" key, or an empty JSON array when nothing is stored.
 * It then requests the folder list from LocalFileImportApi on an IO thread. On status code 1 it
 * shows that list on the main thread and stores its JSON under the same key for the next call.
 * Both paths run through buildFolderList, which puts two fixed entries for audio and video ahead
 * of the server folders.
 */
package presenter;

import com.zenvivo.oversea.recorder.R;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LocalFileImportApi;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.FolderInfo;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.contract2.FolderListView;
import app.contract2.ImportFolderActions;
import io.reactivex.schedulers.Schedulers;
import app.storage.KeyValueStore;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class FolderImportPresenter
  implements ImportFolderActions
{
  public final FolderListView view;
  /**
   * JSON fallback parsed when nothing is cached, giving an empty folder list so the view still
   * shows the fixed audio and video entries.
   */
  public final String mFolders;

  public FolderImportPresenter(FolderListView view)
  {
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = view;
    this.mFolders = "[]";
  }

  /**
   * Static bridge used by the anonymous observer in getFolders to reach buildFolderList.
   */
  public static final List buildFolderListFor(FolderImportPresenter presenter, List folders)
  {
    return presenter.buildFolderList(folders);
  }

  @Override
  public boolean checkStoragePermission(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // Passes the storage permission group as a single-element array of string arrays, so the
    // result covers that one group.
    return HeXinPermission.isHasPermission(context, new String[][] { Permission.getStoragePermission() });
  }

  // Shows the folder list saved from the last successful request
  public final void showCachedFolders()
  {
    String cached = KeyValueStore.getInstance().decodeString("local_import_folder", "");
    // An empty stored string falls back to "[]", so a first launch still parses and shows only the
    // two fixed entries.
    String json = TextUtils.isEmpty(cached) ? this.mFolders : cached;
    FolderListView folderListView = this.view;
    // FolderListTypeToken supplies the generic list type, so Gson builds FolderInfo elements
    // rather than untyped maps.
    Object folders = new Gson().fromJson(json, new FolderListTypeToken().getType());
    Intrinsics.checkNotNullExpressionValue(folders, "Gson().fromJson(\n       …{}.type\n                )");
    folderListView.showFolders(buildFolderList((List)folders));
  }

  public final FolderListView getView() {
    return this.view;
  }

  // Audio and video entries come first; on API 30+ folders under Android/data are left out
  public final List<FolderInfo> buildFolderList(List<? extends FolderInfo> folders) {
    FolderInfo audioFolder = new FolderInfo(1, MyApplication.getAppContext().getString(R.string.folder_name_audio), "", "android", "audio");
    FolderInfo videoFolder = new FolderInfo(2, MyApplication.getAppContext().getString(R.string.folder_name_video), "", "android", "video");
    ArrayList<FolderInfo> result = new ArrayList<FolderInfo>();
    // Inserting video and then audio at index 0 leaves audio at index 0 and video at index 1,
    // before any server folder.
    result.add(0, videoFolder);
    result.add(0, audioFolder);
    Iterator<? extends FolderInfo> iterator = folders.iterator();
    while (iterator.hasNext()) {
      FolderInfo folder = iterator.next();
      // Example: on API 30 a folder with path "Android/data/x" is skipped, while on API 29 it is
      // kept; the prefix test is case-sensitive.
      if (Build.VERSION.SDK_INT >= 30) {
        String path = folder.path;
        Intrinsics.checkNotNullExpressionValue(path, "folder.path");
        if (StringsKt.startsWith(path, "Android/data", false))
        {
          continue;
        }
      }
      result.add(folder);
    }
    return result;
  }

  @Override
  public void getFolders() {
    // The cached list is shown first so the screen is filled before the network call returns; a
    // successful reply then replaces it.
    showCachedFolders();
    RM.getInstance().create(LocalFileImportApi.class).getFolders().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver() {
      @Override
      public void onNext(Object value) {
        // Bridges the untyped observer callback to the typed overload below.
        onNext((NetData)value);
      }

      public void onNext(NetData<List<FolderInfo>> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.status_code == 1) {
          FolderListView folderListView = FolderImportPresenter.this.getView();
          FolderImportPresenter presenter = FolderImportPresenter.this;
          Object folders = data.data;
          Intrinsics.checkNotNullExpressionValue(folders, "data.data");
          folderListView.showFolders(FolderImportPresenter.buildFolderListFor(presenter, (List)folders));
          // Stores the raw server list, not the built one, so the fixed audio and video entries
          // are never saved and are added again on each read.
          KeyValueStore.getInstance().encode("local_import_folder", new Gson().toJson(data.data));
        }
      }

      // Network errors leave the cached list on screen.
      @Override
      public void onError(ErrorMsg msg)
      {
      }
    });
  }
}
