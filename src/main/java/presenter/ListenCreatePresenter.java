/*
 * Creates a listen entry on the server from a TbListen's menu name and reports the outcome to a
 * ListenListView. The request runs on the io scheduler and the reply arrives on the Android main
 * thread.
 */
package presenter;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.ListenApi;

import app.contract2.ListenListView;
import app.contract2.ListenCreateActions;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <pre>
 * desc   :音频创建消息处理器
 *
 * </pre>
 */
public final class ListenCreatePresenter implements ListenCreateActions {

    public final ListenListView view;

    public ListenCreatePresenter(ListenListView view) {
        this.view = view;
    }

    @Override
    public void createListen(TbListen listen) {
        // A new ListenApi is created on every call, and only the menu name is sent.
        RM.getInstance()
                .create(ListenApi.class)
                .createListen(listen.getMenuName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Object>>() {
                    @Override
                    public void onNext(NetData<Object> t) {
                        if (t.status_code == 1) {
                            // On success the view gets back the same TbListen that was passed in,
                            // not server data, with code 1.
                            getView().showListenItem(1, listen);
                        } else {
                            // Failures use code 2. A non-1 status passes the server's status_msg,
                            // and an error passes the app's network error string.
                            getView().showListenStatus(2, t.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().showListenStatus(2, MyApplication.getContext().getString(R.string.text_network_error));
                    }
                });
    }

    public final ListenListView getView() {
        return this.view;
    }
}
