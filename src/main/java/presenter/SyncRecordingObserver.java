package presenter;

import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.tencent.mmkv.MMKV;

import app.storage.KeyValueStore;

/**
 * RECORD_TIME is cleared only on status 1. Any other status or an error leaves it stored, so the
 * next syncRecordingTime call syncs again.
 */
public final class SyncRecordingObserver extends NetObserver<NetData<Object>> {
    @Override
    public void onNext(NetData<Object> data) {
        LogUtils.d("RewardsPresenter syncRecording data=" + data);
        if (data.status_code == 1) {
            MMKV storage = KeyValueStore.getInstance();
            storage.remove("RECORD_TIME");
        }
    }

    @Override
    public void onError(ErrorMsg msg) {
    }
}
