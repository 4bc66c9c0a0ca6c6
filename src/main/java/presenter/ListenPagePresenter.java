/*
 * Loads the records of one listen menu from the server and merges them with the local rows for the
 * same menu and user before handing them to a RecordListSubView. It builds on RecordListModel,
 * which supplies getDao() and saveOrUpdateRecords. The request runs on an IO thread and its answer
 * is handled on the main thread. Loading is always dismissed before any list or tip is shown.
 */
package presenter;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.db.dao.TbListenDao;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.AudioApi;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;

import app.account2.UserManager;
import app.contract2.RecordListSubView;

import java.util.List;

public class ListenPagePresenter extends RecordListModel {
    public RecordListSubView subView;
    public TbListenDao listenDao;

    public ListenPagePresenter(RecordListSubView view) {
        super(view);
        this.subView = view;
    }

    /**
     * Creates the DAO on the first call and keeps it in listenDao. If building it from the view's
     * context throws, the application context is used instead, and later calls return that cached
     * DAO.
     */
    public TbListenDao getListenDao() {
        if (listenDao == null) {
            try {
                listenDao = new TbListenDao(subView.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                listenDao = new TbListenDao(MyApplication.getContext());
            }
        }
        return listenDao;
    }

    /**
     * The result always arrives through showMoreRecords: the merged list with true on status 1, or
     * null with false on any other status or a network error.
     */
    public void loadListenRecords(final TbListen tbListen, final int page, int pageSize) {
        //网络请求
        //离线和网络合并
        RM.getInstance().create(AudioApi.class).getListenRecordListByPage(tbListen.getMenuId(),
                IdeaCloudUtils.getSortRule(), IdeaCloudUtils.getSortWay(subView.getContext())
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<List<TbRecordInfo>>>() {
                    @Override
                    public void onNext(NetData<List<TbRecordInfo>> listNetData) {
                        subView.dismissLoading();
                        if (listNetData.status_code == 1) {
                            // Local rows are read only after a successful answer, filtered by this
                            // menu's id and the current user's id.
                            List<TbRecordInfo> localRecord = getDao().queryListenRecords(tbListen.getMenuId(), UserManager.Companion.getInstance().getUserId());

                            // The server list and the local rows go through saveOrUpdateRecords before
                            // display.
                            List<TbRecordInfo> record = saveOrUpdateRecords(listNetData.data, localRecord);
                            subView.showMoreRecords(record, null, 0, true);
                        } else {
                            subView.showMoreRecords(null, null, 0, false);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        subView.dismissLoading();
                        // On a network error the tip is shown before the empty result is passed
                        // on.
                        subView.showTip(subView.getContext().getString(R.string.network_error_try_later));
                        subView.showMoreRecords(null, null, 0, false);
                    }
                });


    }


}
