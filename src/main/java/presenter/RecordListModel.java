/*
 * Keeps the local record database in step with the server for the record list screen, and reports
 * every result through the view. Deleting and renaming go through the server only for records that
 * have a fileId and are marked as uploaded (isLoad2Net); other records change only locally.
 * Loading a page fetches it from the server, merges it into local rows with saveOrUpdateRecords,
 * and passes the merged page plus the local records not yet uploaded to the view. Requests run on
 * the RxJava IO scheduler and deliver on the Android main thread, so view and DAO calls inside
 * callbacks run there. All methods share one DAO, which getDao creates lazily.
 */
package presenter;

import android.text.TextUtils;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.PageQueue;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.AudioApi;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import com.zenvivo.oversea.recorder.util.StringUtils;
import app.contract2.RecordListView2;
import app.contract2.RecordListActions;
import recorder.RecordRenameEvent;
import recorder.RecordSelection;
import app.prefs.RecordListPrefs;

import java.util.ArrayList;
import java.util.List;

public class RecordListModel implements RecordListActions {

    /**
     * Screen that receives every result; getDao also takes its Context from here.
     */
    public RecordListView2 view;

    /**
     * Stays null until the first getDao call, then is cached.
     */
    public TbRecordInfoDao dao;

    public RecordListModel(RecordListView2 view) {
        this.view = view;
    }

    /**
     * Only records with a non-empty fileId and isLoad2Net set are sent to the server, but once the
     * server accepts, every record in the list is removed locally. For example, with three records
     * of which one is uploaded with fileId "a", the server gets "a,", and on status 1 all three
     * rows and their files are deleted.
     */
    @Override
    public void deleteRecords(List<TbRecordInfo> records) {
        // A null or empty list returns before any view call.
        if (ListUtils.isEmpty(records)) {
            return;
        }

        // Null entries are skipped here, so they never reach the server request.
        final List<TbRecordInfo> requestDelRecords = new ArrayList<>(records.size());
        for (TbRecordInfo recordInfo : records) {
            if (recordInfo != null && StringUtils.isNotEmpty(recordInfo.fileId) && recordInfo.isLoad2Net) {
                requestDelRecords.add(recordInfo);
            }
        }

        // This is empty only when nothing qualified, because each qualifying fileId is non-empty.
        String fileIds = joinFileIds(requestDelRecords);

        if (StringUtils.isNotEmpty(fileIds)) {
            RM.getInstance().create(AudioApi.class)
                    .deleteRecords(fileIds)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new NetObserver<NetData<String>>() {
                        @Override
                        public void onNext(NetData<String> stringNetData) {
                            // These two view calls run for every server reply, before the status
                            // is checked.
                            view.hideLoading();
                            view.showEmptyRecords();
                            int stateCode = stringNetData.status_code;
                            if (stateCode == 1) {
                                // The selection event is posted before the rows are deleted, and
                                // content files are removed last, one per fileId.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RecordSelection(records));
                                getDao().delete(records);
                                view.hideRefresh();
                                for (TbRecordInfo netRecord : records) {
                                    FileUtils.deleteContentFile(netRecord.fileId);
                                }
                            } else {
                                // Any status other than 1 leaves local rows and files untouched.
                                view.hideLoading();
                                view.showError(view.getContext().getString(R.string.no_network_try_again));
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            // On a network failure all local data stays in place.
                            view.hideLoading();
                            view.showEmptyRecords();
                            view.showError(view.getContext().getString(R.string.no_network_try_again));
                        }
                    });
        } else {
            // With no uploaded records, the same local steps as the success branch run at once,
            // without a request.
            view.hideLoading();
            view.showEmptyRecords();
            org.greenrobot.eventbus.EventBus.getDefault().post(new RecordSelection(records));
            getDao().delete(records);
            view.hideRefresh();
            for (TbRecordInfo netRecord : records) {
                FileUtils.deleteContentFile(netRecord.fileId);
            }
        }
    }

    /**
     * Returns true only when the list is non-empty and every entry has a non-empty fileId; an
     * empty list gives false.
     */
    public boolean allHaveFileId(List<TbRecordInfo> requestDelRecords) {
        if (requestDelRecords.isEmpty()) return false;

        for (TbRecordInfo recordInfo : requestDelRecords) {
            if (TextUtils.isEmpty(recordInfo.fileId)) return false;
        }
        return true;
    }

