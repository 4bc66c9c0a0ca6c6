/*
 * Runs an Alipay purchase in three asynchronous stages. First it requests an order from the
 * server, then it runs the Alipay SDK with the returned order string, and finally it asks the
 * server to confirm payment for the order number. Network and SDK work run on the io scheduler,
 * and results come back on the main thread. One loading dialog is shared across the stages: each
 * stage replaces it, and either outcome dismisses it. The outcome reaches the registered
 * PayListener through notifyPaySuccess or notifyPayFailed.
 */
package com.zenvivo.oversea.recorder.util.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.CheckOrderInfo;
import com.zenvivo.oversea.recorder.entity.PayOrderInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.PayApi;
import com.zenvivo.oversea.recorder.util.ActivityManager;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.toast.IdeaToast;
import app.toast.IdeaToastDialog;

import java.util.Map;
import java.util.Set;

import app.storage.KeyValueStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MobileSecurePayer {
    private Context mContext;
    /**
     * Stays null until setPayListener is called. The notify methods skip a null listener, so a
     * listener set after the flow finishes gets nothing.
     */
    private PayListener payListener = null;
    /**
     * Holds the current loading dialog. showWaitDialog dismisses the previous one before replacing
     * it, so only one stays visible.
     */
    private IdeaToastDialog mWaitDialog;

    public MobileSecurePayer(Context context) {
        this.mContext = context;
    }

    /**
     * 请求全新支付订单信息
     */
    public void requestOrderInfo(int payType) {
        String userId = UserManager.Companion.getInstance().getUserId();
        // An empty user id fails at once, before any dialog is shown or any request is sent.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e("requestOrderInfo userId is empty=");
            notifyPayFailed("");
            return;
        }
        showWaitDialog(mContext.getResources().getString(R.string.wait_pay_request));
        // Sends payType together with a fixed value of 2. Callbacks are observed on the main
        // thread because they touch dialogs and toasts.
        RM.getInstance().create(PayApi.class)
                .getOrderInfo(userId, payType, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<PayOrderInfo>>() {
                    @Override
                    public void onNext(NetData<PayOrderInfo> data) {
                        LogUtils.d("requestOrderInfo data=" + data.data);
                        if (data.status_code == 1) {
                            // checkOrderData also requires a non-null payload with a non-empty
                            // order string and order number, so neither can reach pay() empty.
                            if (!checkOrderData(data)) {
                                LogUtils.d("requestOrderInfo !checkOrderData");
                                notifyPayFailed("");
                                return;
                            }
                            showWaitDialog(mContext.getResources().getString(R.string.wait_update_get_order_info));
                            pay(data.data.getOrderStr(), data.data.getOrderNumber());
                        } else {
                            notifyPayFailed("");
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        LogUtils.d("requestOrderInfo onError");
                        notifyPayFailed("");
                    }
                });
    }

    /**
     * Returns true only when the response is non-null, has status_code 1, and carries a payload
     * whose order string and order number are both non-empty.
     */
    private boolean checkOrderData(NetData<PayOrderInfo> data) {
        if (data == null) {
            return false;
        }
        if (data.status_code != 1) {
            return false;
        }
        if (data.data == null) {
            return false;
        }
        if (TextUtils.isEmpty(data.data.getOrderStr()) || TextUtils.isEmpty(data.data.getOrderNumber())) {
            return false;
        }
        return true;
    }

    @SuppressLint("CheckResult")
    public void pay(final String strOrderInfo,final String orderNumber) {
        LogUtils.d("pay strOrderInfo=" + strOrderInfo + ",orderNumber=" + orderNumber);
        // PayTask is built from the current activity, so without one the flow fails before the SDK
        // is started.
        if (ActivityManager.getInstance().currentActivity() == null) {
            notifyPayFailed("");
            return;
        }
        Observable.create(emitter -> {
            // the Alipay SDK call blocks, so it runs off the main thread
            final PayTask alipay = new PayTask(ActivityManager.getInstance().currentActivity());
            // The returned map is emitted as-is, and its resultStatus is examined on the main
            // thread.
            Map<String, String> result = alipay.payV2(strOrderInfo, true);
            LogUtils.d("pay result=" + result);
            emitter.onNext(result);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object -> {
            // The emitter is untyped here, so the map arrives as Object and is cast back.
            Map<String,String> result = (Map<String,String>) object;
            // A missing key gives null, which does not equal ALIPAY_PAY_SUCCESS and so takes the
            // failure branch.
            String payResult = result.get(PayConstant.PAY_RESULT);
            Set<Map.Entry<String, String>> entrys = result.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                LogUtils.e("pay result key=" + entry.getKey() + ",value=" + entry.getValue());
            }
            if (TextUtils.equals(payResult, PayConstant.ALIPAY_PAY_SUCCESS)) {
                // The order number is stored before server confirmation. aLiPayConfirm removes it
                // only when the server answers status 1 with a payload, so it stays stored if
                // confirmation fails.
                KeyValueStore.getInstance().encode("order_num", orderNumber);
                showWaitDialog(mContext.getResources().getString(R.string.wait_update_check_order_result));
                aLiPayConfirm(orderNumber);
            } else {
                LogUtils.e("pay result failed=");
                notifyPayFailed("");
            }
        }, throwable -> {
            // Exceptions thrown inside create, including from PayTask or payV2, end up here.
            LogUtils.e("pay onError=" + throwable);
            notifyPayFailed("");
        });
    }

    /**
     * A successful SDK result is not treated as final; the server's isPay flag decides the
     * outcome.
     */
    private void aLiPayConfirm(final String orderNumber) {
        LogUtils.d("aLiPayConfirm");
        RM.getInstance().create(PayApi.class)
                .checkPayResult("alipay",orderNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<CheckOrderInfo>>() {
                    @Override
                    public void onNext(NetData<CheckOrderInfo> data) {
                        LogUtils.d("aLiPayConfirm data=data");
                        if (data.status_code == 1) {
                            if (data.data != null) {
                                KeyValueStore.getInstance().remove("order_num");
                                if (data.data.isPay()) {
                                    notifyPaySuccess();
                                } else {
                                    notifyPayFailed("未支付");
                                }
                            } else {
                                notifyPayFailed("");
                            }
                        } else {
                            notifyPayFailed("数据返回错误");
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        LogUtils.e("aLiPayConfirm onError");
                        // The server message is passed through. Because it is usually non-empty,
                        // no failure toast appears in that case.
                        notifyPayFailed(msg.getStatus_msg());
                    }
                });

    }

    /**
     * Dismisses any loading dialog before notifying, so the listener never sees a lingering
     * spinner.
     */
    public void notifyPaySuccess() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        if (payListener != null) {
            payListener.notifyPaySuccess();
        }
    }

    public void notifyPayFailed(String msg) {
        LogUtils.d("notifyPayFailed msg=" + msg);
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        // The generic failure toast appears only for an empty message; a non-empty message is only
        // logged.
        if (TextUtils.isEmpty(msg)) {
            IdeaToast.makeSuccessToast(mContext,
                    mContext.getResources().getString(R.string.homee_pay_failed)).show();
        }
        if (payListener != null) {
            payListener.notifyPayFailed();
        }
    }

    /**
     * Replaces rather than stacks dialogs, so each stage's text overwrites the previous stage's
     * dialog.
     */
    private void showWaitDialog(String msg) {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = IdeaToast.makeLoadingToast(mContext, msg);
        mWaitDialog.show();
    }

    /**
     * 支付回调接口
     */
    public interface PayListener {
        void notifyPaySuccess();
        void notifyPayFailed();
    }
    /**
     * Replaces any earlier listener; passing null turns callbacks off.
     */
    public void setPayListener(PayListener mListener){
        payListener = mListener;
    }

}
