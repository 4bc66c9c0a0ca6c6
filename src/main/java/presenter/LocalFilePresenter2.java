/*
 * Backs the local file screen. It reads the current user's local records, reconciles their upload
 * state and file size with UploadService and the disk, then filters and sorts them; it also
 * handles deleting and renaming. Each database step gets a fresh TbRecordInfoDao from
 * getRecordDao. Changes are posted on EventBus as RecordSelection or RecordRenameEvent so other
 * lists can refresh. Renaming a record already on the server goes through AudioApi on an IO
 * thread, with the outcome handled on the main thread.
 */
package presenter;

import com.zenvivo.oversea.recorder.R;
import android.content.Context;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.RecordItemBean;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.AudioApi;
import com.zenvivo.oversea.recorder.ui.activity.LocalFileActivity;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.upload.UploadService;

import app.account2.UserManager;
import app.adapter2.RecordListAdapter;
import audio.RecordStorage;
import base.BasePresenter;
import app.prefs.RecordListPrefs;
import recorder.RecordRenameEvent;
import recorder.RecordSelection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;

public class LocalFilePresenter2 extends BasePresenter<LocalFileActivity> {

    public LocalFilePresenter2(LocalFileActivity view) {
        super(view);
    }

    public boolean hasStoragePermission(Context context) {
        return HeXinPermission.isHasPermission(context, Permission.getStoragePermission());
    }

    /**
     * For each record, in this order: the row is deleted, a RecordSelection with an empty string
     * is posted for its recordLID, the adapter is told to update it with true, and its files under
     * filePath are removed.
     */
    public void deleteRecords(ArrayList<RecordItemBean> deleteRecords) {
        RecordListAdapter adapter = getView().getAdapter();
        for (RecordItemBean recordItemBean : deleteRecords) {
            TbRecordInfo recordInfo = recordItemBean.getRecordInfo();
            this.getRecordDao(getView().getContext()).delete(recordInfo);
            EventBus.getDefault().post(new RecordSelection(recordInfo.recordLID, ""));
            adapter.updateRecord(recordInfo, true);
            RecordStorage.deleteRecordFiles(recordInfo.filePath);
        }
    }

    /**
     * A new DAO is built on every call. A null context falls back to the application context.
     */
    public TbRecordInfoDao getRecordDao(Context context) {
        if (context == null)
            context = MyApplication.getContext();
        TbRecordInfoDao recordDao =new TbRecordInfoDao(context);
        return recordDao;
    }

    public ArrayList<RecordItemBean> getLocalRecords(int start) {
        ArrayList<RecordItemBean> recordList = new ArrayList<>();

        List<TbRecordInfo> localDataList = getRecordDao(getView().getContext()).queryLocalFiles(UserManager.Companion.getInstance().getUserId());
        for (TbRecordInfo info : localDataList) {
            boolean isChange = false;
            // A record in state 1 is set to -1 when there is no UploadService, or when the service
            // is uploading a different record.
            if (info.uploadState == 1) {
                if (UploadService.getInstance() == null || UploadService.getInstance().getUploadingRecordId() != info.recordLID) {
                    info.uploadState = -1;
                    isChange = true;
                }
            } else if (info.uploadState == 0) {
                if (UploadService.getInstance() != null && UploadService.getInstance().hasTask(info.recordLID)) {
                    if (UploadService.getInstance().getUploadingRecordId() == info.recordLID) {
                        info.uploadState = 1;
                        isChange = true;
                    }

                } else {
                    info.uploadState = 2;
                    isChange = true;
                }

            }
            if (!TextUtils.isEmpty(info.filePath)) {
                File file = new File(info.filePath);
                // File.length() is 0 for a missing file, so a record whose file is gone is stored
                // with size 0.
                if (info.fileSize != file.length()) {
                    info.fileSize = file.length();
                    isChange = true;
                }
            }
            if (isChange) {
                //state变动就更新并且发消息通知列表更新
                getRecordDao(getView().getContext()).updateRecord(info);
                EventBus.getDefault().post(new RecordRenameEvent(info));
            }
            recordList.add(new RecordItemBean(info));
        }

        // Records are split by isWavLoad2Net. A start of 1 keeps only records not yet on the
        // server, 2 keeps only those that are, and any other value keeps them all.
        ArrayList<RecordItemBean> unloadList = new ArrayList<>();
        ArrayList<RecordItemBean> loadedList = new ArrayList<>();

        for (RecordItemBean item : recordList) {
            if (!item.getRecordInfo().isWavLoad2Net)
                unloadList.add(item);
            else
                loadedList.add(item);
        }

        if(start == 1) {
            recordList = unloadList;

        }else if(start == 2){
            recordList = loadedList;
        }
        // The cast requires sortLocalRecord to return an ArrayList. The sort field and order come
        // from RecordListPrefs.
        ArrayList<RecordItemBean> sortList = (ArrayList<RecordItemBean>) HxUtils.Companion.sortLocalRecord(recordList, RecordListPrefs.getInstance().getSortType(), RecordListPrefs.getInstance().getSortOrder());

        return sortList;
    }

    /**
     * Returns true at the first record whose file exists. An empty list gives false.
     */
    public boolean hasExistingFiles(ArrayList<RecordItemBean> recordItemBeansList) {
        for (RecordItemBean recordItemBean : recordItemBeansList) {
            TbRecordInfo recordInfo = recordItemBean.getRecordInfo();
            if (RecordStorage.isFileExists(recordInfo))
                return true;
        }
        return false;
    }


    public boolean isUploadable(TbRecordInfo info) {
        // A record can be uploaded only while in state 0 or 1 and not yet marked as stored on the
        // server.
        return (info.uploadState == 0 || info.uploadState == 1) && !info.isWavLoad2Net;
    }

    public void renameRecord(TbRecordInfo info, String newName) {
        final String oldName = info.fileName;
        // The name is set before the request so the caller's object shows it at once. onError and
        // a rejected answer put oldName back.
        info.fileName = newName;
        // Records already on the server are renamed remotely first and stored only after status 1.
        // Local-only records are stored and announced at once, with no alert.
        if (info.isWavLoad2Net) {
            RM.getInstance().create(AudioApi.class).updateRecord(info.fileId, newName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetObserver<NetData<String>>() {
                        @Override
                        public void onNext(NetData<String> stringNetData) {
                            // A rejected answer restores the name without any message, while
                            // onError also shows a tip.
                            if (stringNetData.status_code == 1) {
                                info.updateTime = System.currentTimeMillis();
                                getRecordDao(getView().getContext()).updateRecord(info);
                                EventBus.getDefault().post(new RecordRenameEvent(info));
                                getView().showAlert(MyApplication.getContext().getString(R.string.rename_success));
                            } else {
                                info.fileName = oldName;
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            getView().showTip(MyApplication.getContext().getString(R.string.network_error_try_later));
                            info.fileName = oldName;
                        }
                    });

        } else {
            info.updateTime = System.currentTimeMillis();
            getRecordDao(getView().getContext()).updateRecord(info);
            EventBus.getDefault().post(new RecordRenameEvent(info));
        }
    }




}