    /**
     * Tries the view's Context first and falls back to the application Context if construction
     * throws; later calls reuse the cached instance.
     */
    public TbRecordInfoDao getDao() {
        if (dao == null) {
            try {
                dao = new TbRecordInfoDao(view.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                dao = new TbRecordInfoDao(MyApplication.getAppContext());
            }
        }
        return dao;
    }

    /**
     * 查询所有录音数据
     */
    public List<TbRecordInfo> queryAllRecords(String userId) {
        TbRecordInfoDao dao = getDao();
        List<TbRecordInfo> records = dao.queryRecordAll(userId);
        return records;
    }

    /**
     * 拼接录音的fileId，每个后面跟一个逗号
     */
    public String joinFileIds(List<TbRecordInfo> list) {
        // For example, fileIds "a" and "b" give "a,b,", and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (TbRecordInfo i : list) {
            builder.append(i.fileId);
            builder.append(",");
        }
        return builder.toString();
    }

    /**
     * 保存或者更新数据
     */
    public List<TbRecordInfo> saveOrUpdateRecords(List<TbRecordInfo> netRecords, List<TbRecordInfo> localRecords) {
        // Matches records by fileId. Each server record updates its local match, deletes that
        // match when delFlag is non-zero, or is inserted when it has no match and delFlag is 0.
        // The result holds only updated or inserted records, not untouched local ones. A null
        // netRecords returns localRecords as they are.
        LogUtils.d("begin saveOrUpdateRecord");

        List<TbRecordInfo> listID = new ArrayList<>();
        if (netRecords == null) {
            return localRecords;
        }

        for (TbRecordInfo netRecord : netRecords) {
            // A server record without a fileId cannot be matched, so it is neither updated nor
            // inserted.
            if (TextUtils.isEmpty(netRecord.fileId)) continue;

            boolean isSaved = false;
            //如果本地有记录，且网络记录也有id，进行本地数据更新
            for (TbRecordInfo localDatum : localRecords) {
                // Local rows without a fileId never match, so unuploaded local records are not
                // overwritten.
                boolean shouldUpdate = !TextUtils.isEmpty(localDatum.fileId)
                        && netRecord.fileId.equals(localDatum.fileId);
                if (shouldUpdate) {
                    //deleteFlag:是否删除标记,0:正常,1:已删除
                    if (netRecord.delFlag != 0) {
                        // A deleted match is removed from the database and left out of the result;
                        // isSaved stops it being inserted again below.
                        getDao().delete(localDatum);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RecordSelection(localDatum.recordLID, netRecord.fileId));
                        isSaved = true;
                        break;
                    }
                    localDatum.fileName = netRecord.fileName;
                    localDatum.fileStatus = netRecord.fileStatus;
                    // The server value is scaled by 1000 into the unit local rows use, for example
                    // 1700000000 becomes 1700000000000.
                    localDatum.updateTime = netRecord.updateTime * 1000L;
                    localDatum.sampleRate = netRecord.sampleRate;
                    localDatum.fileSize = netRecord.fileSize;
                    localDatum.format = netRecord.format;

                    localDatum.timeLen = netRecord.timeLen;
                    localDatum.source = netRecord.source;
                    localDatum.delFlag = netRecord.delFlag;
                    localDatum.progress = netRecord.progress;
                    // Marking the row as on the server routes later deletes and renames through
                    // the server.
                    localDatum.isLoad2Net = true;
                    localDatum.menuId = netRecord.menuId;
                    localDatum.fileType = netRecord.fileType;

                    localDatum.remindTime = netRecord.remindTime;
                    localDatum.textContent = netRecord.textContent;
                    localDatum.saveConfigStatus = netRecord.saveConfigStatus;
                    localDatum.keywords = netRecord.keywords;
                    localDatum.fileStatusQry = netRecord.fileStatusQry;

                    // Status 1 marks the audio as uploaded with uploadState 3. Status 0 clears
                    // only the flag and keeps uploadState. Other values leave both unchanged.
                    if (netRecord.uploadServerStatus == 1) {
                        localDatum.isWavLoad2Net = true;
                        localDatum.uploadState = 3;
                    } else if (netRecord.uploadServerStatus == 0) {
                        localDatum.isWavLoad2Net = false;
                    }
                    getDao().updateRecord(localDatum);
                    listID.add(localDatum);
                    isSaved = true;
                    // Only the first local row with the same fileId is updated.
                    break;
                }
            }

            //如果本地没有记录，新增记录
            if (!isSaved) {
                //网络记录未被删除，才进行新增
                if (netRecord.delFlag == 0) {
                    netRecord.isLoad2Net = true;
                    // New rows are tagged with the current user's id.
                    netRecord.userInfoID = UserManager.Companion.getInstance().getUserId();
                    // Uses the same uploadServerStatus mapping as the update branch.
                    if (netRecord.uploadServerStatus == 0) {
                        netRecord.isWavLoad2Net = false;
                    }
                    if (netRecord.uploadServerStatus == 1) {
                        netRecord.uploadState = 3;
                        netRecord.isWavLoad2Net = true;
                    }
                    listID.add(netRecord);
                    getDao().create(netRecord);
                }
                // Logs every unmatched record, including deleted ones that were not inserted.
                Log.i("TAG_RECORD_LIST", "record name = " + netRecord.fileName);
            }
        }
        return listID;
    }

    @Override
    public void loadRecordPage(int pageNum, int pageSize, final int pageIndex) {
        // A pageSize of 0 returns without any view call. A missing user id only hides the loading
        // indicator and sends no request.
        LogUtils.e("requestRecordListByPage");
        if (pageSize == 0) {
            return;
        }

        if (TextUtils.isEmpty(UserManager.Companion.getInstance().getUserId())) {
            view.hideLoading();
            return;
        }

        // The four filter values are passed by position, so the stored list must have at least
        // four entries.
        List<Integer> queryParams = RecordListPrefs.getInstance().getQueryParams();
        RM.getInstance().create(AudioApi.class)
                .getRecordListByPage(
                        pageNum,
                        pageSize,
                        IdeaCloudUtils.getSortRule(),
                        IdeaCloudUtils.getSortWay(view.getContext()),
                        queryParams.get(0),
                        queryParams.get(1),
                        queryParams.get(2),
                        queryParams.get(3)
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<PageQueue<TbRecordInfo>>>() {

                    // Captured when the observer is built, so the merge uses the user who made the
                    // request.
                    public final String userId = UserManager.Companion.getInstance().getUserId();

                    @Override
                    public void onNext(NetData<PageQueue<TbRecordInfo>> pageQueueNetData) {
                        view.hideLoading();
                        int stateCode = pageQueueNetData.status_code;
                        if (stateCode == 1) {
                            PageQueue<TbRecordInfo> pageQueue = pageQueueNetData.data;
                            if (pageQueue != null) {
                                // Local rows are read before the merge so that server records
                                // update existing rows instead of being inserted twice.
                                List<TbRecordInfo> localRecords = queryAllRecords(userId);
                                List<TbRecordInfo> records = pageQueue.getRecords();
                                List<TbRecordInfo> newRecords = saveOrUpdateRecords(records, localRecords);//表示更新过的
                                // For example, a server total of 40 with 3 unuploaded local
                                // records shows a count of 43.
                                List<TbRecordInfo> localRecordsUnload = getDao().queryRecordInfoUnLoad(userId);//获取本地未上传的数据
                                view.showCount(pageQueue.getTotal() + localRecordsUnload.size()); //服务端录音总数加上本地未上传的录音数
                                // pageIndex is passed through unchanged so the view can place the
                                // page. A status other than 1, or null data, only hides the
                                // loading indicator.
                                view.showMoreRecords(newRecords, localRecordsUnload, pageIndex, true);
                            }
                        }

                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        view.hideLoading();
                        // On failure the view still gets the local unuploaded records, with a null
                        // server list and false.
                        List<TbRecordInfo> localRecordsUnload = getDao().queryRecordInfoUnLoad(userId);//获取本地未上传的数据
                        view.showRecordsPage(null, localRecordsUnload, pageIndex, false);
                        view.showError(MyApplication.getAppContext().getString(R.string.no_network_try_again));
                    }
                });
    }

    /** A rename the server did not take puts back the name the row still holds. */
    private void restoreStoredName(TbRecordInfo record) {
        // If no row is found, the record keeps the rejected name.
        TbRecordInfo stored = getDao().queryRecordByRecordLID(record.recordLID);
        if (stored != null) {
            record.fileName = stored.fileName;
        }
    }

    @Override
    public void renameRecord(TbRecordInfo record) {
        if (StringUtils.isEmpty(record.fileId) || !record.isLoad2Net) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RecordRenameEvent(record));
            getDao().updateRecord(record);
            view.hideRefresh();
            return;
        }

        RM.getInstance().create(AudioApi.class)
                .updateRecord(record.fileId, record.fileName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<String>>() {
                    @Override
                    public void onNext(NetData<String> stringNetData) {
                        int stateCode = stringNetData.status_code;
                        if (stateCode == 1) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RecordRenameEvent(record));
                            getDao().updateRecord(record);
                            view.hideRefresh();
                        } else {
                            // The old name is put back, and the server's own message is shown.
                            restoreStoredName(record);
                            view.showError(stringNetData.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // On network failure the name is also put back, but with a fixed
                        // rename-failure message.
                        restoreStoredName(record);
                        view.showError(view.getContext().getString(R.string.requestServerByNetworkFailureChangeName));
                    }
                });
    }
}
