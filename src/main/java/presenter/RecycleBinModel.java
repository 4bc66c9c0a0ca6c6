/*
 * Runs the recycle bin screen against the server: it loads a page of deleted records, and it
 * restores or permanently deletes one record by fileId. Results go to a RecordSearchView, and
 * nothing is stored locally. Each request runs on the RxJava IO scheduler and delivers on the
 * Android main thread. Every reply or failure hides the loading indicator. Restore and permanent
 * delete show the indicator themselves, while loadRecycleList only hides it.
 */
package presenter;

import android.text.TextUtils;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.PageQueue;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.AudioApi;

import app.contract2.RecordSearchView;
import contract.RecycleBinContract;
import app.storage.KeyValueStore;

import java.util.List;

public class RecycleBinModel implements RecycleBinContract {

    /**
     * Receives every result and supplies the Context used for string resources.
     */
    public RecordSearchView view;

    public RecycleBinModel(RecordSearchView view) {
        this.view = view;
    }


    /**
     * An empty fileId returns before the loading indicator is shown, so no view call happens.
     */
    public void shiftDelete(String fileId) {
        if (TextUtils.isEmpty(fileId)) return;
        view.showLoading(view.getContext().getString(R.string.deleting));
        RM.getInstance().create(AudioApi.class)
                .shiftDeleteRecord(fileId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<String>>() {

                    @Override
                    public void onNext(NetData<String> stringNetData) {
                        view.hideLoading();
                        int stateCode = stringNetData.status_code;

                        // Status 1 shows a success toast through showActionDone. Any other status
                        // shows the server's own message.
                        if (stateCode == 1) {
                            view.showActionDone(view.getContext().getString(R.string.deleted_from_recycle_toast));
                        } else {
                            view.showError(stringNetData.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Network failures show a generic message instead of a server message.
                        view.hideLoading();
                        view.showError(view.getContext().getString(R.string.no_network_try_again));
                    }
                });
    }

    /**
     * A pageSize of 0 returns with no request. The loaded page replaces the view's results through
     * showSearchResults, and the count comes from the server total rather than the page size.
     */
    public void loadRecycleList(int pageNum, int pageSize) {

        if (pageSize == 0) {
            return;
        }

        // The sort direction and sort field are read from the key-value store, with "asc" and
        // "deleteTime" as defaults when nothing is stored.
        String rule = KeyValueStore.getInstance().decodeString("recycle_record_list_sort_rule", "asc");

        String sortWay = KeyValueStore.getInstance().decodeString("recycle_record_list_sort_way", "deleteTime");

        RM.getInstance().create(AudioApi.class)
                .getRecycleStandRecordList(
                        pageNum,
                        pageSize,
                        rule,
                        sortWay
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<PageQueue<TbRecordInfo>>>() {

                    @Override
                    public void onNext(NetData<PageQueue<TbRecordInfo>> Info) {
                        view.hideLoading();
                        int stateCode = Info.status_code;
                        // A status other than 1, or null data, only hides the loading indicator
                        // and leaves the shown list as it was.
                        if (stateCode == 1) {
                            PageQueue<TbRecordInfo> netData = Info.data;
                            if (netData != null) {
                                view.showSearchCount(netData.getTotal());
                                List<TbRecordInfo> list = netData.getRecords();
                                view.showSearchResults(list);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        view.hideLoading();
                        view.showError(view.getContext().getString(R.string.no_network_try_again));
                    }
                });
    }

    /**
     * Works like shiftDelete but calls the restore endpoint and shows the restored toast. An empty
     * fileId returns before any view call.
     */
    public void restoreRecord(String fileId) {
        if (TextUtils.isEmpty(fileId)) return;
        view.showLoading(view.getContext().getString(R.string.restoring));

        RM.getInstance().create(AudioApi.class)
                .restoreRecord(fileId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<String>>() {

                    @Override
                    public void onNext(NetData<String> stringNetData) {
                        view.hideLoading();
                        int stateCode = stringNetData.status_code;
                        // Status 1 reports success through showActionDone; any other status shows
                        // the server's message.
                        if (stateCode == 1) {
                            view.showActionDone(view.getContext().getString(R.string.restored_toast));
                        } else {
                            view.showError(stringNetData.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Failure shows the same network message as the other requests.
                        view.hideLoading();
                        view.showError(view.getContext().getString(R.string.no_network_try_again));
                    }
                });
    }

}
