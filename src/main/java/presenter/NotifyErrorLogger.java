/*
 * Observer for replies whose content is not needed: onNext keeps NetObserver's behavior, and
 * onError only writes the ErrorMsg to the error log.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NotifyErrorLogger extends NetObserver<NetData<String>> {

    @Override
    public void onError(ErrorMsg msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        LogUtils.e(msg.toString());
    }

}
