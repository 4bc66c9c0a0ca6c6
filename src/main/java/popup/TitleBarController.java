/*
 * saveSharedRecords collects the records' file ids and opens the listen-list popup anchored to the
 * title bar. The chosen list's menu id, the share id and those ids then go to the share API on an
 * IO thread. The reply is shown as a toast on the main thread, and after any reply the activity
 * leaves select mode if it is the share-detail screen.
 */
package popup;

import android.app.Activity;
import android.view.View;

import app.storage.KeyValueStore;
import app.toast.IdeaToast;
import app.ui.popup.AddListenDialog;

import com.zenvivo.oversea.recorder.entity.ShareDetail;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.ShareApi;
import com.zenvivo.oversea.recorder.ui.activity.ShareDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Title-bar actions of the shared-files screen: saving the chosen shared records into one of the
 * user's listen lists, picked in the list popup under the title bar.
 */
public class TitleBarController {
    private final Activity activity;
    private final View titleBar;

    public TitleBarController(Activity activity, View titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    public void saveSharedRecords(List<TbRecordInfo> records, ShareDetail shareDetail) {
        if (records == null || records.isEmpty() || shareDetail == null) {
            return;
        }
        // Null records and records without a file id are skipped. If none remain, the join below
        // sends an empty string.
        List<String> fileIds = new ArrayList<>();
        for (TbRecordInfo record : records) {
            if (record != null && record.fileId != null) {
                fileIds.add(record.fileId);
            }
        }
        new AddListenDialog(activity, titleBar, new TbListen(), listen -> {
            // The ids travel as one comma-joined string; for example, ids a and b become "a,b".
            save(String.join(",", fileIds), listen.getMenuId(), shareDetail.getShareId());
            // Returns Unit because the popup takes a Kotlin function.
            return Unit.INSTANCE;
        }).show2();
    }

    private void save(String fileIds, int menuId, int shareId) {
        // A missing user id is sent as an empty string.
        String userId = KeyValueStore.getInstance().decodeString("USER_ID", "");
        RM.getInstance().create(ShareApi.class)
                .saveFilesShare(fileIds, menuId, shareId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Object>>() {
                    @Override
                    public void onNext(NetData<Object> data) {
                        // Status 1 counts as success. Any other code shows the server's message as
                        // a plain toast.
                        if (data.status_code == 1) {
                            IdeaToast.makeSuccessToast(activity, data.status_msg).show();
                        } else {
                            IdeaToast.makeToast(activity, data.status_msg).show();
                        }
                        // Select mode ends after any server reply, but not on a network error.
                        if (activity instanceof ShareDetailActivity) {
                            ((ShareDetailActivity) activity).exitSelectMode();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg e) {
                        // A null error shows an empty toast instead of throwing.
                        IdeaToast.makeToast(activity, e != null ? e.getStatus_msg() : "").show();
                    }
                });
    }
}
