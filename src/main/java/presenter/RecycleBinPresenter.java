/*
 * Lists, restores and permanently deletes recordings in the recycle bin through AudioApi, and
 * reports the results to a RecordRequestView. The list request reads its sort order and sort field
 * from KeyValueStore on every call, so a change to those settings applies to the next page load.
 * Each request runs on the io scheduler with callbacks on the Android main thread; restore and
 * delete skip the request entirely when the id list is empty.
 */
package presenter;

import android.text.TextUtils;

import com.zenvivo.oversea.recorder.entity.PageQueue;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.AudioApi;

import app.contract2.RecycleBinActions;
import app.contract2.RecordRequestView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import app.storage.KeyValueStore;

public final class RecycleBinPresenter implements RecycleBinActions {

    private final RecordRequestView mView;

    public RecycleBinPresenter(RecordRequestView mView) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        this.mView = mView;
    }

    public final RecordRequestView getMView() {
        return mView;
    }

    @Override
    public void loadRecycleBin(final int page, final int pageSize) {
        // When no sort setting has been saved, the defaults are ascending order by deleteTime.
        final String sortRule = KeyValueStore.getInstance()
                .decodeString("recycle_record_list_sort_rule", "asc");
        final String sortWay = KeyValueStore.getInstance()
                .decodeString("recycle_record_list_sort_way", "deleteTime");
        // page and pageSize are passed to the API unchanged, with no range check here.
        RM.getInstance()
                .create(AudioApi.class)
                .getRecycleStandRecordList(page, pageSize, sortRule, sortWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<PageQueue<TbRecordInfo>>>() {

                    @Override
                    public void onNext(NetData<PageQueue<TbRecordInfo>> pageQueueNetData) {
                        Intrinsics.checkNotNullParameter(pageQueueNetData, "pageQueueNetData");
                        // A status of 1 with a PageQueue shows its total and records; a status of
                        // 1 without a body counts as a failure, and any other status leaves the
                        // view unchanged.
                        if (pageQueueNetData.status_code == 1) {
                            final PageQueue<TbRecordInfo> pageQueue = pageQueueNetData.data;
                            if (pageQueue != null) {
                                getMView().showRecords(pageQueue.getTotal(), pageQueue.getRecords());
                            } else {
                                getMView().showRecordsFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        // Network errors are shown through the same failure path as a missing
                        // body.
                        getMView().showRecordsFailed();
                    }

                });
    }

    /**
     * fileIdList is sent as a single string exactly as given; its format is set by the caller.
     */
    @Override
    public void restoreRecord(String fileIdList) {
        Intrinsics.checkNotNullParameter(fileIdList, "fileIdList");
        // An empty string returns before any request is made, so the view gets no callback at all.
        if (TextUtils.isEmpty(fileIdList)) {
            return;
        }

        RM.getInstance()
                .create(AudioApi.class)
                .restoreRecord(fileIdList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<String>>() {

                    @Override
                    public void onNext(NetData<String> data) {
                        Intrinsics.checkNotNullParameter(data, "data");
                        // On a non-1 status the server's status_msg is shown, while onError below
                        // passes no message and lets showRequestFailed use its default text.
                        if (data.status_code == 1) {
                            getMView().onRestoreSuccess();
                        } else {
                            getMView().showRequestFailed(data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        RecordRequestView.DefaultImpls.showRequestFailedWithDefault(getMView(), null, 1,
                                null);
                    }

                });
    }

    @Override
    public void shiftDeleteRecords(String fileIdList) {
        Intrinsics.checkNotNullParameter(fileIdList, "fileIdList");
        // Same empty-string guard and callback pattern as restoreRecord, except that success goes
        // to onDeleteSuccess.
        if (TextUtils.isEmpty(fileIdList)) {
            return;
        }

        RM.getInstance()
                .create(AudioApi.class)
                .shiftDeleteRecord(fileIdList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<String>>() {

                    @Override
                    public void onNext(NetData<String> data) {
                        Intrinsics.checkNotNullParameter(data, "data");
                        if (data.status_code == 1) {
                            getMView().onDeleteSuccess();
                        } else {
                            getMView().showRequestFailed(data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        // Failures here reuse the default-message path, so the view cannot tell a
                        // delete error from a restore error by its text alone.
                        RecordRequestView.DefaultImpls.showRequestFailedWithDefault(getMView(), null, 1,
                                null);
                    }

                });
    }
}
