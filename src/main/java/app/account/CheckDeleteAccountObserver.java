/*
 * Turns the delete-account status response into one Integer callback: the server's value on status
 * code 1, and -1 otherwise.
 */
package app.account;

import kotlin.jvm.functions.Function1;

import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CheckDeleteAccountObserver extends NetObserver<NetData<Integer>> {
    public final Function1<Integer, Unit> callback;

    // Function1<? super Integer, Unit>  代表 缩小的类型, 即大于等于Integer
    public CheckDeleteAccountObserver(Function1<? super Integer, Unit> callback) {
        this.callback = (Function1<Integer, Unit>) callback;
    }

    @Override public void onNext(NetData<Integer> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        LogUtils.d("checkDeleteAccountStatus data=" + data);
        if (data.status_code == 1) {
            // On status 1, data.data is forwarded unchanged, so the callback may also receive
            // null.
            this.callback.invoke(data.data);
        } else {
            this.callback.invoke(-1);
        }
    }

    @Override public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // super.onError runs first. The callback then gets the same -1 used for a non-1 status, so
        // callers cannot tell the two apart.
        super.onError(e);
        this.callback.invoke(-1);
    }
}
