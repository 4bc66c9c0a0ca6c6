/*
 * Callback for the area upload request: an error is only logged, while a result sets the
 * request_read_phone_area flag to true in KeyValueStore and logs the returned text.
 */
package presenter;

import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;

import app.storage.KeyValueStore;

public final class AreaUploadListener implements RequestUtils.ResponseListener {

    @Override
    public void getError(int code, String s) {
        LogUtils.e("uploadArea\u3000code:" + code + ",s:" + s);
    }

    @Override
    public void getResult(String s) {
        KeyValueStore.getInstance().encode("request_read_phone_area", true);
        LogUtils.d("uploadArea networkCountryIso:" + s);
    }

}
