/*
 * Declares two form-posted v1 payment endpoints. One creates an order for a goodsId and source and
 * returns PayOrderInfo; the other checks an order's result.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.CheckOrderInfo;
import com.zenvivo.oversea.recorder.entity.PayOrderInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface PayApi {
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.payApi + "execute_payment_app_alipay")
    Observable<NetData<PayOrderInfo>> getOrderInfo(@Field("userId") String userId,
                                                   @Field("goodsId") int goodsId,
                                                   @Field("source") int source);
    /**
     * Looks up an order by payAgent and orderNumber and returns CheckOrderInfo.
     */
    @FormUrlEncoded
    @POST(IdeaCloudApi.v1Api + IdeaCloudApi.payApi + "check_app_pay_result")
    Observable<NetData<CheckOrderInfo>> checkPayResult(@Field("payAgent") String payAgent,
                                                       @Field("orderNumber") String orderNumber);
}
