package app.account;

import cb.l_2;

import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.util.LogUtils;

import db.k_2;

import ra.t_2;

public final class CheckDeleteAccountObserver extends NetObserver<NetData<Integer>> {
    public final l_2<Integer, t_2> callback;

    // Function1<? super Integer, Unit>  代表 缩小的类型, 即大于等于Integer
    public CheckDeleteAccountObserver(l_2<? super Integer, t_2> callback) {
        // An unchecked cast. This class only ever passes Integer values to the callback.
        this.callback = (l_2<Integer, t_2>) callback;
    }

    @Override public void onNext(NetData<Integer> data) {
        k_2.e(data, "data");
        LogUtils.d("checkDeleteAccountStatus data=" + data);
        // With status 1, data is passed on as is and may be null. Any other status reports -1.
        if (data.status_code == 1) {
            this.callback.invoke(data.data);
        } else {
            this.callback.invoke(-1);
        }
    }

    @Override public void onError(Throwable e) {
        k_2.e(e, "e");
        super.onError(e);
        this.callback.invoke(-1);
    }
}
