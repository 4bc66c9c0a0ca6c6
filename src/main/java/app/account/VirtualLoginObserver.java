/*
 * Turns the Boolean virtual-login response into exactly one onSuccess or onFailure call. The
 * callback may be null, and then those calls are skipped.
 */
package app.account;

import com.zenvivo.oversea.recorder.util.Log;

import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;

import kotlin.jvm.internal.Intrinsics;

public final class VirtualLoginObserver extends NetObserver<NetData<Boolean>> {

    public final AccountRepository.LoginCallback callback;

    public VirtualLoginObserver(AccountRepository.LoginCallback callback) {
        super();
        this.callback = callback;
    }

    @Override public void onNext(NetData<Boolean> t) {
        Intrinsics.checkNotNullParameter(t, "t");
        super.onNext(t);
        Log.d("virtualLogin:" + t.data);
        // Only a non-null TRUE counts as success. The null check keeps a missing value from being
        // unboxed, and null goes to onFailure just as false does.
        if (t.data != null && t.data) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        } else if (this.callback != null) {
            this.callback.onFailure();
        }

    }

    @Override public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        super.onError(e);
        if (this.callback != null) {
            this.callback.onFailure();
        }

    }
}
