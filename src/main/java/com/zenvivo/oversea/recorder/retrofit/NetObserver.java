/*
 * Base RxJava observer for network calls whose callbacks do nothing, except onError. onError turns
 * any failure into an ErrorMsg and passes it to the overridable onError(ErrorMsg), which posts a
 * login event for the not-logged-in code.
 */
package com.zenvivo.oversea.recorder.retrofit;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.util.Log;

import org.greenrobot.eventbus.EventBus;

import event.JumpToLoginEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class NetObserver<T> implements Observer<T> {

    public static final int UNLOGIN_CODE = 10001;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        StringBuilder str = new StringBuilder();
        ErrorMsg msg = null;
        // A throwable that is not an HttpException fails the cast. An unparsable error body
        // throws, and an empty one makes Gson return null. All three cases leave msg null.
        try {
            //处理服务器 错误
            str.append(((HttpException) e).response().errorBody().string());
            msg = new Gson().fromJson(str.toString(), ErrorMsg.class);
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            //错误信息
            if (msg == null) {
                msg = new ErrorMsg(e.getMessage(),-1,"");
            }
            // Runs in finally, so the hook gets called on every path, with either the parsed body
            // or the fallback built from the throwable's message, -1 and an empty string.
            onError(msg);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 自定义处理 错误
     */
    public void onError(ErrorMsg errorMsg) {
        if (errorMsg == null){
            return;
        }
        Log.d("NetObserver", "errorMsg = " +errorMsg.getStatus_code() );

        // Status 10001 posts a JumpToLoginEvent on the bus.
        if (errorMsg.getStatus_code() == UNLOGIN_CODE ) {
            EventBus.getDefault().post(new JumpToLoginEvent());
        }

    }

}
