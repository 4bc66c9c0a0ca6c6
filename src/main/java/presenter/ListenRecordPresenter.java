/*
 * Handles the listen menus and moving records into them, talking to ListenApi and keeping the
 * local TbListen and TbRecordInfo tables in step with the server. loadListens fetches the menu
 * list, stores it for a user and raises the default menu's file count before showing it.
 * moveRecords sends a batch move and, on success, rewrites the moved records' menu locally. Both
 * calls run on an IO thread and report to ListenStatusView on the main thread.
 */
package presenter;

import android.content.Context;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbListenDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.ListenApi;

import app.contract2.ListenStatusView;
import app.contract2.MoveToListActions;

import java.util.Iterator;
import java.util.List;

public final class ListenRecordPresenter implements MoveToListActions {

    public final ListenStatusView view;
    public final ListenApi listenApi;
    public final TbListenDao listenDao;
    public final TbRecordInfoDao recordDao;

    /**
     * The API and both DAOs are built once here, bound to the application context rather than a
     * view context.
     */
    public ListenRecordPresenter(ListenStatusView view) {
        this.view = view;
        listenApi = RM.getInstance().create(ListenApi.class);
        Context context = MyApplication.getContext();
        listenDao = new TbListenDao(context);

        Context context2 = MyApplication.getContext();
        recordDao = new TbRecordInfoDao(context2);
    }

    public final ListenStatusView getView() {
        return view;
    }

    @Override
    public void loadListens(final String userId) {
        listenApi.queryListenList()
                .map(it -> {
                    if (it.status_code == 1) {
                        listenDao.updateListens(it.data, userId);
                        Context context = MyApplication.getContext();
                        // The count of records returned by queryListenRecords(0) is added to every
                        // menu whose isDefault() is 1, after updateListens has already been given
                        // the list. Example: a default menu reporting fileNum 5 with 3 such local
                        // records is shown as 8.
                        List<TbRecordInfo> listenRecords = new TbRecordInfoDao(context).queryListenRecords(0);
                        // 修改默认候听的总数
                        if (!listenRecords.isEmpty() && listenRecords.size() != 0) {
                            for (TbListen tbListen : it.data) {
                                if (tbListen.isDefault()==1) {
                                    tbListen.setFileNum( tbListen.getFileNum() + listenRecords.size());
                                }
                            }
                        }
                    }
                    return it;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<List<TbListen>>>() {
                    @Override
                    public void onNext(NetData<List<TbListen>> tNetData) {
                        // Any other status reaches neither showListenItems nor a status update.
                        if (tNetData.status_code == 1) {
                            view.showListenItems(tNetData.data);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        // Status 1 goes with the network-error text here and in moveRecords.
                        // Status 2 goes with move success.
                        view.showListenStatusUpdate(1, MyApplication.getContext().getString(R.string.text_network_error));
                    }
                });
    }

    @Override
    public void moveRecords(final int menuId, final List<TbRecordInfo> records) {
        // File ids are joined with a comma after each one, so ids 7 and 9 become "7,9," and an
        // empty list sends an empty string.
        StringBuilder fileIds = new StringBuilder();
        Iterator iterator = records.iterator();

        while (iterator.hasNext()) {
            TbRecordInfo info = (TbRecordInfo) iterator.next();
            fileIds.append(info.fileId).append(",");
        }

        listenApi.moveListenRecords(menuId, fileIds.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Object>>() {
                    @Override
                    public void onNext(NetData<Object> response) {
                        // A non-1 status leaves the records untouched and shows nothing.
                        if (response.status_code == 1) {
                            //移动成功修改数据库
                            for (TbRecordInfo info : records) {
                                // The caller's own record objects are changed in place, so any
                                // list holding them sees the new menu id and time before
                                // updateRecordList stores them.
                                info.menuId = menuId;
                                info.updateTime = System.currentTimeMillis();
                            }
                            recordDao.updateRecordList(records);
                            view.showListenStatusUpdate(2, MyApplication.getContext().getString(R.string.text_move_successful));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        view.showListenStatusUpdate(1, MyApplication.getContext().getString(R.string.text_network_error));
                    }


                });
    }

}
